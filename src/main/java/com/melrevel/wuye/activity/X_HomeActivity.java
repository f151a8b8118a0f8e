/*
 * Shows today's patrol tasks for the user's current community in a pull-to-refresh list. The
 * community is settled first: when CheckCommunity.isCommunityOut() is true it is fetched over the
 * network and handled in a callback; otherwise a cached community list is read from preferences.
 * Either path that finds a community ends in setInfoView, which shows the community label and
 * calls loadData. loadData requests the task list, and isLoading lets only one request run at a
 * time. Tapping a row hands the task to X_TaskActivity through its static fields, and
 * currentInstance lets refreshData reload from other screens.
 */
package com.melrevel.wuye.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTO;
import com.melrevel.wuye.data.Parser_X;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.data.TO_X_Task;
import com.melrevel.wuye.ui.BaseListView;
import com.melrevel.wuye.ui.NoDataView;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.UIConstants;
import com.melrevel.wuye.ui.X_TaskItem;
import com.melrevel.wuye.utils.CheckCommunity;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;
import com.zthdev.custom.view.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class X_HomeActivity extends A_BaseActivity {
	/**
	 * Set in initLayoutView and cleared in onDestroy, so refreshData only reloads while this
	 * screen exists.
	 */
	public static X_HomeActivity currentInstance;
	LinearLayout layout;
	MyAdapter adapter;
	BaseListView baseListView;
	/**
	 * Set when a task request starts and cleared in both result callbacks and in the community
	 * error callback.
	 */
	boolean isLoading = false;
	private TextView tv_cNameId;
	private LinearLayout lin_communityInfoId;

	public static void start(Context context) {
		context.startActivity(new Intent(context, X_HomeActivity.class));
	}

	@Override
	public int initLayoutView() {
		currentInstance = this;
		return -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		currentInstance = null;
	}

	@Override
	public void initData() {
		checkCommunityAndGetXunGengList(false);
	}

	/**
	 * isRefressh tells each exit path whether it must end the pull-to-refresh animation.
	 */
	private void checkCommunityAndGetXunGengList(final boolean isRefressh) {
		boolean communityOut = CheckCommunity.isCommunityOut();
		if (communityOut) {
			new CheckCommunity(
					new CheckCommunity.CommunityCallback() {

						@Override
						public void noCommunity() {
							// With no community, no task request is made; the loading view is
							// cleared and a toast says work cannot proceed.
							baseListView.hideLoadingView();
							baseListView.committee_list.finishedLoad("");
							if (isRefressh) {
								baseListView.pullRefreshView.finishRefresh();
							}
							Toast.makeText(getContext(), "您没有所在社区，无法进行工作",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onlyOneCommunity(List<TO_User> cList) {
							setInfoView(isRefressh);

						}

						@Override
						public void moreCommunity(int size,
								final List<TO_User> cList, TO_User to_user) {
							setInfoView(isRefressh);
							// With several communities the info row becomes clickable and opens
							// U_RoleActivity with request code 666 to pick another.
							lin_communityInfoId
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Intent intent = new Intent(
													X_HomeActivity.this,
													U_RoleActivity.class);
											intent.putExtra("type", 1);
											// The community list is passed as its toString() text,
											// not as a serialized object.
											intent.putExtra("cList",
													cList.toString());
											startActivityForResult(intent, 666);
										}
									});
						}

						@Override
						public void error(String error) {
							baseListView.hideLoadingView();
							baseListView.committee_list.finishedLoad("");
							if (isRefressh) {
								baseListView.pullRefreshView.finishRefresh();
							}
							isLoading = false;
							if (error != null) {
								try {
									// The error text is parsed as JSON and its "message" field is
									// toasted; text that is not JSON only prints a stack trace.
									JSONObject json = new JSONObject(error);
									String message = json.getString("message");
									if (message != null) {
										Toast.makeText(getContext(), message,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					}).loadCommunityNet();
		} else {
			// The cache key is per user: "communityList_" followed by the user guid.
			String key = "communityList_" + App.get().getUserGuid();
			String json = App.getPreferenceUtil().getString(key, null);
			if (json != null) {
				final List<TO_User> cList = (List<TO_User>) ZDevBeanUtils
						.json2List(json, new TypeToken<List<TO_User>>() {
						}.getType());
				if (cList != null) {
					if (cList.size() > 0) {
						// Only a user with no community gets the first cached entry, so an earlier
						// choice is kept.
						if (App.get().getUser_2().communityGuid == null) {
							TO_User currentUser = App.get().getUser_2();
							currentUser.communityDesc = (cList.get(0).communityDesc);
							currentUser.communityGuid = (cList.get(0).communityGuid);
							App.get().setUser(currentUser);
						}
						// Tasks are requested only for a nonempty list; an empty or unparsable
						// list leads to no task request.
						setInfoView(isRefressh);
					}
					// The row becomes a picker only when there are two or more communities.
					if (cList.size() > 1) {
						lin_communityInfoId
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(
												X_HomeActivity.this,
												U_RoleActivity.class);
										intent.putExtra("type", 1);
										intent.putExtra("cList",
												cList.toString());
										startActivityForResult(intent, 666);
									}
								});
					}
				}

				Log.e("X_HomeActivity", "X_HomeActivity---cList-->" + cList);

			} else {
				// Without a cached list this path only logs and ends the refresh animation; the
				// list keeps its loading view.
				LOG.test("您没有社区信息，无法获取任务");
				if (isRefressh) {
					baseListView.pullRefreshView.finishRefresh();
				}
			}

		}
	}

	/**
	 * The label shows communityDesc. Tasks are reloaded even when no
	 * description is set.
	 */
	private void setInfoView() {
		setInfoView(false);
	}

	private void setInfoView(boolean isRefressh) {
		// Reads the community from the current user, which the caller may just have filled in from
		// the cache.
		String communityDesc = App.get().getUser_2().communityDesc;

		if (communityDesc != null) {
			tv_cNameId.setText("当前所在社区：" + communityDesc);
			lin_communityInfoId.setVisibility(View.VISIBLE);
		}
		loadData(isRefressh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts to a result code of 666 from the picker and reloads the label and the tasks
		// without refresh handling.
		if (resultCode == 666)
			setInfoView();
	}

	/**
	 * Static entry point for other screens; it does nothing when no instance is alive.
	 */
	public static void refreshData() {
		if (currentInstance != null) {
			currentInstance.loadData(false);
		}
	}

	@Override
	public View initContentView() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		// 头部标题ui
		TitleView tv = new TitleView(this);
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout sizes.
		layout.addView(tv, -1, -2);
		tv.setText("今日任务");
		tv.setRightButton("记录", new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getContext(), X_TaskListActivity.class));
			}
		});
		View view = LayoutInflater.from(this).inflate(R.layout.info_textview,
				null);
		lin_communityInfoId = (LinearLayout) view
				.findViewById(R.id.lin_communityInfoId);
		tv_cNameId = (TextView) view.findViewById(R.id.tv_cNameId);
		// Stays hidden until setInfoView finds a community description.
		lin_communityInfoId.setVisibility(View.GONE);
		layout.addView(view, -1, -2);

		baseListView = new BaseListView(getContext());
		baseListView.showLoadingView();
		baseListView.committee_list.finishedLoad("");
		layout.addView(baseListView, -1, -1);

		adapter = new MyAdapter();
		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list.setDividerHeight(0);

		baseListView.committee_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// Rows map straight to adapter.list positions; when the list is empty,
							// the single placeholder row has no entry, so get throws and the tap
							// is ignored by the catch.
							TO_X_Task to = (TO_X_Task) adapter.list
									.get(position);
							// X_TaskActivity reads its task from these static fields, so they must
							// be set before it starts.
							X_TaskActivity.task_id = to.task_id;
							X_TaskActivity.status_code = to.status_code;
							startActivity(new Intent(getContext(),
									X_TaskActivity.class));
						} catch (Exception e) {

						}
					}
				});

		baseListView.pullRefreshView
				.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
					public void onRefresh() {
						// A user still without a community re-runs the whole community check;
						// otherwise only the tasks reload.
						boolean out = App.get().getUser_2().communityGuid == null;
						if (out) {
							checkCommunityAndGetXunGengList(true);
						} else {
							loadData(true);
						}
					}
				});

		return layout;
	}

	@Override
	public void initViewListener() {
	}

	public void loadData(final boolean isRefressh) {
		// A second call while a request is pending returns at once and starts nothing.
		if (isLoading)
			return;
		isLoading = true;
		final List<NameValuePair> params = DataManager.getX_TaskListToday();
		DataManager.get().request(Constant.xunGengDayWorkUrl, false,
				new Parser_X(), params, new DataListener() {

					@Override
					public void onFail(DataResult r) {
						// The toast appears only when nothing was shown before; tasks already on
						// screen are kept.
						if (adapter.list.size() == 0) {
							toast("没有获取到任务列表！");
						}

						baseListView.hideLoadingView();
						baseListView.committee_list.finishedLoad("");
						if (isRefressh) {
							baseListView.pullRefreshView.finishRefresh();
						}
						isLoading = false;
					}

					@Override
					public void onCompleted(DataResult r) {
						isLoading = false;
						if (isRefressh) {
							baseListView.pullRefreshView.finishRefresh();
						}

						// A missing or empty result goes through onFail, so the previous list
						// stays and the failure handling runs once.
						if (r.list != null && r.list.size() > 0) {
							adapter.list.clear();
							adapter.list.addAll(r.list);
							adapter.notifyDataSetChanged();
							baseListView.hideLoadingView();
						} else {
							onFail(r);
						}
					}

				});
	}

	/**
	 * Backs the task list with DataTO entries, showing a placeholder row when there are none.
	 */
	class MyAdapter extends BaseAdapter {

		List<DataTO> list = new ArrayList<DataTO>();

		@Override
		public int getCount() {
			// Reports one row when empty so getView can show a NoDataView; isNull is set here and
			// read by getView.
			int size = list != null ? list.size() : 0;
			if (size == 0) {
				isNull = true;
				size = 1;
			} else {
				isNull = false;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		boolean isNull = false;
		NoDataView noDataView;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isNull) {
				if (noDataView == null) {
					noDataView = new NoDataView(getContext());
				}
				noDataView.onShowNoImage("今日任务列表为空！");
				return noDataView;
			} else {
				X_TaskItem ui = null;
				// A recycled placeholder cannot be reused as a task row, so a new X_TaskItem is
				// created for it.
				if (convertView == null || convertView == noDataView) {
					ui = new X_TaskItem(getContext());
				} else {
					ui = (X_TaskItem) convertView;
				}

				ui.showTiltle(false);

				TO_X_Task to = (TO_X_Task) list.get(position);

				ui.name.setText("" + to.task_name);
				ui.time.setText(to.begin_time + " — " + to.end_time);

				ui.status.setText("" + to.status);
				// The arrow shows only for status_code 0.
				ui.showJiantou(to.status_code == 0);
				// Code 1 is red, 2 is the main color, 3 and 4 are gray; 0 and any other code keep
				// the current text color.
				switch (to.status_code) {
				case 0:
					break;
				case 1:
					ui.status.setTextColor(Color.RED);
					break;
				case 2:
					ui.status.setTextColor(UIConstants.COLOR_MAIN);
					break;
				case 3:
				case 4:
					ui.status.setTextColor(Color.GRAY);
					break;
				}
				return ui;
			}
		}

	}
}
