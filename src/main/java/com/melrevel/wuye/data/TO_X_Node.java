/*
 * Holds one node of a task read from JSON: its times, location, QR code text and image list.
 * TO_X_Task builds one per entry of its "nodes" array. parseData copies only keys that are present
 * and non-null, so absent keys keep their earlier values.
 */
package com.melrevel.wuye.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TO_X_Node extends DataTO
{
	public String begin_time;

	public String end_time;

	public String finish_time;

	/**
	 * Read with getLong and kept as raw numbers, with no unit conversion, unlike cutoff_time in
	 * TO_X_Task.
	 */
	public long begin_time_offset;
	public long end_time_offset;

	public String location;

	public String node_id;

	public String remark;

	public String status;

	public int overtime;

	public String qrcode;

	public String sort_order;

	public int position; // 页面放图片位置 从0 开始

	/**
	 * parseData sets neither position nor isEnd, so they stay 0 and false until other code assigns
	 * them.
	 */
	public boolean isEnd;

	@Override
	public void parseData(JSONObject jsonObject) throws Exception
	{
		if (!jsonObject.isNull("node_id")) this.node_id = jsonObject.getString("node_id");
		if (!jsonObject.isNull("begin_time")) this.begin_time = jsonObject.getString("begin_time");
		if (!jsonObject.isNull("end_time")) this.end_time = jsonObject.getString("end_time");
		if (!jsonObject.isNull("remark")) this.remark = jsonObject.getString("remark");
		if (!jsonObject.isNull("status")) this.status = jsonObject.getString("status");
		if (!jsonObject.isNull("location")) this.location = jsonObject.getString("location");
		if (!jsonObject.isNull("finish_time")) this.finish_time = jsonObject.getString("finish_time");
		if (!jsonObject.isNull("qrcode")) this.qrcode = jsonObject.getString("qrcode");
		if (!jsonObject.isNull("sort_order")) this.sort_order = jsonObject.getString("sort_order");
		if (!jsonObject.isNull("end_time_offset")) this.end_time_offset = jsonObject.getLong("end_time_offset");
		if (!jsonObject.isNull("begin_time_offset")) this.begin_time_offset = jsonObject.getLong("begin_time_offset");
		if (!jsonObject.isNull("overtime")) this.overtime = jsonObject.getInt("overtime");
		// images is inherited from DataTO. It is replaced by a new list only when the key exists,
		// and each element is read with getString, so numbers become text.
		if (!jsonObject.isNull("images"))
		{
			this.images = new ArrayList<String>();
			JSONArray array = jsonObject.getJSONArray("images");
			for (int i = 0; i < array.length(); i++)
			{
				String thumb = array.getString(i);
				this.images.add(thumb);
			}
		}
	}
}
