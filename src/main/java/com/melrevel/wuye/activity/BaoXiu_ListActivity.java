/*
 * Shows the property repair requests in two tabs, unprocessed and processed, each with its own
 * list, and pages through them from the server. Tab switches, pull-to-refresh, the empty-state
 * view and scrolling to the bottom all go through getData, which either starts over with cursor
 * "0" or continues from the last repair_id received. Every first-page request takes a new sequence
 * number, and replies carrying an older number are dropped, so a slow reply cannot write into a
 * list that has since been reset. The currentStatusRefresh and currentListRefrsh fields record
 * which tab and which list the shared listeners act on.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 物业报修
 */
public class BaoXiu_ListActivity extends A_BaseActivity implements UIConstants
{

	/**
	 * Opens the list screen from any context. No extras are needed because the first tab's data is
	 * loaded when the view is built.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, BaoXiu_ListActivity.class);
		context.startActivity(intent);

	}

	/**
	 * Static handle to the live screen, set when the view is built.
	 */
	public static BaoXiu_ListActivity instance = null;
	private LinearLayout layout;
	private TitleView titleView;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cleared only when it still points at this screen, so a newer instance created before
		// this one is destroyed keeps its reference.
		if (instance == this)
		{
			instance = null;
		}
	};

	@Override
	public int initLayoutView()
	{
		return -1;
	}

	@Override
	public View initContentView()
	{
		// Builds a vertical layout from a title bar, the tab buttons and the list area, then loads
		// page one of the unprocessed tab.
		instance = this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();

		titleView = new TitleView(this);
		titleView.setText("物业报修");
		layout.addView(titleView, -1, UIUtil.scaleX(147));
		this.initTitlte();
		this.initListView();

		currentStatusRefresh = 1;
		// currentListRefrsh is assigned inside the call, so the first request and later refreshes
		// both target baoXiuList.
		getData(currentStatusRefresh, "0", currentListRefrsh = baoXiuList, false);
		return layout;
	}

	@Override
	public void initViewListener()
	{

	}

	private BaseListView baseListView;
	private RelativeLayout llayout;
	private void initListView()
	{
		llayout = new RelativeLayout(getContext());
		layout.addView(llayout, -1, -1);

		baseListView = new BaseListView(this);
		llayout.addView(baseListView, -1, -1);
		baseListView.setBackgroundColor(COLOR_BG);

		nodataView = new NoDataView(this);
		llayout.addView(nodataView, -1, -1);
		nodataView.setVisibility(View.GONE);
		nodataView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the empty-state view retries page one of whichever tab is active.
				getData(currentStatusRefresh, "0", currentListRefrsh, false);
			}
		});

		baoXiuList = new ArrayList<DataTO>();
		dealList = new ArrayList<DataTO>();

		// Both lists are created before the adapter, so getCount always has a list to read.
		adapter = new MyAdapter(baoXiuList, 1);// 先显示"未处理"的列表
		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list.setDividerHeight(0);
		baseListView.committee_list.finishedLoad("");

		baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// isLoading stops a second pull from starting while one is still running. Clearing
				// isEnd lets paging resume after the refresh.
				if (baseListView.isLoading)
					return;
				baseListView.isLoading = true;
				baseListView.isEnd = false;
				lastRepairIds = "-1";
				getData(currentStatusRefresh, "0", currentListRefrsh, true);
			}
		});

		baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// The tag is the TO_Xiu that MyAdapter.getView attached to the row. The detail
					// screen's static isFinished flag is set from the active tab before it opens.
					// Any exception in this handler is caught, and the tap then does nothing.
					TO_Xiu to = (TO_Xiu) view.getTag();
					if (currentStatusRefresh == 1)
					{
						B_XiuDetailActivity.isFinished = false;
					}
					else if (currentStatusRefresh == 2)
					{
						B_XiuDetailActivity.isFinished = true;
					}
					B_XiuDetailActivity.start(getContext(), to);
				}
				catch (Exception e)
				{

				}
			}
		});

		baseListView.committee_list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Fires when the last row is visible and the list is not marked ended, for example
				// last position 9 with 10 items. isLoad stops a second request while one is
				// running, and nextRepairId is the paging cursor.
				if (baseListView.committee_list.getLastVisiblePosition() + 1 == totalItemCount && !baseListView.isEnd)
				{
					if (isLoad)
					{
						return;
					}
					getData(currentStatusRefresh, nextRepairId, currentListRefrsh, false);
				}
			}
		});
	}

	private void initTitlte()
	{
		TwoButtonView buttonView = new TwoButtonView(getContext());
		layout.addView(buttonView, -1, -2);
		// Each button clears its own list, fits a fresh adapter for that status, asks for page one
		// and makes that tab current. The requests are already sent before currentStatusRefresh
		// changes, but getData works only from its own arguments.
		buttonView.setText("报修", "已处理");
		buttonView.setListeners(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				baoXiuList.clear();
				adapter = new MyAdapter(baoXiuList, 1);
				baseListView.committee_list.setAdapter(adapter);
				getData(1, "0", baoXiuList, false);
				currentStatusRefresh = 1;
				currentListRefrsh = baoXiuList;
				baseListView.isEnd = false;
				baseListView.committee_list.finishedLoad("");
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dealList.clear();
				adapter = new MyAdapter(dealList, 2);
				baseListView.committee_list.setAdapter(adapter);
				getData(2, "0", dealList, false);
				currentStatusRefresh = 2;
				currentListRefrsh = dealList;
				baseListView.isEnd = false;
				baseListView.committee_list.finishedLoad("");
			}
		});
	}

	@Override
	public void initData()
	{

	}

	/**
	 * Active tab: 1 means unprocessed, 2 means processed.
	 */
	private int currentStatusRefresh;//当前刷新的状态 1:未处理; 2:已处理。
	private List<DataTO> baoXiuList;
	private List<DataTO> currentListRefrsh;//当前刷新的列表
	private List<DataTO> dealList;
	private MyAdapter adapter;
	private NoDataView nodataView;
	/**
	 * True while a request is running. Only a reply that is not stale resets it.
	 */
	private boolean isLoad;
	private int pageSize = 10;
	/**
	 * Size of the last reply that was not stale. Paging requests are refused unless it is at least
	 * 10.
	 */
	private int dataPageSize;//服务器返回的数据集合大小
	/**
	 * repair_id of the last item received, sent as the cursor for the next page.
	 */
	private String nextRepairId = "-1";
	private String lastRepairIds = "-1";
	/**
	 * Raised on every first-page request and captured by each reply callback.
	 */
	private int requestSeq;

	// A reply to a request that a newer first-page request replaced is dropped; a pull refresh
	// still ends.
	private boolean isStale(int seq, boolean isfresh)
	{
		// Returns true when a newer first-page request has replaced this reply. For a pull refresh
		// it still stops the refresh animation so the pull view is not left stuck.
		if (seq == requestSeq)
		{
			return false;
		}
		if (isfresh)
		{
			baseListView.pullRefreshView.finishRefresh();
			baseListView.isLoading = false;
		}
		return true;
	}

	/**
	 * 网络请求
	 */
	private void getData(final int currentStatus, final String lastRepairId, final List<DataTO> currentList, final boolean isfresh)
	{
		// A page request (cursor other than "0") goes ahead only if the previous reply was full.
		// For example, a reply of 4 items sets dataPageSize to 4, and the next scroll request
		// returns here.
		if (!lastRepairId.equals("0") && dataPageSize < 10)
		{
			//不为10不给请求
			return;
		}
		isLoad = true;
		if (lastRepairId.equals("0"))
		{
			// Only first-page requests bump the sequence. Page requests share the current number,
			// so they are dropped once a newer reset happens.
			requestSeq++;
		}
		final int seq = requestSeq;
		String url = Constant.url + "v1/property/property_repair_list";
		final List<NameValuePair> pairs = DataManager.getXiuList(currentStatus, lastRepairId);
		DataManager.get().request(url, false, new Parser_Xiu(), pairs, new DataListener()
		{
			@Override
			public void onCompleted(final DataResult result)
			{
				if (isStale(seq, isfresh))
				{
					return;
				}
				isLoad = false;
				baseListView.hideLoadingView();
				if (isfresh)
				{
					baseListView.pullRefreshView.finishRefresh();
					baseListView.isLoading = false;
					if (currentListRefrsh != null)
					{
						// On a refresh the active list is emptied before the new page is added, so
						// rows are replaced rather than duplicated.
						currentListRefrsh.clear();//说明是刷新而不是加载
					}
				}
				if (result != null && result.list != null)
				{
					dataPageSize = result.list.size();//服务器返回的数据集合大小
				}
				//判断是不是获取到了数据
				if (result.list.size() > 0)
				{
					// Takes the cursor from the last item. If a reply holds ids 50 down to 41,
					// nextRepairId becomes "41".
					nextRepairId = ((TO_Xiu) result.list.get(result.list.size() - 1)).repair_id + "";
				}
				//判断获取的数据是否加载完毕了
				if (result != null && result.list != null && result.list.size() < pageSize)
				{
					// A short page (fewer than pageSize items) marks the end, and the footer shows
					// the finished text.
					baseListView.isEnd = true;
					baseListView.committee_list.finishedLoad("加载已完成");
				}
				lastRepairIds = lastRepairId;
				Log.e("Info", "-----lastRepairIds---" + lastRepairIds + "--lastRepairId-->" + lastRepairId + "--currentListRefrsh--" + currentListRefrsh.size());
				if (result != null && result.list != null && result.list.size() > 0)//获取到列表数据
				{
					currentList.addAll(result.list);
				}
				Log.e("Info", "-----下载到的数据------>" + result.list.size() + "----添加之后的currentList.size()--->" + currentList.size() + "=====baseListView.isEnd--->"
						+ baseListView.isEnd + "------nextRepairId--->" + nextRepairId);
				// An empty list shows the no-data view with a message for the tab and hides the
				// list.
				if (currentList != null && currentList.size() == 0)//无数据，列表布局显示无数据
				{
					if (currentStatus == 1)
					{
						nodataView.onShow("暂无未处理报修订单", R.drawable.no_xiu);
					}
					else if (currentStatus == 2)
					{
						nodataView.onShow("暂无已处理订单        ", R.drawable.no_yes);
					}
					baseListView.committee_list.setVisibility(View.GONE);
					nodataView.setVisibility(View.VISIBLE);
				}
				else
				{
					baseListView.committee_list.setVisibility(View.VISIBLE);
					nodataView.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(DataResult result)
			{
				if (isStale(seq, isfresh))
				{
					return;
				}
				isLoad = false;
				baseListView.hideLoadingView();
				baseListView.committee_list.finishedLoad("");
				if (isfresh)
				{
					baseListView.pullRefreshView.finishRefresh();
					baseListView.isLoading = false;
				}
				// isEnd is reset after a failure so a later scroll can try the page again.
				baseListView.isEnd = false;
			}
		});
	};

	class MyAdapter extends BaseAdapter
	{
		List<DataTO> thisList;
		int curStatus;

		public MyAdapter(List<DataTO> list, int status)
		{
			thisList = list;
			curStatus = status;
		}

		@Override
		public int getCount()
		{
			return thisList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return thisList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are the repair ids of the items.
			TO_Xiu to = (TO_Xiu) thisList.get(position);
			return to.repair_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused as X_TaskItem. The tag is refreshed on each bind so the
			// click handler reads the item at this position.
			X_TaskItem item = null;
			if (convertView == null)
			{
				item = new X_TaskItem(getContext());
			}
			else
			{
				item = (X_TaskItem) convertView;
			}
			TO_Xiu to = (TO_Xiu) thisList.get(position);
			item.name.setText("" + to.title);
			item.time.setText("" + to.accept_date);
			item.showJiantou(true);
			item.showTiltle(false);
			item.setTag(to);
			return item;
		}
	}

}
