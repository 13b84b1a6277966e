/*
 * Countdown timer that keeps its state in static fields, so every instance shares them.
 * FLAG_FIRST_IN is false while a countdown runs and true again after onFinish.
 */
package com.selsaza.mooc.util;

import android.os.CountDownTimer;

public class VerificationCountDownTimer extends CountDownTimer {

    public static long curMillis ;
    public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }


    public static boolean FLAG_FIRST_IN = true;
    @Override
    public void onFinish() {
        //计时结束，允许重新开始计时
        FLAG_FIRST_IN = true;
    }

    /**
     * Passing true also records the start time in curMillis.
     */
    public void timerStart(boolean FLAG) {
        if (FLAG) {
            curMillis = System.currentTimeMillis();
        }
        FLAG_FIRST_IN = false;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //每个一段时间调用一次，时间为设置的毫秒数
    }
}
