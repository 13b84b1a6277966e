// Stand-in for com.lgh.uvccamera.callback.PreviewCallback (lgh UVCCamera, not served): one preview
// frame from the camera.
package com.lgh.uvccamera.callback;

public interface PreviewCallback {

    void onPreviewFrame(byte[] yuv);
}
