/*
 * Shows the repair orders in two tabs: tab 0 holds new reports and tab 1 holds handled ones. Each
 * tab has its own BaseListView and ZdAdapter, stored in listMap and adaperMap under the same tab
 * id. showList makes one tab visible and asks next() for a page. Pages come from requestList,
 * which uses the adapter's nowId as a cursor and appends the results. Scrolling near the bottom of
 * a list calls next() again. Pull-to-refresh calls refresh(), which resets the cursor and replaces
 * the rows. The paging state (pn, isLoading, isEnd) is kept on each BaseListView.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTO;
import com.melrevel.wuye.data.Parser_Xiu;
import com.melrevel.wuye.data.TO_Xiu;
import com.melrevel.wuye.ui.BaseListView;
import com.melrevel.wuye.ui.NoDataView;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.TwoButtonView;
import com.melrevel.wuye.ui.UIConstants;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.ui.X_TaskItem;
import com.silinkeji.wuguan.R;
import com.zthdev.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/***
 * 维修报修首页
 *
 *
 */
public class B_Xiu_HomeActivity extends A_BaseActivity implements
		UIConstants {
	/**
	 * Set in initContentView and cleared in onDestroy, so it is non-null only while this screen
	 * exists.
	 */
	public static B_Xiu_HomeActivity current;
	public static void start(Context c){
		c.startActivity(new Intent(c, B_Xiu_HomeActivity.class));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		current = null;
	}
	
	LinearLayout layout;
	private TitleView titleView;

	@Override
	public View initContentView() {
		current = this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();
		
		//title------------->
		titleView = new TitleView(this);
		titleView.setText("物业报修");
		layout.addView(titleView, -1, UIUtil.scaleX(147));
		
		initTitlte();
		initListView();
		
		return layout;
	}
	
	/**
	 * Each button sets isqiehuan before showList, so the first page fetched after a tab switch
	 * replaces the old rows instead of being appended.
	 */
	private void initTitlte(){
		TwoButtonView twoBt = new TwoButtonView(getContext());
		layout.addView(twoBt, -1, -2);
		twoBt.setText("报修", "已处理");
		twoBt.setListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isqiehuan = true;
				showList(0);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isqiehuan = true;
				showList(1);
			}
		});
	}
	
	RelativeLayout llayout;
	/**
	 * Keyed by tab id, 0 or 1. Both maps are filled only by initListView(int), and every later
	 * method looks up the list and adapter by the same id.
	 */
	Map<Integer, BaseListView> listMap;
	Map<Integer, ZdAdapter> adaperMap;
	private void initListView() {
		llayout = new RelativeLayout(getContext());
		layout.addView(llayout, -1, -1);
		listMap = new HashMap<Integer, BaseListView>();
		adaperMap = new HashMap<Integer, B_Xiu_HomeActivity.ZdAdapter>();
		// Both tabs must exist before showList(0), because showList loops over listMap and next()
		// reads adaperMap.
		initListView(1);
		initListView(0);
		showList(0);
	}
	
	public void showList(int id){
		for (int i : listMap.keySet()) {
			BaseListView baseListView = listMap.get(i);
			if (i == id) {
				baseListView.setVisibility(View.VISIBLE);
			}else {
				baseListView.setVisibility(View.GONE);
			}
		}
		next(id);
	}

	/**
	 * Builds one tab's list and registers it in both maps. The id captured here decides the
	 * request type, the empty text and the detail mode.
	 */
	private void initListView(final int id) {
		BaseListView listView = new BaseListView(this);
		llayout.addView(listView, -1, -1);
		listView.setBackgroundColor(COLOR_BG);
		ZdAdapter adapter = new ZdAdapter(id);
		adaperMap.put(id, adapter);
		listView.committee_list.setAdapter(adapter);
		listView.committee_list.setDividerHeight(0);
		listView.committee_list.finishedLoad("");
		listView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				refresh(id);
			}
		});
		listMap.put(id, listView);
		listView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
				try {
					// When the list is empty, the only row is the NoDataView placeholder, so
					// list.get(position) throws and the catch ignores the click.
					ZdAdapter zdAdapter = adaperMap.get(id);
					TO_Xiu to = (TO_Xiu) zdAdapter.list.get(position);
					// Tells the detail screen whether the order comes from the handled tab.
					B_XiuDetailActivity.isFinished = (id == 1);
					B_XiuDetailActivity.start(getContext(), to);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Returns early while a request is running or after the last page. Otherwise it advances pn
	 * first, so pn 1 marks the first page, which shows the full loading view. Later pages keep the
	 * rows visible.
	 */
	private void next(int id) {
		BaseListView baseListView = listMap.get(id);
		Log.e("Info",""+"------next-------"+baseListView.isEnd+"--------baseListView.isLoading-------"+baseListView.isLoading);
		if (baseListView.isLoading || baseListView.isEnd) {
			return;
		}
		baseListView.isLoading = true;
		baseListView.pn++;
		if (baseListView.pn <= 1) {
			baseListView.showLoadingView();
		} else {
			baseListView.hideLoadingView();
		}
		// On a tab switch only a first-page request cleans the list (isClean true). The flag is consumed
		// right away, so later pages append.
		if (isqiehuan) {
			requestList(2, adaperMap.get(id).nowId, false, baseListView.pn <= 1, id);
			isqiehuan = false;
		}else {
			requestList(2, adaperMap.get(id).nowId, false, false, id);
		}
	}
	/**
	 * Tab-switch flag. It is read and reset by next().
	 */
	private boolean isqiehuan;
	
	 /***
	  * 刷新当前页面的数据
	  * @param id
	  */
	public void onRefresh(int id) {
		if(listMap == null) return;
		BaseListView baseListView = listMap.get(id);
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		adaperMap.get(id).nowId = "0";
		requestList(2, adaperMap.get(id).nowId, false, true, id);
	}
	
	/**
	 * Called by the pull-to-refresh listener. It sets pn to 1 directly, without the increment in
	 * next(), and asks for both the refresh to finish and the list to be cleared.
	 */
	private void refresh(int id) {
		BaseListView baseListView = listMap.get(id);
		baseListView.isLoading = true;
		baseListView.pn = 1;
		baseListView.isEnd = false;
		adaperMap.get(id).nowId = "0";
		requestList(2, adaperMap.get(id).nowId, true, true, id);
	}

	/**
	 * Sends tab id + 1 as the list type and last_id as the cursor. The limit parameter is not
	 * sent.
	 */
	private void requestList(final int limit, final String last_id, final boolean isRefresh, final boolean isClean, final int id) {
		final BaseListView baseListView = listMap.get(id);
		String url = Constant.url + "v1/property/property_repair_list";
		List<NameValuePair> pairs = DataManager.getXiuList( 1 + id, last_id);
		// This pn is captured so a reply can be matched to the page state it was requested for.
		final int pn = baseListView.pn;
		
		Log.e("Info",""+"-----************----requestList---pn--->"+pn);
		
		DataManager.get().request(url, false, new Parser_Xiu(), pairs, new DataListener() {
			@Override
			public void onCompleted(final DataResult dataResult) {
				Log.e("Info",""+"-----************----获取----报修列表---dataResult.resultString------>"+dataResult.resultString);
				// The reply is dropped if pn has changed since the request was sent. For example,
				// if a page-3 request is in flight and the user pulls to refresh, pn becomes 1 and
				// the page-3 reply is ignored.
				if (pn != baseListView.pn) {
					return;
				}
				baseListView.isLoading = false;
				baseListView.hideLoadingView();
				
				if(isClean) adaperMap.get(id).list.clear();
				if (isRefresh) baseListView.pullRefreshView.finishRefresh();
				
				if (dataResult.list != null && dataResult.list.size() > 0) {
					ZdAdapter zda = adaperMap.get(id);
					zda.list.addAll(dataResult.list);
					try {
						ZdAdapter zdAdapter = adaperMap.get(id);
						TO_Xiu to = (TO_Xiu) dataResult.list.get(dataResult.list.size() - 1);
						// The last item's repair_id becomes the cursor for the next page.
						zdAdapter.nowId = to.repair_id + "";
					} catch (Exception e) {
					}
					// An empty or missing list marks the end of paging.
					baseListView.isEnd = false;
				} else {
					baseListView.isEnd = true;
				}
				if (baseListView.isEnd) {
					ZdAdapter zda = adaperMap.get(id);
					// Lists of 10 rows or fewer get an empty footer. Longer lists show the
					// loaded-all text.
					if(zda.list.size() <= 10){
						baseListView.committee_list.finishedLoad("");
					}else{
						baseListView.committee_list.finishedLoad("加载已完成");
					}
				}
				adaperMap.get(id).notifyDataSetChanged();
			}

			@Override
			public void onFail(final DataResult dataResult) {
				if (pn != baseListView.pn) {
					return;
				}
				baseListView.hideLoadingView();
				baseListView.committee_list.finishedLoad("");
				if (isRefresh) baseListView.pullRefreshView.finishRefresh();
				baseListView.isLoading = false;
				// Marking the list as ended stops scrolling from retrying. Only a refresh resets
				// isEnd.
				baseListView.isEnd = true;
			}
		});
	}
	

	@Override
	public void initData() {
	}

	@Override
	public int initLayoutView() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * Holds one tab's rows, its paging cursor nowId, and a reused placeholder view shown when the
	 * list is empty.
	 */
	class ZdAdapter extends BaseAdapter{
		List<DataTO> list = new ArrayList<DataTO>();
		boolean isNull = false;
		public String nowId = "0";
		public String firstId = "0";
		NoDataView nv;
		int id;

		public ZdAdapter(int id) {
			this.id = id;
		}

		@Override
		public int getCount() {
			// Reports one row when the list is empty, so getView can show the NoDataView. It
			// records that case in isNull, which getView reads.
			int s = list != null ? list.size() : 0;
			if (s == 0) {
				isNull = true;
				s = 1;
			} else {
				isNull = false;
			}
			return s;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (isNull) {
				if (nv == null) {
					nv = new NoDataView(getContext());
				}
				if (id == 0) {
					nv.onShow("暂无未处理报修订单", R.drawable.no_xiu);
				} else {
					nv.onShow("暂无已处理订单        ", R.drawable.no_yes);
				}
				return nv;
			}
			
			// Prefetches the next page when one of the last four rows is drawn. With 10 rows,
			// positions 6 to 9 call next().
			if (position > getCount() - 5 ) {
				if (!listMap.get(id).isEnd) {
					next(id);
				}
			}
			TO_Xiu to = (TO_Xiu) list.get(position);
			X_TaskItem view;
			// The recycled view may be the placeholder, which cannot be cast to X_TaskItem, so a
			// new item is created instead.
			if(convertView != null && convertView != nv){
				view = (X_TaskItem) convertView;
			}else {
				view = new X_TaskItem(getContext());
			}
			view.name.setText(to.title + "");
			view.time .setText(to.accept_date + "");
			view.showJiantou(true);
			view.showTiltle(false);
			return view;
		}
	}

}
