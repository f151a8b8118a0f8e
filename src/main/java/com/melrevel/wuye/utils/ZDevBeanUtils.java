package com.melrevel.wuye.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to bean and back, with Gson. Malformed JSON throws (JsonSyntaxException); an empty text
 * gives null.
 */
public class ZDevBeanUtils {

    private static final Gson gson = new Gson();

    public static <T> T json2Bean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public static <T> T json2List(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }
}
