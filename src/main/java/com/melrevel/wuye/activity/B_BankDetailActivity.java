/*
 * Detail screen for one bank order. start stores the order id in a static field before launching.
 * The layout is built in code as a vertical stack: title, loading page, no-data view and a
 * scrolling detail view. initData requests the details for that id. On status 1 it hands the
 * parsed TO_Bank to the detail view; otherwise it shows the no-data view, which reloads on click.
 * The live screen is exposed through the static instance so other code can call
 * notifyDataSetChanged.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.Parser_B;
import com.melrevel.wuye.data.TO_Bank;
import com.melrevel.wuye.ui.B_Bank_Detail;
import com.melrevel.wuye.ui.NoDataView;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.UIConstants;
import com.silinkeji.wuguan.R;

import java.util.List;

import org.apache.http.NameValuePair;

public class B_BankDetailActivity extends A_BaseActivity implements UIConstants{
	public static B_BankDetailActivity instance;
	
	B_Bank_Detail detailView;
	NoDataView noDataView;
	View loadingLayout;
	LinearLayout layout;
	/**
	 * Static so start can set it before the activity exists. A later start overwrites it for any
	 * screen already open.
	 */
	static int order_id;
	
	public static void start(Context context,TO_Bank bank){
		order_id=bank.order_id;
		context.startActivity(new Intent(context, B_BankDetailActivity.class));
	}
	
	@Override
	public void initViewListener() {}
	
	
	@Override
	public View initContentView() {
		// Set during onCreate and cleared in onDestroy after super, so instance is non-null only
		// while a screen is alive.
		instance=this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		
		TitleView title = new TitleView(getContext());
		title.setText("详情");
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the title spans the full width at its
		// content height.
		layout.addView(title, -1, -2);
		
		loadingLayout = inflate(R.layout.loading_page);
		layout.addView(loadingLayout, -1, -1);
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		noDataView = new NoDataView(this);
		layout.addView(noDataView, -1, -1);
		noDataView.setVisibility(View.GONE);
		
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
		ScrollView scrollView = new ScrollView(this);
		layout.addView(scrollView, -1, -1);
		scrollView.setBackgroundColor(COLOR_BG_GRAY);
		detailView = new B_Bank_Detail(getContext());
		scrollView.addView(detailView, -1, -1);

		return layout;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance=null;
	}
	
	@Override
	public int initLayoutView() {
		// A negative id makes the base class build the screen from initContentView.
		return -1;
	}
	

	@Override
	public void initData() {
		// detailView is assigned only in initContentView, so a call before the content is built
		// returns early.
		if(detailView==null)return;
		if(isLoading) return;//如果正在加载数据 则忽略本次请求
		loadingLayout.setVisibility(View.VISIBLE);
		isLoading=true;
		// The request carries the static order_id as a string.
		List<NameValuePair> pairs = DataManager.getBankOrder(order_id+"");
		DataManager.get().request(Constant.bankDetailsUrl, false, new Parser_B(),
				pairs, new DataListener() {
					@Override
					public void onFail(DataResult result) {
						isLoading=false;
						loadingLayout.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
						noDataView.onShow("点击即可刷新");
						toast("获取订单详情失败！");
					}

					@Override
					public void onCompleted(DataResult result) {
						isLoading=false;
						loadingLayout.setVisibility(View.GONE);
						// Only status 1 counts as success. Any other status shows the server's
						// info text when present, or a fixed failure message otherwise.
						if(result.status==1){
							TO_Bank bank = (TO_Bank) result.to;
							noDataView.setVisibility(View.GONE);
							detailView.setTO(bank);
						}else{
							noDataView.onShow("点击即可刷新");
							noDataView.setVisibility(View.VISIBLE);
							if(!TextUtils.isEmpty(result.info)) {
								toast(result.info);
							} else {
								toast("获取订单详情失败！");
							}
						}
					}
				});
	}
	
	/**
	 * Initialized when the object is constructed, so it is already false when onCreate first calls
	 * initData.
	 */
	boolean isLoading=false;
	
	/**
	 * Reloads through initData, so a call made while a request is in flight is ignored.
	 */
	public void notifyDataSetChanged(){
		initData();
	}

}
