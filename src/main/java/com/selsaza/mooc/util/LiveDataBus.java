/*
 * Delivers values between screens by key, through one shared map of LiveData created on the first
 * subscribe or post for that key. Each LiveData is a BusLiveData, which drops the value already
 * held when an observer registers. Observers therefore see only values set after they subscribe.
 */
package com.selsaza.mooc.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 key 分发的事件总线，每个 key 一个 MutableLiveData
 */
public class LiveDataBus {

    private static final LiveDataBus instance = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return instance;
    }

    /**
     * 原始类型：调用方直接 observe 任意类型的 Observer
     */
    @SuppressWarnings("rawtypes")
    public synchronized MutableLiveData subscribe(String key) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new BusLiveData<>();
            bus.put(key, liveData);
        }
        return liveData;
    }

    /**
     * 可在任意线程调用
     */
    public void postValue(String key, Object value) {
        // Goes through subscribe, so posting to a key nobody observes yet still creates its
        // LiveData.
        subscribe(key).postValue(value);
    }

    /**
     * 只把订阅之后发出的值交给观察者：订阅前的最后一个值不再回放（否则新打开的聊天会立刻收到旧的 "delete_group"）
     */
    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
            // If version is 3 when observe is called, the held value reaches the wrapper but is
            // blocked, since 3 is not above 3. The next setValue raises the version to 4, and that
            // value is passed on. postValue reaches setValue on the main thread, so posted values
            // count too.
            final int start = version;
            super.observe(owner, new Observer<T>() {
                @Override
                public void onChanged(T value) {
                    if (version > start) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
