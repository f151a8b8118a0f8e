package com.melrevel.wuye.baoixu_tianyueheng.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Query conditions of the list requests, posted as {conditions:[c1,c2,..]}.
 */
public class Conditions {

    /**
     * One condition; toString gives its JSON object {"name":..,"operator":..,"value":..}.
     */
    public static class QueryConditions {
        private String name;
        private String operator;
        private String value;

        // 等于条件
        public QueryConditions(String name, String value) {
            this(name, "eq", value);
        }

        public QueryConditions(String name, String operator, String value) {
            this.name = name;
            this.operator = operator;
            this.value = value;
        }

        @Override
        public String toString() {
            JSONObject o = new JSONObject();
            try {
                o.put("name", name);
                o.put("operator", operator);
                o.put("value", value);
            } catch (JSONException e) {
                // keys are never null here
            }
            return o.toString();
        }
    }
}
