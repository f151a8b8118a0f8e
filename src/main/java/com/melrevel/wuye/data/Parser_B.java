/*
 * Parses a task's JSON response into a DataResult, reading the same response_code envelope as
 * Parser and then one payload. Keys are checked in a fixed order, items, products, product,
 * orders, order, records, record, and the first one present wins; arrays fill list and single
 * objects fill to. Item entries become DataTO, product and order entries TO_Bank, record entries
 * TO_Xiu. A body without response_code leaves only resultString set.
 */
package com.melrevel.wuye.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_B implements DataParser {
	public	Parser_B() {
	}

	public	DataResult	parse( DataTask task ) throws Exception {
		DataResult	dataResult = new DataResult();
		dataResult . resultString = task . resultString ;

		JSONObject	json = new JSONObject( dataResult.resultString );
		// A null or invalid body throws from the JSONObject constructor, and parseData exceptions
		// also pass up to the caller.
		parseData( dataResult, json );

		task . dataResult = dataResult ;
		return dataResult;
	}

	public	void	parseData( DataResult dataResult, JSONObject json ) throws Exception {
		if ( !json.isNull("response_code") ) {
			String	response_code = json.getString("response_code");
			if ( ! TextUtils.isEmpty(response_code) && response_code.equals("0000") ) {
				dataResult.status = 1;
			} else {
				if ( !json.isNull("response_msg") ) {
					dataResult.info = json.getString("response_msg");
				}
				dataResult.errorMsg = response_code;
			}

			// The payload is parsed even when response_code is not "0000".
			if ( !json.isNull("items") ) {
				JSONArray jarray = json.getJSONArray("items");
				dataResult.list = new ArrayList<DataTO>();
				for ( int i = 0; i < jarray.length(); i++ ) {
					JSONObject o = jarray.getJSONObject(i);
					DataTO b = new DataTO();
					if ( ! o.isNull("name") ) {
						b.name = o.getString("name");
					}
					if ( ! o.isNull("bank_id") ) {
						// bank_id is stored in the tid field.
						b.tid = o.getInt("bank_id");
					}
					dataResult.list.add(b);
				}
				return;
			}

			// A body holding both "products" and "order" yields only the product list, since the
			// earlier key returns first.
			if ( !json.isNull("products") ) {
				JSONArray jarray = json.getJSONArray("products");
				dataResult.list = new ArrayList<DataTO>();
				for ( int i = 0; i < jarray.length(); i++ ) {
					JSONObject o = jarray.getJSONObject(i);
					TO_Bank b = new TO_Bank();
					b.parser(o);
					dataResult.list.add(b);					
				}
				return;
			}

			if ( !json.isNull("product") ) {
				JSONObject o = json.getJSONObject("product");
				TO_Bank b = new TO_Bank();
				b.parser(o);
				dataResult.to = b;					
				return;
			}

			if ( !json.isNull("orders") ) {
				JSONArray jarray = json.getJSONArray("orders");
				dataResult.list = new ArrayList<DataTO>();
				for ( int i = 0; i < jarray.length(); i++ ) {
					JSONObject o = jarray.getJSONObject(i);
					TO_Bank b = new TO_Bank();
					b.parser(o);
					dataResult.list.add(b);					
				}
				return;
			}

			if ( !json.isNull("order") ) {
				JSONObject o = json.getJSONObject("order");
				TO_Bank b = new TO_Bank();
				b.parser(o);
				dataResult.to = b;					
				return;
			}

			if ( !json.isNull("records") ) {
				JSONArray jarray = json.getJSONArray("records");
				dataResult.list = new ArrayList<DataTO>();
				for ( int i = 0; i < jarray.length(); i++ ) {
					JSONObject o = jarray.getJSONObject(i);
					TO_Xiu b = new TO_Xiu();
					b.parser(o);
					dataResult.list.add(b);					
				}
				return;
			}

			if ( !json.isNull("record") ) {
				JSONObject o = json.getJSONObject("record");
				TO_Xiu b = new TO_Xiu();
				b.parser(o);
				dataResult.to = b;					
				return;
			}
			
			// No payload key found leaves list and to unset even on success.
			return;
		}
	}
}
