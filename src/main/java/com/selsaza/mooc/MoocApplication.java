package com.selsaza.mooc;

import android.app.Application;

import com.reactiveandroid.DatabaseConfig;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.ReActiveConfig;
import com.selsaza.mooc.util.AppContext;

/**
 * 应用入口：初始化全局 Context 与各个库
 */
public class MoocApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // 本地数据库（推送消息）
        ReActiveAndroid.init(new ReActiveConfig.Builder(this)
                .addDatabaseConfigs(new DatabaseConfig.Builder(AppDatabase.class).build())
                .build());
    }
}
