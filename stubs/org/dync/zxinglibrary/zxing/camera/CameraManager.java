// Stand-in for the dync zxing scanner library's camera manager (ScanManager.getCameraManager(),
// not served). There is no camera here: it is never open, so no preview frames are decoded.
package org.dync.zxinglibrary.zxing.camera;

public class CameraManager {
}
