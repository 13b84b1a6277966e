/*
 * Implemented by list view holders; AutoPlayUtils fetches the playable view through
 * getAutoPlayView.
 */
package com.kathline.friendcircle.widgets.video;

import android.view.View;

public interface AutoPlayItem {
    void setActive();

    void deactivate();

    View getAutoPlayView();
}
