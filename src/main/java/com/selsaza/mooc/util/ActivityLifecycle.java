/*
 * Runs a callback when the given activity is destroyed, using a lifecycle observer added in the
 * constructor that checks for ON_DESTROY.
 */
package com.selsaza.mooc.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * 监听 Activity 销毁
 */
public class ActivityLifecycle {

    private CallBack callBack;

    public interface CallBack {
        void onDestroy();
    }

    public ActivityLifecycle(AppCompatActivity activity) {
        // The callback is read when the event arrives, so setCallBack may be called after
        // construction. With no callback set, the event is ignored.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && callBack != null) {
                callBack.onDestroy();
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
