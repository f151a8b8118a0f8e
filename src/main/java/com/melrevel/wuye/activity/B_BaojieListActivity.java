/*
 * Shows the signed-in user's work records as a pull-to-refresh, endlessly scrolling list, and lets
 * the user scan a QR code to start a new record. initData first settles which community the user
 * works in, either through CheckCommunity over the network or from a community list cached in
 * preferences, and only then calls loadData through setInfoView. Paging state is shared by
 * loadData, next and refresh: last_id is the cursor, isLoading blocks overlapping list requests,
 * and isEnd stops further paging until refresh clears it. A scanned code goes to onSanmiao, which
 * checks its prefix and asks the server for the location before opening B_BaojieActivity.
 */
package com.melrevel.wuye.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qr_codescan.MipcaActivityCapture;
import com.google.gson.reflect.TypeToken;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTO;
import com.melrevel.wuye.data.Parser;
import com.melrevel.wuye.data.Parser_B_List;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.ui.B_BaojieItem;
import com.melrevel.wuye.ui.BaseListView;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.NoDataView;
import com.melrevel.wuye.ui.TitleView;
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

public class B_BaojieListActivity extends A_BaseActivity {

	/**
	 * Set in initLayoutView and cleared in onDestroy only while it still points to the instance
	 * being destroyed, so an older instance going away does not wipe a newer one's reference.
	 */
	public static B_BaojieListActivity activityInstance;
	
