/*
 * JPush receiver that logs the payload of each custom message and passes the raw string to
 * SqliteUtil.save. Parsing and storage happen there.
 */
package com.selsaza.mooc.jpush;

import android.content.Context;

import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SqliteUtil;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送自定义消息：学习圈互动、公众号推送，存入本地数据库
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtil.i("JIGUANG onMessage: " + customMessage.message);
        SqliteUtil.save(customMessage.message);
    }
}
