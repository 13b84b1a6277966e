// Stand-in for com.lgh.uvccamera.UVCCameraProxy (the lgh UVCCamera library: USB video camera
// access through a native libuvc build, not served by any Maven repository). Written from the
// app's callers. No USB camera is ever found here, so the connect callback is never called
// (nothing is attached), and the camera calls, which need a connected and opened device, do
// nothing: no preview frames and no pictures come.
package com.lgh.uvccamera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;

import com.lgh.uvccamera.callback.ConnectCallback;
import com.lgh.uvccamera.callback.PhotographCallback;
import com.lgh.uvccamera.callback.PictureCallback;
import com.lgh.uvccamera.callback.PreviewCallback;
import com.lgh.uvccamera.utils.LogUtil;

public class UVCCameraProxy {

    private final UVCConfig config = new UVCConfig();

    public UVCCameraProxy(Context context) {
    }

    public UVCConfig getConfig() {
        return config;
    }

    public void setConnectCallback(ConnectCallback callback) {
        // called back only when a device is attached: none ever is here
    }

    public void setPhotographCallback(PhotographCallback callback) {
        // the camera's shutter button: no camera, no button
    }

    public void setPreviewCallback(PreviewCallback callback) {
        // frames come only from an opened camera
    }

    public void setPictureTakenCallback(PictureCallback callback) {
        // pictures come only from an opened camera
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
    }

    public void requestPermission(UsbDevice device) {
        LogUtil.i("requestPermission: no UVC device here");
    }

    public void connectDevice(UsbDevice device) {
        LogUtil.i("connectDevice: no UVC device here");
    }

    public void openCamera() {
        LogUtil.i("openCamera: no UVC device connected");
    }

    public void closeCamera() {
    }

    public void setPreviewSize(int width, int height) {
    }

    public void startPreview() {
        LogUtil.i("startPreview: no UVC device connected");
    }

    public void stopPreview() {
    }

    public void takePicture() {
        LogUtil.i("takePicture: no UVC device connected");
    }

    public void destroyed() {
    }
}
