/*
 * Flattens the day-grouped cleaning record answer into result.list as DataTO items, after the base
 * Parser has read its own part of the object.
 */
package com.melrevel.wuye.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cleaning record list: {"results":[{"day":"..","records":[{record_id,location,gmt_create},..]},..]}
 * flattened into result.list, each record tagged with its day, the first of a day as group head.
 */
public class Parser_B_List extends Parser {
    @Override
    public void parseData(DataResult result, JSONObject object) throws Exception {
        super.parseData(result, object);
        // With no results key, result.list is not touched here.
        if (object.isNull("results")) {
            return;
        }
        result.list = new ArrayList<DataTO>();
        JSONArray results = object.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject dayObject = results.getJSONObject(i);
            // A missing day is kept as null on its records. A day without records adds nothing and
            // marks no group head.
            String day = dayObject.isNull("day") ? null : dayObject.getString("day");
            if (dayObject.isNull("records")) {
                continue;
            }
            JSONArray records = dayObject.getJSONArray("records");
            for (int j = 0; j < records.length(); j++) {
                DataTO to = new DataTO();
                to.parseData(records.getJSONObject(j));
                // For example, day A with 2 records and day B with 1 record give [A0 head, A1, B0
                // head].
                to.isTop = j == 0;
                to.day = day;
                result.list.add(to);
            }
        }
    }
}
