/*
 * Turns a task-service JSON reply into either one object or a flat list on the DataResult. After
 * the base parser runs, a "tasks" array takes priority. Otherwise the first non-null key among
 * "task", "node" and "results" is used, in that order. The "results" branch flattens day groups
 * into one list and copies each group's day onto its tasks.
 */
package com.melrevel.wuye.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_X extends Parser {
  @Override
  public void parseData(DataResult result, JSONObject object) throws Exception {
    super.parseData(result, object);
    // The branches exclude each other: when "tasks" is present, task, node and results are
    // ignored. When none of the four keys is present, this method leaves list and to untouched.
    if (object.isNull("tasks")) {
      if (!object.isNull("task")) {
        JSONObject taskObject = object.getJSONObject("task");
        TO_X_Task task = new TO_X_Task();
        task.parseData(taskObject);
        result.to = task;
      } else if (!object.isNull("node")) {
        JSONObject nodeObject = object.getJSONObject("node");
        TO_X_Node node = new TO_X_Node();
        node.parseData(nodeObject);
        result.to = node;
      } else if (!object.isNull("results")) {
        result.list = new ArrayList();
        JSONArray results = object.getJSONArray("results");
        int i = 0;
        while (i < results.length()) {
          JSONObject dayObject = results.getJSONObject(i);
          String day = null;
          if (!dayObject.isNull("day")) {
            day = dayObject.getString("day");
          }
          // A group without "records" adds nothing. A group without "day" still adds its tasks,
          // but with a null day.
          if (!dayObject.isNull("records")) {
            JSONArray records = dayObject.getJSONArray("records");
            int j = 0;
            while (j < records.length()) {
              TO_X_Task task = new TO_X_Task();
              task.parseData(records.getJSONObject(j));
              // first record of each day is marked as the group header
              boolean isTop;
              if (j == 0) {
                isTop = true;
              } else {
                isTop = false;
              }
              task.isTop = isTop;
              // Every task in a group carries the same day string. For example, two days with 2
              // and 1 records give a list of 3, with isTop true at positions 0 and 2.
              task.day = day;
              result.list.add(task);
              j++;
            }
          }
          i++;
        }
      }
    }else {
      result.list = new ArrayList();
      // getJSONArray throws if "tasks" holds something other than an array, and the exception
      // propagates out of parseData.
      JSONArray tasks = object.getJSONArray("tasks");
      int i = 0;
      while (i < tasks.length()) {
        JSONObject taskObject = tasks.getJSONObject(i);
        TO_X_Task task = new TO_X_Task();
        task.parseData(taskObject);
        result.list.add(task);
        i++;
      }
    }
  }
}
