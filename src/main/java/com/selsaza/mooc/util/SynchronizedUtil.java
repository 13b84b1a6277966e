/*
 * Passes queued models one at a time to a CallBack that displays them. add shows a model at once
 * if the queue was empty, and otherwise leaves it waiting. showModel removes the head and hands it
 * to show only when a callback is set and not animating. The callback gets this instance, so it
 * can call showModel again when it finishes and take the next entry.
 */
package com.selsaza.mooc.util;

import android.util.Log;

import java.util.ArrayList;

public class SynchronizedUtil<T> {
    private final static String TAG = "SynchronizedUtil";

    private ArrayList<T> mQueue;
    private CallBack mCallBack;
    /**
     * Controls the logging in addQueue and showModel; getModel logs either way.
     */
    private boolean isDebug = true;

    public interface CallBack<T> {
        boolean isAnimating();
        void show(SynchronizedUtil synchronizedUtil, T model);
    }

    public SynchronizedUtil() {
        mQueue = new ArrayList<>();
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void add(T model) {
        if (mQueue == null) return;
        addQueue(model);
    }

    /**
     * 同步添加数据
     * @param model
     */
    private void addQueue(T model) {
        if (mQueue != null){
            // Emptiness is checked before adding, so only a model entering an empty queue is shown
            // right away; later ones wait for a showModel call.
            if (isEmpty()) {
                mQueue.add(model);
                if (isDebug) {
                    Log.d(TAG, "addQueue---集合个数：" + mQueue.size() + ", 直接显示");
                }
                //直接显示
                showModel();
            } else {
                if (isDebug) {
                    Log.d(TAG, "addQueue---集合个数："+ mQueue.size() +"进入队列，等待中");
                }
                //存在数据，放入队列，等待上一数据执行
                mQueue.add(model);
            }
        }
    }

    /**
     * 显示数据
     */
    synchronized public void showModel() {
        if (isEmpty()) {
            if (isDebug) {
                Log.d(TAG, "showModel---集合个数："+ mQueue.size() +", 暂无数据");
            }
            // 集合为空
            return;
        } else {
            if (mCallBack != null) {
                // While an animation runs, the head stays queued, so a later showModel call is
                // needed to show it.
                if (!mCallBack.isAnimating()) {
                    if (isDebug) {
                        Log.d(TAG, "showModel---集合个数："+ mQueue.size() +", 开始执行动画");
                    }
                    // 未执行动画，播放动画
                    mCallBack.show(SynchronizedUtil.this, getModel());
                } else {
                    if (isDebug) {
                        Log.d(TAG, "showModel---集合个数："+ mQueue.size() +", 正在执行动画中");
                    }
                    // 执行动画中
                }
            }
        }
    }

    /**
     * 获取数据
     */
    synchronized private T getModel() {
        T model = null;
        if (!isEmpty()) {
            // Removing the head means each model reaches show at most once.
            model = mQueue.get(0);
            mQueue.remove(0);
            Log.d(TAG, "getModel---集合个数："+ mQueue.size());
        }
        return model;
    }

    /**
     * 清空队列
     */
    synchronized public void cleanAll() {
        if (mQueue != null) {
            mQueue.clear();
        }
    }

    /**
     * 队列是否为空
     */
    synchronized public boolean isEmpty() {
        return mQueue == null || mQueue.size() == 0;
    }
}
