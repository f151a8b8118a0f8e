/*
 * Turns a task's JSON response body into DataResult fields. parse builds a JSONObject from
 * task.resultString, so a null or invalid body throws to the caller, then fills the result and
 * stores it on the task. parseData reads one of two formats: with "response_code", "0000" means
 * success and optional fields are copied; without it, only "status" and "info" are read.
 */
package com.melrevel.wuye.data;

import android.text.TextUtils;

import com.melrevel.wuye.utils.LOG;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser implements DataParser {
	public	Parser() {
	}

	public	DataResult	parse( DataTask task ) throws Exception {
		DataResult	dataResult = new DataResult();
		dataResult . resultString = task . resultString ;

		JSONObject	json = new JSONObject( dataResult.resultString );
		LOG. test ("json: " + json);
		parseData( dataResult, json );

		task . dataResult = dataResult ;
		return dataResult;
	}

	public	void	parseData( DataResult dataResult, JSONObject json ) throws Exception {
		// isNull is true for both a missing key and a JSON null, so absent fields keep their
		// defaults.
		if ( !json.isNull("response_code") ) {
			String	response_code = json.getString("response_code");
			// A failing code such as "0001" leaves status unchanged, puts "0001" in errorMsg and
			// response_msg in info.
			if ( ! TextUtils.isEmpty(response_code) && response_code.equals("0000") ) {
				dataResult.status = 1;

				if ( !json.isNull("sid") ) {
					dataResult . sid = json.getString("sid");
				}

				if ( !json.isNull("url") ) {
					dataResult.url = json.getString("url");
				}

				if ( !json.isNull("location") ) {
					dataResult.location = json.getString("location");
				}

				if ( !json.isNull("location_id") ) {
					dataResult.location_id = json.getInt("location_id");
				}

				if ( !json.isNull("image_url") ) {
					dataResult.image_url = json.getString("image_url");
				}

				if ( !json.isNull("image_id") ) {
					dataResult.image_id = json.getInt("image_id");
				}

				if ( !json.isNull("count") ) {
					dataResult.count = json.getInt("count");
				}

				if ( !json.isNull("account") ) {
					dataResult.account = json.getString("account");
				}

				if ( !json.isNull("tags") ) {
					JSONArray jarray = json.getJSONArray("tags");
					dataResult.tags = new ArrayList<String>();
					for ( int i = 0; i < jarray.length(); i++ ) {
						dataResult.tags.add(jarray.getString(i));
					}
				}
			} else {
				if ( !json.isNull("response_msg") ) {
					dataResult.info = json.getString("response_msg");
				}
				dataResult.errorMsg = response_code;
			}

			// These three fields are read whether the code meant success or failure.
			if ( !json.isNull("status_code") ) {
				dataResult.status_code = json.getInt("status_code");
			}

			if ( !json.isNull("over_time") ) {
				dataResult.over_time = json.getInt("over_time");
			}

			if ( !json.isNull("task_proccess_id") ) {
				dataResult.task_proccess_id = json.getInt("task_proccess_id");
			}

			return;
		}

		// Reached only when the body has no response_code.
		if ( !json.isNull("status") ) {
			dataResult.status = json.getInt("status");
		}

		if ( !json.isNull("info") ) {
			dataResult.info = json.getString("info");
		}
	}
}
