/*
 * Holds a task read from JSON, with its nodes parsed into TO_X_Node objects and with timing
 * values. parseData copies present keys, builds the node list, and converts cutoff and server
 * times from seconds to milliseconds. Last, it stamps phone_time with the local clock, so all
 * three times share one unit and one moment of parsing.
 */
package com.melrevel.wuye.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TO_X_Task extends DataTO
{
	public int task_id;

	public String task_name;

	public String remark;

	public String begin_time;

	public String end_time;

	public String start_time;

	public String finish_time;

	public String status;

	public int overtime;

	public String path_pic;

	public List<TO_X_Node> nodes;

	public int nodes_size;

	public int status_code;

	public int undone_nodes;

	public int overtime_nodes;
	
	//保存手机本地当前时间戳，用于与前方服务器时间作比对
	public long phone_time;
	
	//前方服务器时间 (毫秒)
	public long server_time;
	
	//前方给的最晚完成时间 (毫秒)
	public long cutoff_time;

	@Override
	public void parseData(JSONObject jsonObject) throws Exception
	{
		if (!jsonObject.isNull("undone_nodes")) this.undone_nodes = jsonObject.getInt("undone_nodes");
		if (!jsonObject.isNull("overtime_nodes")) this.overtime_nodes = jsonObject.getInt("overtime_nodes");

		if (!jsonObject.isNull("status_code")) this.status_code = jsonObject.getInt("status_code");
		if (!jsonObject.isNull("overtime")) this.overtime = jsonObject.getInt("overtime");
		if (!jsonObject.isNull("task_id")) this.task_id = jsonObject.getInt("task_id");
		if (!jsonObject.isNull("task_name")) this.task_name = jsonObject.getString("task_name");
		if (!jsonObject.isNull("begin_time")) this.begin_time = jsonObject.getString("begin_time");
		if (!jsonObject.isNull("end_time")) this.end_time = jsonObject.getString("end_time");
		if (!jsonObject.isNull("status")) this.status = jsonObject.getString("status");
		if (!jsonObject.isNull("remark")) this.remark = jsonObject.getString("remark");
		if (!jsonObject.isNull("finish_time")) this.finish_time = jsonObject.getString("finish_time");
		if (!jsonObject.isNull("start_time")) this.start_time = jsonObject.getString("start_time");
		if (!jsonObject.isNull("path_pic")) this.path_pic = jsonObject.getString("path_pic");
		if (!jsonObject.isNull("nodes"))
		{
			JSONArray array = jsonObject.getJSONArray("nodes");
			nodes = new ArrayList<TO_X_Node>(array.length());
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject nodesJSONObject = array.getJSONObject(i);
				TO_X_Node node = new TO_X_Node();
				node.parseData(nodesJSONObject);
				nodes.add(node);
			}
			// nodes_size matches the list only when "nodes" is present. Otherwise nodes stays null
			// and nodes_size stays 0.
			nodes_size = nodes.size();
		}
		// This runs after task_id is read, so task_process_id overrides it when both are present.
		// For example, task_id 5 with task_process_id 12 leaves 12.
		if (!jsonObject.isNull("task_process_id")) this.task_id = jsonObject.getInt("task_process_id");
		
		// The JSON value is treated as seconds, and multiplying by 1000L gives milliseconds, so
		// 1700000000 becomes 1700000000000.
		if (!jsonObject.isNull("cutoff_time")) this.cutoff_time = (jsonObject.getLong("cutoff_time") * 1000L);
		if (!jsonObject.isNull("server_time")) this.server_time = (jsonObject.getLong("server_time") * 1000L);
	
		// Set on every call, even without server_time. It is taken after all JSON reading, so it
		// reflects when the parse finished.
		phone_time = System.currentTimeMillis();
	}
}
