/*
 * Stores strings in a private SharedPreferences file together with an expiry time, and returns
 * them only until that time has passed.
 */
package com.selsaza.mooc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带有效期的字符串缓存
 */
public class ACache {

    private final SharedPreferences sp;

    private ACache(Context context) {
        sp = context.getSharedPreferences("ACache", Context.MODE_PRIVATE);
    }

    public static ACache get(Context context) {
        return new ACache(context);
    }

    /**
     * @param saveTime 有效期（秒）
     */
    public void put(String key, String value, int saveTime) {
        // The deadline is kept under key + ".deadline" in milliseconds: saveTime 60 gives now +
        // 60000. The long multiply keeps large second counts from overflowing int.
        sp.edit().putString(key, value)
                .putLong(key + ".deadline", System.currentTimeMillis() + saveTime * 1000L)
                .apply();
    }

    /**
     * @return 不存在或已过期时为 null
     */
    public String getAsString(String key) {
        // A key that was never put has deadline 0, so it reads as expired. An expired value stays
        // stored until it is overwritten.
        if (System.currentTimeMillis() > sp.getLong(key + ".deadline", 0)) {
            return null;
        }
        return sp.getString(key, null);
    }
}
