/*
 * Parses JSON into objects and writes objects to JSON through two shared Gson instances, logging
 * failures and returning null when parsing fails. One instance is plain. The other skips every
 * field declared in a class whose name starts with com.reactiveandroid., so model classes that
 * extend that base map only their own fields.
 */
package com.selsaza.mooc.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Gson 解析，解析失败返回 null
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 跳过数据库模型父类（com.reactiveandroid.Model）的字段，只解析本类声明的字段
     */
    private static final Gson modelGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Checks where the field is declared, not its type, so subclass fields of any type are
            // still parsed.
            return f.getDeclaringClass().getName().startsWith("com.reactiveandroid.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            LogUtil.e(e);
            return null;
        }
    }

    public static <T> T fromJsonWithExclusionStrategy(String json, Class<T> cls) {
        try {
            return modelGson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            LogUtil.e(e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