	@Override
	public int initLayoutView() {
		activityInstance = this;
		return -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this == activityInstance){
			activityInstance = null;
		}
	}
	
	@Override
	public void initViewListener() {}

	@Override
	public void initData() {
		checkCommunityAndGetBaoJieList(false);
	}
	
	/**
	 * 可能有多个社区，要先确定所在社区
	 */
	private void checkCommunityAndGetBaoJieList(final boolean isRefressh){
		// When isCommunityOut is true, the community list is fetched over the network and each
		// callback decides whether the list gets loaded; otherwise the list cached under the
		// current user's guid is used.
		boolean isCommunityOut = CheckCommunity.isCommunityOut();
		if(isCommunityOut){
					new CheckCommunity(new CheckCommunity.CommunityCallback() {
						@Override
						public void noCommunity() {
							// With no community nothing is loaded: the spinner and list footer are
							// stopped, and a pull-to-refresh gesture is ended if this call came
							// from refresh.
							baseListView.hideLoadingView();
							baseListView.committee_list.finishedLoad("");
							if(isRefressh){
								baseListView.pullRefreshView.finishRefresh();
							}
							Toast.makeText(getContext(), "您没有所在社区，无法进行工作", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onlyOneCommunity(List<TO_User> cList) {
							setInfoView(isRefressh);
						}
						
						@Override
						public void moreCommunity(int netError, final List<TO_User> cList, TO_User no_uid) {
							// With several communities the list is loaded for the current one, and
							// the banner becomes a link to U_RoleActivity (request code 666) for
							// choosing another.
							setInfoView(isRefressh);
							lin_communityInfoId.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(B_BaojieListActivity.this, U_RoleActivity.class);
									intent.putExtra("type", 1);
									intent.putExtra("cList", cList.toString());
									startActivityForResult(intent, 666);
								}
							});
						}
						
						@Override
						public void error(String netErrorMsg) {
							if(isRefressh){
								baseListView.pullRefreshView.finishRefresh();
							}
							baseListView.hideLoadingView();
							baseListView.committee_list.finishedLoad("");
							// Marking the list as ended keeps scrolling from calling next() again
							// until refresh resets isEnd.
							isEnd = true;
							isLoading = false;
							
							if(netErrorMsg != null) {
								try {
									// The error body is read as JSON with a "message" field; if it
									// is not JSON or the field is missing, the JSONException is
									// caught and no toast is shown.
									JSONObject jb = new JSONObject(netErrorMsg);
									String msg = jb.getString("message");
									if(msg != null) {
										Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}).loadCommunityNet();
		}else{
			String cListFromDb = App.getPreferenceUtil().getString("communityList_"+App.get().getUserGuid(), null);
			if(cListFromDb != null){
				final List<TO_User> cList = ZDevBeanUtils.json2List(cListFromDb, new TypeToken<List<TO_User>>(){}.getType());
				if(cList != null && cList.size() > 0){
					TO_User thisUser = App.get().getUser_2();
					// When the user has no community yet, the first cached entry is chosen and
					// saved, so setInfoView and a later refresh, which tests communityGuid, find
					// one set.
					if(thisUser.communityGuid == null){
						thisUser.communityDesc = cList.get(0).communityDesc;
						thisUser.communityGuid = cList.get(0).communityGuid;
						App.get().setUser(thisUser);
					}
					setInfoView(isRefressh);
				}
				// The community banner only becomes clickable when there is more than one
				// community to choose between.
				if(cList != null && cList.size()>1) {
					lin_communityInfoId.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(B_BaojieListActivity.this, U_RoleActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("cList", cList.toString());
							startActivityForResult(intent, 666);
						}
					});
				}
				Log.e("B_HomeActivity", "B_HomeActivity---cList-->"+cList);
			}else{
				// Without a cached community list no request is made; only a running refresh
				// gesture is ended.
				LOG.test("您没有社区信息，无法获取任务");
				if(isRefressh){
					baseListView.pullRefreshView.finishRefresh();
				}
			}
		}
	}
	
	private void setInfoView(){
		setInfoView(false);
	}

	/**
	 * The community banner is shown only when a description is known; loading then goes ahead
	 * either way, with the same refresh flag.
	 */
	private void setInfoView(final boolean isRefressh){
		String communityDesc = App.get().getUser_2().communityDesc;
		if(communityDesc != null){
			tv_cNameId.setText("当前所在社区："+communityDesc);
			lin_communityInfoId.setVisibility(View.VISIBLE);
		}
		loadData(isRefressh);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is compared with 666, not the request code, and the reload passes
		// refresh false, so the current cursor and rows are kept.
		if( resultCode == 666 ){ //保洁员选择完成所在社区
			setInfoView();
		}
	}
	
	public static void start(Context context) {
		Intent i = new Intent(context, B_BaojieListActivity.class);
		context.startActivity(i);
	}

	/**
	 * Paging cursor: "0" asks for the first page, and after each page it holds the record_id of
	 * the last row received.
	 */
	String last_id = "0";
	MyAdapter adapter;
	BaseListView baseListView;
	LinearLayout layout;
	/**
	 * isEnd is set by any failure or empty page; isLoading is true from the start of a list
	 * request until its callback runs.
	 */
	boolean isEnd = false;
	boolean isLoading = false;

	@Override
	public View initContentView() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.setBackgroundColor(Color.WHITE);
		TitleView titleView = new TitleView(this);
		layout.addView(titleView, -1, -2);
		titleView.setText("工作记录");
		titleView.setRightButton("添加", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scanner hands its result back through this static listener, not through
				// onActivityResult, and passes its own activity so onSanmiao can close it.
				MipcaActivityCapture.l = new MipcaActivityCapture.MyListener() {

					@Override
					public void on(Activity activity, String result) {
						onSanmiao(activity, result);
					}

				};
				Intent intent = new Intent();
				intent.setClass(getContext(), MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
		
		LayoutInflater lif = LayoutInflater.from(this);
		View communityInfoView = lif.inflate(R.layout.info_textview, null);
		lin_communityInfoId = (LinearLayout) communityInfoView.findViewById(R.id.lin_communityInfoId);
		tv_cNameId = (TextView) communityInfoView.findViewById(R.id.tv_cNameId);
		lin_communityInfoId.setVisibility(View.GONE);
		
		layout.addView(communityInfoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		baseListView = new BaseListView(getContext());
		layout.addView(baseListView, -1, -1);

		adapter = new MyAdapter();
		baseListView.committee_list.setAdapter(adapter);
		baseListView.committee_list.setDividerHeight(0);
		baseListView.committee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try{
					// The record is handed over through static fields of the detail activity;
					// tapping the empty placeholder (row 0 of an empty list) throws
					// IndexOutOfBoundsException, which is swallowed so nothing opens.
					B_BaojieDetailActivity.id = "" + adapter.list.get(arg2).record_id;
					B_BaojieDetailActivity.name = "" + adapter.list.get(arg2).location;
					Intent i = new Intent(getContext(), B_BaojieDetailActivity.class);
					startActivity(i);
				}catch(Exception e){}
			}
		});
		
		baseListView.pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		
		// The loading view stays up until a page arrives or a failure hides it.
		baseListView.showLoadingView();
		return layout;
	}

	class MyAdapter extends BaseAdapter {
		List<DataTO> list;
		{
			list = new ArrayList<DataTO>();
		}

		@Override
		public int getCount() {
			// An empty list still reports one row so getView can show the no-data view: with 0
			// records this returns 1 and sets isNull, which getView reads, so getView relies on
			// getCount having run first.
			int size = list != null ? list.size() : 0;
			isNull = false;
			if (size == 0) {
				isNull = true;
				size = 1;
			}
			return size;
		}

		boolean isNull = false;

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		NoDataView nv;
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if (isNull) {
				if(nv == null){
					nv = new NoDataView(getContext());
				}
				nv.onShowNoImage("工作记录为空！");
				return nv;
			}
			B_BaojieItem bc = null;
			// A recycled view is reused only when it is not the shared no-data view, which is not
			// a B_BaojieItem and would fail the cast.
			if(convertView != null && convertView != nv){
				bc = (B_BaojieItem) convertView;
			}else{
				bc = new B_BaojieItem(getContext());
			}
			
			// Rows near the end ask for the next page: with 7 records, drawing row 2 or later
			// calls next(); next's guards make the repeated calls harmless while a request is
			// pending.
			if (pos >= getCount() - 5) {
				next();
			}  
			
			DataTO to = list.get(pos);
			bc.tleft.setText(to.location + "");
			bc.time.setText(to.gmt_create + "");
			bc.title.setText(to.day + "");
			bc.showTiltle(to.isTop);

			return bc;
		}

	}
	/**
	 * 获取列表
	 */
	private void loadData(final boolean isRefressh) {
		if(isEnd)
			return;
		if(isLoading)
			return; 
		
		isLoading = true;
		String uid = App.get().getUser_2().uid + "";
		List<NameValuePair> list = DataManager.getList(uid, last_id, "7");
		DataManager.get().request(Constant.baoJieListUrl, true, new Parser_B_List(), list, new DataListener() {
			@Override
			public void onFail(DataResult result) {
				// The "no records" toast only appears when nothing is on screen yet; a failed
				// later page fails quietly.
				if (adapter.list.size() == 0) {
					toast("没有获取到记录列表！");
				}
				baseListView.hideLoadingView();
				baseListView.committee_list.finishedLoad("");
				// onCompleted also routes an empty page here, so an empty page marks the end of
				// the list just as an error does.
				isEnd = true;
				isLoading = false;
				
				if(isRefressh){
					baseListView.pullRefreshView.finishRefresh();
				}
			}
			
			@Override
			public void onCompleted(DataResult result) {
				isLoading = false;
				
				if(isRefressh){
					baseListView.pullRefreshView.finishRefresh();
				}
				
				if (result.list != null && result.list.size() > 0) {
					// On refresh the old rows are cleared only once a non-empty page has arrived,
					// so a failed refresh keeps the previous list.
					if(isRefressh){
						adapter.list.clear();
					}
					adapter.list.addAll(result.list);
					// The cursor moves to the last row of this page; for example, a page ending in
					// record_id 120 sets last_id to "120" for the next request.
					DataTO last = result.list.get(result.list.size() - 1);
					last_id = last.record_id + "";
					adapter.notifyDataSetChanged();
					baseListView.hideLoadingView();
				}else{
					onFail(result);
				}
			}
		});
	}

	/**
	 * 加载更多
	 */
	private void next() {
		if(isEnd)
			return;
		if(isLoading)
			return;
		loadData(false);
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// A refresh during a running request just ends the gesture; it does not queue another
		// load.
		if(isLoading){
			baseListView.pullRefreshView.finishRefresh();
			return;
		}
		last_id = "0";
		isEnd = false;
		
		// With no community chosen yet the community check runs again; otherwise the first page is
		// reloaded directly.
		if(App.get().getUser_2().communityGuid == null){
			checkCommunityAndGetBaoJieList(true);
		}else{
			loadData(true);
		}
	}
	
	private Dialog saomiaoDialog;
	private boolean isSaomiao = false;
	
	private void onSanmiao(final Activity activity, String result){
		 
		 // A scanned code must be non-empty and start with "SILINCLEAN"; anything else shows a
		 // toast and closes the scanner without a request.
		 if(!TextUtils.isEmpty(result)) {
			  if(!result.startsWith("SILINCLEAN")){
				  toast("您扫描的不是指定地址，请重新扫描！");
				  activity.finish();
				  return;
			  }
		  }else {
		   toast("您扫描的不是指定地址，请重新扫描！"); 
		   activity.finish();
		   return;
		  } 
		 
		  // isSaomiao stays true while a location lookup runs, so a second scan in that time is
		  // turned away.
		  if(isSaomiao){
			   toast("正在获取地址信息，请稍后！");
			   activity.finish();
			   return;
		  }
		  // The progress dialog is created once and reused on later scans.
		  if(saomiaoDialog == null){
			   saomiaoDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
			   .setTitle("提示").setMessage("正在获取地址信息，请稍后")
			   .create();
		  }
		  saomiaoDialog.show();
		  isSaomiao = true;
		  List<NameValuePair> list = DataManager.getLocation(result);
		  DataManager.get().request(Constant.baoJie_locationInfoUrl, false, new Parser(), list, new DataListener() {
			  @Override
			  public void onFail(DataResult result) {
				   isSaomiao = false;
				   saomiaoDialog.dismiss();
				   if (!TextUtils.isEmpty(result.info)) {
				    toast(result.info);
				   } else {
				    toast("获取地址信息失败！");
				   }
				   activity.finish();
			  }
			  
			  @Override
			  public void onCompleted(DataResult result) {
				   isSaomiao = false;
				   
				   // Only status 1 counts as success; any other status goes through onFail, which
				   // dismisses the dialog and shows the server's info text when there is some.
				   if (result.status == 1) {
					    saomiaoDialog.dismiss();
					    toast("地址信息已获取！");
					    B_BaojieActivity.start(getContext(), result.location_id, result.location);
					    activity.finish();
				   }else{
					    onFail(result);
				   }
			  }
		  });
	}
	 
	private static final int SCANNIN_GREQUEST_CODE = 1;
	
	/**
	 * Both banner views are found in initContentView and stay hidden until setInfoView has a
	 * community description.
	 */
	private LinearLayout lin_communityInfoId;
	private TextView tv_cNameId;
}
