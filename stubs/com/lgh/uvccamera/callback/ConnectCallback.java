// Stand-in for com.lgh.uvccamera.callback.ConnectCallback (lgh UVCCamera, not served): USB camera
// attach/permission/connect/open/detach events.
package com.lgh.uvccamera.callback;

import android.hardware.usb.UsbDevice;

public interface ConnectCallback {

    void onAttached(UsbDevice usbDevice);

    void onGranted(UsbDevice usbDevice, boolean granted);

    void onConnected(UsbDevice usbDevice);

    void onCameraOpened();

    void onDetached(UsbDevice usbDevice);
}
