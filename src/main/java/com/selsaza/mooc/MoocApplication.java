/*
 * Sets up process-wide services once at startup: the global context holder, the OkGo HTTP client,
 * the Tencent IM UI kit, and the local ReActiveAndroid database built from AppDatabase.
 */
package com.selsaza.mooc;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.reactiveandroid.DatabaseConfig;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.ReActiveConfig;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.qcloud.tim.uikit.TUIKit;

import okhttp3.OkHttpClient;

/**
 * 应用入口：初始化全局 Context 与各个库
 */
public class MoocApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);

        //每个请求都带上登录的 token
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", (String) SPUtils.get(this, "token", ""))
                        .build()))
                .build();
        // The interceptor reads the saved token on every request, so a login or logout takes
        // effect without rebuilding the client. With no token, the header is sent empty.
        OkGo.getInstance().init(this).setOkHttpClient(client);

        // 腾讯即时通讯 UI 组件
        TUIKit.init(this, 0, TUIKit.getConfigs());

        // 本地数据库（推送消息）
        ReActiveAndroid.init(new ReActiveConfig.Builder(this)
                .addDatabaseConfigs(new DatabaseConfig.Builder(AppDatabase.class).build())
                .build());
    }
}
