/*
 * Runs work later on the main thread through one shared Handler, either once after a delay or
 * repeatedly until the task asks to stop.
 */
package com.selsaza.mooc.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程延时执行与定时任务
 */
public class ThreadUtil {

    private static final ThreadUtil instance = new ThreadUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ThreadUtil getInstance() {
        return instance;
    }

    public interface TimerRunnable {
        /**
         * @return true 停止定时
         */
        boolean run();
    }

    public void runOnUiThread(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void schedule(final TimerRunnable runnable, long delay, final long period) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task reposts itself after each run that returns false, so the gap between
                // runs is period plus the time the run itself takes.
                if (!runnable.run()) {
                    handler.postDelayed(this, period);
                }
            }
        }, delay);
    }
}
