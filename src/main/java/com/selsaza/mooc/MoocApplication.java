package com.selsaza.mooc;

import android.app.Application;

import com.selsaza.mooc.util.AppContext;

/**
 * 应用入口：初始化全局 Context 与各个库
 */
public class MoocApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
