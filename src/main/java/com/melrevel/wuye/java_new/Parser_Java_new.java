/*
 * Turns a task's raw response text into a DataResult by copying a fixed set of top-level status
 * fields. When a key is set, it keeps that key's value as text and reads the requested fields out
 * of it. The field map lives in the parser, so getValue is meant for use after parse, and a field
 * missing from a later reply keeps its earlier value.
 */
package com.melrevel.wuye.java_new;

import android.text.TextUtils;

import com.melrevel.wuye.data.DataParser;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON解析类
 */
public class Parser_Java_new implements DataParser {

    String to_key; // json存储变量value key
    Map<String, String> vmap; // 需要解析变量值

    /**
     * Returns null when no field names were given or when a requested field has not been filled
     * yet.
     */
    public String getValue(String key) {
        if (vmap != null) {
            return vmap.get(key);
        }
        return null;
    }

    /**
     * 只做简单过滤
     * @param key json的obj key
     */
    public Parser_Java_new(String key) {
        this.to_key = key;
    }

    /**
     * 解析json的值
     * @param key json的obj key
     * @param obj json的变量key
     */
    public Parser_Java_new(String key, String[] obj) {
        if (obj == null) {
            return;
        }
        this.to_key = key;
        vmap = new HashMap<String, String>(obj.length);
        for (String k : obj) {
            vmap.put(k, null);
        }
    }

    public Parser_Java_new() {
    }

    @Override
    public DataResult parse(DataTask task) throws Exception {
        DataResult dr = new DataResult();
        dr.resultString = task.resultString;
        // Bodies that are empty or do not start with "{" return with only resultString copied and
        // nothing parsed.
        if (TextUtils.isEmpty(dr.resultString) || !dr.resultString.startsWith("{")) {
            return dr;
        }
        JSONObject json;
        json = new JSONObject(dr.resultString);
        if (!json.isNull("response_code")) {
            dr.response_code = json.getString("response_code");
            // isCompleted becomes true only for the exact code "0000"; any other code sets it
            // false.
            dr.isCompleted = (dr.response_code != null && dr.response_code.equals("0000"));
        }
        if (!json.isNull("response_msg")) {
            dr.response_msg = json.getString("response_msg");
        }
        if (!json.isNull("has_more")) {
            dr.has_more = json.getBoolean("has_more");
        }
        if (!json.isNull("tel_house_owner")) {
            dr.tel_house_owner = json.getString("tel_house_owner");
        }
        if (!json.isNull("is_house_owner")) {
            dr.is_house_owner = json.getInt("is_house_owner");
        }
        if (!json.isNull("house_desc")) {
            dr.house_desc = json.getString("house_desc");
        }
        if (!json.isNull("status")) {
            dr.status = json.getInt("status");
        }
        if (!json.isNull("action")) {
            dr.action = json.getInt("action");
        }
        // 没有to_key时从根对象取值
        JSONObject sub_obj = json;
        if (to_key != null && !json.isNull(to_key)) {
            dr.to_json = json.getString(to_key);
            // to_json keeps the raw text either way; a value that is not an object, such as an
            // array, sets sub_obj to null so no fields are read.
            if (dr.to_json.startsWith("{")) {
                sub_obj = json.getJSONObject(to_key);
            } else {
                sub_obj = null;
            }
        }
        if (vmap != null && sub_obj != null) {
            for (String str : vmap.keySet()) {
                // getString returns numbers and booleans as their text, so 12 becomes "12".
                if (!sub_obj.isNull(str)) {
                    vmap.put(str, sub_obj.getString(str));
                }
            }
        }
        return dr;
    }
}
