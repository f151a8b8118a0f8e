/*
 * Shows the details of one repair order. start stores the order's repair_id in the static order_id
 * before launching, and initData posts that id to the repair-info endpoint and passes the parsed
 * TO_Xiu to a B_Xiu_Detail view. initContentView builds a loading page, a tap-to-retry NoDataView
 * and the scrolling detail view, and initData switches which of them is visible, while isLoading
 * keeps a second request from starting while one is pending. The static isFinished flag is copied
 * onto the detail view before its data is set.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.Parser_Xiu;
import com.melrevel.wuye.data.TO_Xiu;
import com.melrevel.wuye.ui.B_Xiu_Detail;
import com.melrevel.wuye.ui.NoDataView;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.UIConstants;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import java.util.List;

import org.apache.http.NameValuePair;

public class B_XiuDetailActivity extends A_BaseActivity implements UIConstants{
	
	public static B_XiuDetailActivity activityInstance;
	
	@Override
	public int initLayoutView() {
		return -1;
	}

	/**
	 * Static container for the detail view; it is set in initContentView and cleared in onDestroy,
	 * as is activityInstance, whatever instance they point to.
	 */
	public static RelativeLayout clayout;
	public static boolean isFinished = false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activityInstance = null;
		clayout = null;
	}
	
	@Override
	public void initViewListener() {}

	@Override
	public void initData() {
		// Returns early until initContentView has built the detail view, since both callbacks
		// write into ui.
		if(ui == null)
			return;
		if(isLoading)
			return;
		isLoading = true;
		loadingLayout.setVisibility(View.VISIBLE);
		String url = Constant.url + "v2/property/property_repair_info";
		List<NameValuePair> list = DataManager.getXiu(order_id + "");
		DataManager.get().request(url, false, new Parser_Xiu(), list, new DataListener() {
			@Override
			public void onFail(DataResult result) {
				LOG.test(result.errorMsg + "");
				isLoading = false;
				loadingLayout.setVisibility(View.GONE);
				nd.setVisibility(View.VISIBLE);
				nd.onShow("点击即可刷新");
				toast("获取报修详情失败！");
			}
			
			@Override
			public void onCompleted(DataResult result) {
				isLoading = false;
				loadingLayout.setVisibility(View.GONE);
				// Only status 1 fills the detail view; any other status shows the retry view with
				// the server's info text, or a default message when it is empty.
				if(result.status == 1){
					ui.isFinished = isFinished;
					ui.setTO((TO_Xiu) result.to);
					nd.setVisibility(View.GONE);
				}else{
					nd.onShow("点击即可刷新");
					nd.setVisibility(View.VISIBLE);
					
					if(!TextUtils.isEmpty(result.info)){
						toast(result.info);
					}else {
						toast("获取报修详情失败！");
					}
					
				}
			}
		});
	}

	public static void start(Context context, TO_Xiu to) {
		// The id travels in a static field rather than in the Intent, so this screen has to be
		// opened through start, and all instances share one order_id.
		order_id = to.repair_id;
		Intent i = new Intent(context, B_XiuDetailActivity.class);
		context.startActivity(i);
	}
	
	View loadingLayout;
	NoDataView nd;
	static int order_id;
	boolean isLoading = false;

	B_Xiu_Detail ui;
	LinearLayout layout;
	@Override
	public View initContentView() {
		activityInstance = this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		layout.setBackgroundColor(Color.WHITE);
		TitleView titleView = new TitleView(getContext());
		titleView.setText("报修详情");
		layout.addView(titleView, -1, -2);
		
		loadingLayout = inflate(R.layout.loading_page);
		layout.addView(loadingLayout, -1, -1);
		// The empty listener makes the loading page consume taps while a request runs.
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		nd = new NoDataView(this);
		layout.addView(nd, -1, -1);
		nd.setVisibility(View.GONE);
		// Tapping the no-data view retries initData, which does nothing while a request is still
		// pending.
		nd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
		clayout = new RelativeLayout(this);
		layout.addView(clayout, -1,-1);
		ScrollView scroll = new ScrollView(this);
		clayout.addView(scroll, -1, -1);
		scroll.setBackgroundColor(COLOR_BG_GRAY);
		ui = new B_Xiu_Detail(getContext());
		scroll.addView(ui, -1, -1);
		
		//屏幕宽度
		DisplayMetrics dMetrics = new DisplayMetrics();
		// The screen width in pixels is saved under "windowWidth" in preferences each time this
		// view is built.
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int width = dMetrics.widthPixels;
		PreferenceUtil.get().setInt("windowWidth", width);
		return layout;
	}
}
