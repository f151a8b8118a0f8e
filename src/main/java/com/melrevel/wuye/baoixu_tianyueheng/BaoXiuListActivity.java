/*
 * Shows three pages in a ViewPager, each a BaoXiuListFragment whose "status" argument is "doing",
 * "unpaid" or "done", under a row of three buttons with underline views. A button tap highlights
 * its tab and moves the pager, while a swipe reaches onPageSelected, which applies the same
 * highlighting. Both the back view and the "isNotifacationOpened" broadcast remove three
 * preference entries whose keys end in those statuses. The back view then finishes the activity,
 * and the broadcast returns to the first page. PushReceiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.melrevel.wuye.ui.TwoButtonView;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BaoXiuListActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout lin_baoxiulistId;
	private TextView tv_main_back,tv_main_title,tv_bottom_line1,tv_bottom_line2,tv_bottom_line3;
	private Button btn_unFinishId,btn_unPayedId,btn_finishedId;
	private ViewPager viewpager;
	private List<BaoXiuListFragment> dataList;
	private MyFragmentPageAdapter adapter;
	private BaoXiuListFragment fragment;
	private PushReceiver pReceiver;
	private TwoButtonView twoButtonViewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxiulist_tianyuehheng);
		pReceiver=new PushReceiver();
		// Paired with unregisterReceiver in onDestroy; an activity destroyed with this receiver
		// still registered leaks it.
		BaoXiuListActivity.this.registerReceiver(pReceiver, new IntentFilter("isNotifacationOpened"));

		lin_baoxiulistId=(LinearLayout)findViewById(R.id.lin_baoxiulistId);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		tv_main_back = (TextView) findViewById(R.id.tv_main_back);
		tv_main_back.setOnClickListener(this);
		tv_main_title=(TextView)findViewById(R.id.tv_main_title);
		tv_main_title.setText("物业报修");
		// Must run before unFinishTabSelected below, because the tab methods dereference these
		// buttons and underline views.
		initTopBar();

		// Insertion order fixes the page index: 0 is "doing", 1 "unpaid", 2 "done". This matches
		// the index checks in onPageSelected and the setCurrentItem calls in onClick.
		dataList = new ArrayList<>();
		BaoXiuListFragment fragment1 = new BaoXiuListFragment();
		Bundle bd1 = new Bundle();
		bd1.putString("status", "doing");
		fragment1.setArguments(bd1);
		dataList.add(fragment1);

		BaoXiuListFragment fragment2 = new BaoXiuListFragment();
		Bundle bd2 = new Bundle();
		bd2.putString("status", "unpaid");
		fragment2.setArguments(bd2);
		dataList.add(fragment2);

		BaoXiuListFragment fragment3 = new BaoXiuListFragment();
		Bundle bd3 = new Bundle();
		bd3.putString("status", "done");
		fragment3.setArguments(bd3);
		dataList.add(fragment3);

		viewpager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), dataList));

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}
			@Override
			public void onPageSelected(int i) {
				NBSEventTraceEngine.onPageSelectedEnter(i, this);
				if(i==0){
					unFinishTabSelected();
				}else if(i==1){
					unPayTabSelected();
				}else if(i==2){
					finishTabSelected();
				}
				NBSEventTraceEngine.onPageSelectedExit();
			}
			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		viewpager.setCurrentItem(0);
		// Highlights the first tab directly instead of relying on the page listener for the
		// initial state.
		unFinishTabSelected();
	}

	private void initTopBar() {
		btn_unFinishId=(Button) findViewById(R.id.btn_unFinishId);
		btn_unFinishId.setOnClickListener(this);
		tv_bottom_line1=(TextView) findViewById(R.id.tv_bottom_line1);
		btn_unPayedId=(Button) findViewById(R.id.btn_unPayedId);
		btn_unPayedId.setOnClickListener(this);
		tv_bottom_line2=(TextView) findViewById(R.id.tv_bottom_line2);
		btn_finishedId=(Button) findViewById(R.id.btn_finishedId);
		btn_finishedId.setOnClickListener(this);
		tv_bottom_line3=(TextView) findViewById(R.id.tv_bottom_line3);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_unFinishId:
			unFinishTabSelected();
			// Highlighting is repeated by onPageSelected when the page actually changes; the tab
			// methods set fixed states, so running them twice is harmless.
			viewpager.setCurrentItem(0);
			break;
		case R.id.btn_unPayedId:
			unPayTabSelected();
			viewpager.setCurrentItem(1);
			break;
		case R.id.btn_finishedId:
			finishTabSelected();
			viewpager.setCurrentItem(2);
			break;
		case R.id.tv_main_back:
			// Keys are "baoxiuJson_" followed by each page status; all three are removed before
			// finishing.
			PreferenceUtil.get().remove("baoxiuJson_doing");
			PreferenceUtil.get().remove("baoxiuJson_unpaid");
			PreferenceUtil.get().remove("baoxiuJson_done");
			BaoXiuListActivity.this.finish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Hands out the prebuilt fragments from the list it was given rather than creating new ones,
	 * so the page count is always the list size.
	 */
	class MyFragmentPageAdapter extends FragmentStatePagerAdapter {
		List<BaoXiuListFragment> list;

		public MyFragmentPageAdapter(FragmentManager fm, List<BaoXiuListFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int i) {
			return list.get(i);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Each of the three tab methods selects exactly one button and shows exactly one underline.
	 * INVISIBLE rather than GONE keeps the hidden lines' space, so the row does not shift.
	 */
	private void finishTabSelected() {
		btn_finishedId.setSelected(true);
		btn_unFinishId.setSelected(false);
		btn_unPayedId.setSelected(false);
		tv_bottom_line1.setVisibility(View.INVISIBLE);
		tv_bottom_line2.setVisibility(View.INVISIBLE);
		tv_bottom_line3.setVisibility(View.VISIBLE);
	}

	private void unPayTabSelected() {
		btn_unFinishId.setSelected(false);
		btn_unPayedId.setSelected(true);
		btn_finishedId.setSelected(false);
		tv_bottom_line1.setVisibility(View.INVISIBLE);
		tv_bottom_line2.setVisibility(View.VISIBLE);
		tv_bottom_line3.setVisibility(View.INVISIBLE);
	}

	private void unFinishTabSelected() {
		btn_unFinishId.setSelected(true);
		btn_unPayedId.setSelected(false);
		btn_finishedId.setSelected(false);
		tv_bottom_line1.setVisibility(View.VISIBLE);
		tv_bottom_line2.setVisibility(View.INVISIBLE);
		tv_bottom_line3.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears the same three preference entries as the back view and returns to page 0. Tab
	 * highlighting is left to onPageSelected, which fires only if the page actually changes.
	 */
	class PushReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (viewpager!=null){
				PreferenceUtil.get().remove("baoxiuJson_doing");
				PreferenceUtil.get().remove("baoxiuJson_unpaid");
				PreferenceUtil.get().remove("baoxiuJson_done");
				viewpager.setCurrentItem(0);
				Log.e("Info","收到广播");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration at the start of onCreate.
		BaoXiuListActivity.this.unregisterReceiver(pReceiver);
		super.onDestroy();
	}
}
