// Stand-in for com.lgh.uvccamera.callback.PhotographCallback (lgh UVCCamera, not served): the
// camera's own shutter button was pressed.
package com.lgh.uvccamera.callback;

public interface PhotographCallback {

    void onPhotographClick();
}
