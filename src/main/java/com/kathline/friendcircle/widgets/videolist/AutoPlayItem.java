/*
 * Contract for a list item that can be activated, deactivated and expose its playback view.
 */
package com.kathline.friendcircle.widgets.videolist;

import android.view.View;

public interface AutoPlayItem {

    void setActive();

    void deactivate();

    View getAutoPlayView();
}
