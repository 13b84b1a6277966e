/*
 * Wraps CountDownTimer so a countdown can be restarted and its ticks passed to a callback. init
 * stores the duration and tick interval, and start cancels any running timer and builds a new one
 * from those values. cancel stops the timer and drops it. init must be called before start, or
 * both values are 0.
 */
package com.selsaza.mooc.util;

import android.os.CountDownTimer;

/**
 * 倒计时（如短信验证码），再次 start 时从头开始
 */
public class CountDownTimerUtil {

    private long millisInFuture;
    private long countDownInterval;
    private CountDownTimer timer;
    private CallBack callBack;

    public interface CallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public void init(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        // The callback field is read on every tick, so a callback set after start still receives
        // later ticks and the finish.
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
