/*
 * Holds one repair order with its repairers and thumbnail list, filled from JSON by parser().
 * Parser_Xiu creates one per entry of "orders", or one for an "info" object. Only present,
 * non-null keys are copied. Each list field is rebuilt only when its key exists.
 */
package com.melrevel.wuye.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TO_Xiu extends DataTO
{
	/**
	 * Repairer is an inner, non-static class, so it can only be created through a TO_Xiu instance,
	 * as parser() does below.
	 */
	public class Repairer
	{
		/**
		 * 维修次数
		 */
		public String repair_times;
		public String avatar;
		public String name;
		public String mobile;

		public float rate;
		public String worktime;

		public void parser(JSONObject obj) throws Exception
		{
			if (!obj.isNull("name")) this.name = obj.getString("name");
			if (!obj.isNull("mobile")) this.mobile = obj.getString("mobile");
			if (!obj.isNull("avatar")) this.avatar = obj.getString("avatar");
			if (!obj.isNull("worktime")) this.worktime = obj.getString("worktime");
			// The rate is read as a double and narrowed to float, so 4.5 stays exact while 4.1
			// keeps only float precision.
			if (!obj.isNull("rate")) this.rate = (float)obj.getDouble("rate");
			if (!obj.isNull("repair_times")) this.repair_times = obj.getString("repair_times");
		}
	}

	/**
	 * 概述
	 */
	public String title;

	/**
	 * 详细描述
	 */
	public String remark;

	/**
	 * 联系人
	 */
	public String contact;

	/**
	 * 联系人电话
	 */
	public String contact_phone;
	/**
	 * 抢单时间
	 */
	public String accept_date;

	/**
	 * 家庭地址
	 */
	public String address;

	/**
	 * 维修完成评论(文字)
	 */
	public String comment;

	/**
	 * 维修人员信息
	 */
	public List<Repairer> repairers;

	/**
	 * 缩略图列表
	 */
	public List<String> thumbs;
	/**
	 * Both ints are read with getInt, which also accepts numeric strings and throws on other text.
	 */
	public int repair_id;
	public int rate_total;

	/**
	 * A separate method from DataTO.parseData. Parser_Xiu calls it directly for each order.
	 */
	public void parser(JSONObject obj) throws Exception
	{
		if (!obj.isNull("repairers"))
		{
			// The list is presized to the array length. Each element must be a JSON object, or
			// getJSONObject throws and the whole order parse stops.
			JSONArray array = obj.getJSONArray("repairers");
			repairers = new ArrayList<Repairer>(array.length());
			for (int i = 0; i < array.length(); i++)
			{
				Repairer t = new Repairer();
				t.parser(array.getJSONObject(i));
				repairers.add(t);
			}
		}

		if (!obj.isNull("repair_id")) this.repair_id = obj.getInt("repair_id");
		if (!obj.isNull("rate_total")) this.rate_total = obj.getInt("rate_total");
		if (!obj.isNull("title")) this.title = obj.getString("title");
		if (!obj.isNull("remark")) this.remark = obj.getString("remark");
		if (!obj.isNull("contact")) this.contact = obj.getString("contact");
		if (!obj.isNull("contact_phone")) this.contact_phone = obj.getString("contact_phone");	
		if (!obj.isNull("accept_date")) this.accept_date = obj.getString("accept_date");
		if (!obj.isNull("address")) this.address = obj.getString("address");
		if (!obj.isNull("comment")) this.comment = obj.getString("comment");
		if (!obj.isNull("thumbs"))
		{
			// Entries are read with getString, so elements that are not strings are stored as
			// their text form.
			JSONArray array = obj.getJSONArray("thumbs");
			thumbs = new ArrayList<String>(array.length());
			for (int i = 0; i < array.length(); i++)
			{
				String t = array.getString(i);
				thumbs.add(t);
			}
		}
	}
}
