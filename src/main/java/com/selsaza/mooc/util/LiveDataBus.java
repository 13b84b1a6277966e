package com.selsaza.mooc.util;

import androidx.lifecycle.MutableLiveData;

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
            liveData = new MutableLiveData<>();
            bus.put(key, liveData);
        }
        return liveData;
    }

    /**
     * 可在任意线程调用
     */
    public void postValue(String key, Object value) {
        subscribe(key).postValue(value);
    }
}
