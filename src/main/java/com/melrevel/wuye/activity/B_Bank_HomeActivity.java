/*
 * Shows two paged lists of bank appointment orders, key 0 for unhandled and key 1 for handled,
 * switched by a two-button bar under the title. Each key has its own BaseListView in listMap and
 * its own ZdAdapter in adaperMap. next loads one page at a time and passes the adapter's nowId as
 * the cursor. requestList sends the key plus one as the list type, appends or replaces rows and
 * moves the cursor to the last row's order_id. Pull-to-refresh and the public onRefresh reset the
 * page counter and cursor before asking again.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.melrevel.wuye.data.Parser_B;
import com.melrevel.wuye.data.TO_Bank;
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

public class B_Bank_HomeActivity extends A_BaseActivity implements
		UIConstants {
	LinearLayout layout;
	TitleView titleView;
	/**
	 * Set in initContentView and cleared in onDestroy, so other screens must check it for null
	 * before calling onRefresh.
	 */
	public static B_Bank_HomeActivity instance;
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	public static void start(Context context)
	{
		Intent intent = new Intent(context, B_Bank_HomeActivity.class);
		context.startActivity(intent);
	}

	@Override
	public View initContentView() {
		instance = this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();
		
		titleView = new TitleView(this);
		titleView.setText("预约申请");
		layout.addView(titleView, -1, UIUtil.i(147));
		
		initTitlte();

		initListView();
		
		
		return layout;
	}
	
	//有两个button的布局
	private void initTitlte()
	{
		TwoButtonView tbv = new TwoButtonView(getContext());
		layout.addView(tbv, -1,-2);
		tbv.setText("未处理", "已处理");
		tbv.setListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showList(0);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showList(1);
			}
		});
	}

	Map<Integer, BaseListView> listMap;
	Map<Integer, ZdAdapter> adaperMap;

	RelativeLayout llayout;

	private void initListView()
	{
		llayout = new RelativeLayout(getContext());
		layout.addView(llayout, -1, -1);

		listMap = new HashMap<Integer, BaseListView>();

		adaperMap = new HashMap<Integer, ZdAdapter>();
		
		// Both lists must exist before showList(0), because its loop shows the chosen key, hides
		// every other key and then loads the chosen list's first page.
		initListView(1);
		initListView(0);

		showList(0);
	}
	
	public void showList(int current)
	{		
		// Tapping a tab also calls next, so each tap fetches that list's next page unless it is
		// mid-load or already at its end.
		for (int id : listMap.keySet()) {
			BaseListView view = listMap.get(id);
			if (id == current) view.setVisibility(View.VISIBLE);
			else view.setVisibility(View.GONE);
		}

		next(current);
	}

	private void initListView(final int id)
	{
		BaseListView blv = new BaseListView(this);
		llayout.addView(blv, -1, -1);
		blv.setBackgroundColor(COLOR_BG);

		ZdAdapter adapter = new ZdAdapter(id);
		adaperMap.put(id, adapter);
		
		blv.committee_list.setAdapter(adapter);
		blv.committee_list.setDividerHeight(0);
		blv.committee_list.finishedLoad("");
		// Pull-to-refresh goes through refresh, which passes isRefresh true so the pull indicator
		// is closed when the reply arrives.
		blv.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			@Override
			public void onRefresh()
			{
				refresh(id);
			}
		});

		listMap.put(id, blv);

		blv.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId)
			{
				// When the list is empty the only row is the placeholder, so list.get throws and
				// the tap is ignored by this catch.
				try {
					TO_Bank to = (TO_Bank) adaperMap.get(id).list.get(position);
					B_BankDetailActivity.start(getContext(), to);
				} catch (Exception e) {
				}
			}
		});
	}

	private void next(final int id)
	{
		final BaseListView lv = listMap.get(id);
		// This guard stops duplicate requests while one is pending, and stops all further paging
		// once a reply has marked the list ended.
		if (lv.isLoading || lv.isEnd) return;

		lv.isLoading = true;
		lv.pn++;

		// The page counter goes up before the request. Only the first page, where the counter
		// reaches 1 or less, shows the full loading view.
		if (lv.pn <= 1) {
			lv.showLoadingView();
		} else {
			lv.hideLoadingView();

		}

		// isRefresh and isClean are both false, so the rows of this page are appended after the
		// rows already shown.
		requestList(2, adaperMap.get(id).nowId, false, false, id);
	}

	/**
	 * Public entry for other screens. It returns early if the lists are not built yet, and unlike
	 * refresh it does not close a pull indicator.
	 */
	public void onRefresh(final int id)
	{
		if (listMap == null) return;
		
		BaseListView lv = listMap.get(id);
		
		lv.isLoading = true;
		// Setting pn back to 1 makes any reply still pending for an older page fail the _pn check
		// in requestList and be dropped.
		lv.pn = 1;
		lv.isEnd = false;
		adaperMap.get(id).nowId = "0";
		requestList(2, adaperMap.get(id).nowId, false, true, id);
	}
	
	private void refresh(final int id)
	{
		BaseListView lv = listMap.get(id);
		
		lv.isLoading = true;
		lv.pn = 1;
		lv.isEnd = false;
		adaperMap.get(id).nowId = "0";
		requestList(2, adaperMap.get(id).nowId, true, true, id);
	}

	private void requestList(final int type, final String id,
			final boolean isRefresh, final boolean isClean, final int idx)
	{
		final BaseListView baseListView = listMap.get(idx);
		
		// idx is the list key and id is the paging cursor, so key 0 asks for type 1 and key 1 asks
		// for type 2.
		List<NameValuePair> list = DataManager.getBankOrderList(idx+1,id);

		// Snapshot of the page counter for this request. For example, if page 3 is pending when a
		// refresh resets pn to 1, page 3's reply no longer matches and is ignored.
		final int _pn = baseListView.pn;
	
		DataManager.get().request(Constant.bankListUrl, false, new Parser_B(),
				list, new DataListener() {
					@Override
					public void onFail(DataResult result)
					{
						if (_pn != baseListView.pn) return;
						
						baseListView.hideLoadingView();
						baseListView.committee_list.finishedLoad("");
						if (isRefresh)
							baseListView.pullRefreshView.finishRefresh();
						baseListView.isLoading = false;
						// A failed load marks the list ended, so next stops paging until a refresh
						// clears isEnd.
						baseListView.isEnd = true;
					}

					@Override
					public void onCompleted(DataResult result)
					{
						if (_pn != baseListView.pn) return;
						
						baseListView.isLoading = false;
						baseListView.hideLoadingView();

						// Old rows are cleared only when the new reply arrives, so they stay
						// visible while a refresh is running.
						if (isClean) {
							adaperMap.get(idx).list.clear();
						}

						if (isRefresh) {
							baseListView.pullRefreshView.finishRefresh();
						}

						if (result.list != null && result.list.size() > 0) {
							adaperMap.get(idx).list.addAll(result.list);

							try {
								// The next page is requested after the last row's order_id. If the
								// cast fails, the cursor keeps its old value.
								TO_Bank to = (TO_Bank) result.list.get(result.list
										.size() - 1);
								adaperMap.get(idx).nowId = to.order_id + "";
							} catch (Exception e) {
							}

							baseListView.isEnd = false;
						} else {
							// An empty page ends the list.
							baseListView.isEnd = true;
						}

						if (baseListView.isEnd) {
							// The completion text is shown only when more than 10 rows are loaded.
							// With 10 rows or fewer the footer text stays empty.
							if (adaperMap.get(idx).list.size() <= 10)
								baseListView.committee_list.finishedLoad("");
							else
								baseListView.committee_list.finishedLoad("加载已完成");
						}
						adaperMap.get(idx).notifyDataSetChanged();
					}
				});
	}

	@Override
	public int initLayoutView() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewListener() {

	}

	/**
	 * Holds the rows and paging cursor for one list key. id chooses the empty-state text and
	 * image.
	 */
	class ZdAdapter extends BaseAdapter
	{
		int id;
		List<DataTO> list = new ArrayList<DataTO>();
		boolean isNull = false;
		public String nowId = "0";
		public String firstId = "0";

		NoDataView nv;
		public ZdAdapter(int id)
		{
			this.id = id;
		}

		@Override
		public int getCount()
		{
			int count = 0;

			if (list != null)
				count = list.size();

			// An empty list reports one row so that getView can draw the NoDataView placeholder.
			// isNull is set here and read by getView.
			if (count == 0) {
				isNull = true;
				count = 1;
			} else
				isNull = false;

			return count;
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (isNull) {
				if (nv == null) {
					nv = new NoDataView(getContext());
				}
				
				if (id == 0) {
					nv.onShow("暂无预约申请", R.drawable.no_bank);
				} else {
					nv.onShow("暂无已处理订单        ", R.drawable.no_yes);
				}
				return nv;
			}
			// Prefetches the next page while one of the last rows is drawn. For example, with 20
			// rows, positions 16 to 19 call next.
			if (position > getCount() - 5) {
				if (!listMap.get(id).isEnd)
					next(id);
			}

			TO_Bank to = (TO_Bank) list.get(position);

			X_TaskItem item;
			// After data arrives the recycled view may be the placeholder, so it is replaced with
			// a new item instead of being cast.
			if (convertView == null || convertView == nv)
				item = new X_TaskItem(getContext());
			else
				item = (X_TaskItem) convertView;

			item.name.setText(to.product_name);
			item.time.setText(to.order_date);
			item.showJiantou(true);
			item.showTiltle(false);

			return item;
		}

	}

}
