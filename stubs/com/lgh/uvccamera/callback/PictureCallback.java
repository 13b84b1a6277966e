// Stand-in for com.lgh.uvccamera.callback.PictureCallback (lgh UVCCamera, not served): a picture
// was saved at this path.
package com.lgh.uvccamera.callback;

public interface PictureCallback {

    void onPictureTaken(String path);
}
