// Stand-in for the lgh UVCCamera library's configuration (UVCCameraProxy.getConfig(), not served):
// the settings the app chains; with no device to open they only record what was asked.
package com.lgh.uvccamera;

import com.lgh.uvccamera.bean.PicturePath;

public class UVCConfig {

    private boolean debug;
    private PicturePath picturePath = PicturePath.APPCACHE;
    private String dirName;
    private int productId;
    private int vendorId;

    public UVCConfig isDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UVCConfig setPicturePath(PicturePath picturePath) {
        this.picturePath = picturePath;
        return this;
    }

    public UVCConfig setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public UVCConfig setProductId(int productId) {
        this.productId = productId;
        return this;
    }

    public UVCConfig setVendorId(int vendorId) {
        this.vendorId = vendorId;
        return this;
    }
}
