/* Stand-in for TUIKit's TUIKitConstants: the kit's cache folders (under the app's files folder once TUIKit.init ran). */
package com.tencent.qcloud.tim.uikit.utils;

import java.io.File;

public class TUIKitConstants {
    /** Downloaded message images, named by image uuid. */
    public static String IMAGE_DOWNLOAD_DIR;
    /** Downloaded message videos, named by video uuid. */
    public static String VIDEO_DOWNLOAD_DIR;
    /** Images the kit copies or captures before sending. */
    public static String IMAGE_BASE_DIR;

    static {
        setBaseDir(new File(System.getProperty("java.io.tmpdir"), "tuikit"));
    }

    /** Points every folder under base and creates them. */
    public static void setBaseDir(File base) {
        IMAGE_DOWNLOAD_DIR = dir(base, "image/download");
        VIDEO_DOWNLOAD_DIR = dir(base, "video/download");
        IMAGE_BASE_DIR = dir(base, "image");
    }

    private static String dir(File base, String name) {
        File f = new File(base, name);
        f.mkdirs();
        return f.getAbsolutePath() + File.separator;
    }
}
