/*
 * Parses a detail reply: after the base parser runs, the result always gets an empty list and, if
 * a non-null "record" object exists, a generic DataTO built from it.
 */
package com.melrevel.wuye.data;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 回去数据详情
 */
public class Parser_B_Detail extends Parser {
    @Override
    public void parseData(DataResult result, JSONObject object) throws Exception {
        super.parseData(result, object);
        result.list = new ArrayList();
        if (!object.isNull("record")) {
            JSONObject record = object.getJSONObject("record");
            result.to = new DataTO();
            result.to.parseData(record);
        }
    }
}
