/*
 * Shows a titled screen holding a full-size Baidu MapView and passes the activity's resume, pause
 * and destroy events on to the map.
 */
package com.melrevel.wuye.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;
import com.melrevel.wuye.ui.TitleView;

public class X_MapActivity extends A_BaseActivity {

	LinearLayout layout;
	MapView mMapView;

	@Override
	public void initData() {
	}

	@Override
	public View initContentView() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		// 头部标题ui
		TitleView tv = new TitleView(this);
		layout.addView(tv, -1, -2);
		tv.setText("地图位置");

		mMapView = new MapView(this);
		// Takes all space left under the title bar.
		layout.addView(mMapView, -1, -1);

		return layout;
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * Each lifecycle override calls the activity's own method first, then the map's method of the
	 * same name.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
