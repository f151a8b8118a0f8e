/*
 * Shows the organizations passed in the "orgList" extra as a list and sends the chosen one back to
 * the caller with result code 1314. Tapping a row returns its id and name as "orgId" and
 * "orgName", while a touch that no view handles returns "orgId" 0; both then finish. The adapter
 * reads the shared data list, which onCreate fills only when orgList is non-empty.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.melrevel.wuye.baoixu_tianyueheng.data.Organize;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门列表弹出页面
 */
public class MyDropPopupWindowActivity extends Activity{
	private List<Organize> data;
	private MyAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_dialog);
		
		listView = (ListView) findViewById(R.id.main_dialog_layout);
		// When orgList is null or empty, data stays null and no adapter is set, so the list shows
		// no rows.
		ArrayList<Organize> orgList = (ArrayList<Organize>) getIntent().getSerializableExtra("orgList");
		if(orgList != null && orgList.size() > 0){
			data = new ArrayList<Organize>();
			data.addAll(orgList);
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			int listHeight4item = orgList.size();
			// Up to 4 items keep the layout's own height; more than 4 cap it at 750 pixels. For
			// example, 6 items give 750 and 3 items keep the layout height.
			if(listHeight4item > 4){
				params.height = 750;
				listView.setLayoutParams(params);
				listView.invalidate();
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				Intent intent = new Intent();
				// Row clicks only exist once the adapter is set, so data is filled by the time
				// this runs.
				intent.putExtra("orgId", data.get(position).getId());
				intent.putExtra("orgName", data.get(position).getOrganizeName());
				setResult(1314, intent);
				Log.e("MyDropPopupWindow", "---orgId-->"+data.get(position).getId());
				finish();
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}
	/***
	 * 点击空白处关闭
	 * **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for touches that no view consumed; it returns "orgId" 0 under the same code 1314 in
		// place of a row's id.
		Intent intent = new Intent();
		intent.putExtra("orgId", 0);
		setResult(1314, intent);
		Log.e("MyDropPopupWindow", "---onTouchEvent-->");
		finish();
		return true;
	}
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_top_dialog, null);
			TextView tv_roleNameId = (TextView) view.findViewById(R.id.tv_roleNameId);
			tv_roleNameId.setText(data.get(position).getOrganizeName());
			return view;
		}
	}
}
