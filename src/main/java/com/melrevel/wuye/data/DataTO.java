package com.melrevel.wuye.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the TO_* beans: the fields the list screens read, and parseData for a legacy record
 * such as {"record_id":55,"location":"..","gmt_create":"..","images":["url",..]}.
 */
public class DataTO {
    public String name;
    public int tid;

    public int record_id;
    public String location;
    public String gmt_create;
    public List<String> images;

    // 列表分组：每天第一条为组头
    public boolean isTop;
    public String day;

    public DataTO() {
    }

    /**
     * Copies only keys that are present and non-null; subclasses read their own keys.
     */
    public void parseData(JSONObject o) throws Exception {
        if (!o.isNull("record_id")) this.record_id = o.getInt("record_id");
        if (!o.isNull("location")) this.location = o.getString("location");
        if (!o.isNull("gmt_create")) this.gmt_create = o.getString("gmt_create");
        if (!o.isNull("images")) {
            JSONArray array = o.getJSONArray("images");
            this.images = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                this.images.add(array.getString(i));
            }
        }
    }
}
