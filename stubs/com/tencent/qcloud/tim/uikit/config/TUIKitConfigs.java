/* Stand-in for TUIKit's TUIKitConfigs: the configuration handed to TUIKit.init (nothing to set in this stand-in). */
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }
}
