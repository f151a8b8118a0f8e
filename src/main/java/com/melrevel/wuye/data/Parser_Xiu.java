/*
 * Parses repair-order replies into a DataResult. parse() keeps the raw string, parses it, stores
 * the result back on the task and returns it. parseData() sets status to 1 only for the response
 * code "0000". Otherwise it records the message and the code. It then reads either an "orders"
 * list or a single "info" object as TO_Xiu items.
 */
package com.melrevel.wuye.data;

import android.text.TextUtils;

import com.melrevel.wuye.utils.LOG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Xiu implements DataParser {
  @Override
  public DataResult parse(DataTask task) throws Exception {
    DataResult result = new DataResult();
    result.resultString = task.resultString;
    parseData(result, new JSONObject(result.resultString));
    task.dataResult = result;
    return result;
  }

  public void parseData(DataResult result, JSONObject object) throws Exception {
    // Without a response_code, the result keeps its defaults, and neither orders nor info is read.
    if (object.isNull("response_code")) {
      return;
    }
    String code = object.getString("response_code");
    LOG.test("response_code:" + code);
    if ((TextUtils.isEmpty(code)) || (!code.equals("0000"))) {
      if (!object.isNull("response_msg")) {
        result.info = object.getString("response_msg");
      }
      result.errorMsg = code;
    }
    else {
      result.status = 1;
    }
    // "orders" wins over "info". If both are absent, list and to stay unset. Items are read even
    // when the code signals failure.
    if (!object.isNull("orders")) {
      JSONArray orders = object.getJSONArray("orders");
      result.list = new ArrayList();
      int i = 0;
      while (i < orders.length()) {
        JSONObject order = orders.getJSONObject(i);
        TO_Xiu xiu = new TO_Xiu();
        xiu.parser(order);
        result.list.add(xiu);
        i += 1;
      }
    } else if (!object.isNull("info")) {
      JSONObject info = object.getJSONObject("info");
      TO_Xiu xiu = new TO_Xiu();
      xiu.parser(info);
      result.to = xiu;
    }
  }
}
