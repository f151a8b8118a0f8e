/*
 * Lets the user choose who receives a repair task: in-house staff, joined individuals or a joined
 * company. onCreate reads the task id, the already-assigned user guids and a lock type from the
 * intent, then loads the staff list. getRepairManList draws grouped rows through addView and
 * addItem. Tapping a row toggles it in selectedPositionList, which drives the dispatch button's
 * label and enabled state. The search box filters the rows already drawn into a separate overlay,
 * and the dispatch button runs checkWorkStatus and then doDispatch. The string field dispatchType
 * selects the branch taken in most of these methods.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.Company;
import com.melrevel.wuye.baoixu_tianyueheng.data.Staffs;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.baoixu_tianyueheng.utils.ToastTils;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.RoundImageView;
import com.melrevel.wuye.utils.CheckIsCompanyUtils;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the back text, the three tab buttons and the dispatch
 * button; onClick routes them by view id.
 */
public class DispatchingActivity extends Activity implements OnClickListener {

	private Button btn_dispatchId;

	private LinearLayout lView_repairManId;

	/**
	 * Task id that every list URL and dispatch URL is formatted with.
	 */
	private String taskGuid;
	/**
	 * JSON array string of user guids already assigned to the task; getRepairManList uses it to
	 * pre-check matching rows.
	 */
	private String repairManLists;
	/**
	 * Passed through as-is into the JSON body that doDispatch posts for staff dispatches.
	 */
	private String needPresent;
	/**
	 * Holds either the in-house or the joined-individual staff URL, depending on the selected tab;
	 * getRepairManList reads it.
	 */
	private String repairManListUrl;
	private EditText edt_serch;

	private FrameLayout rel_nodataViewId;
	private LinearLayout progressHint;

	private ScrollView scroll_searchId;

	private LinearLayout linearLayout_serachManId;
	private RelativeLayout linlayout;
	/**
	 * Its size sets the dispatch button's count and the selection limit, and its contents become
	 * the posted staff guids.
	 */
	private List<Staffs> selectedPositionList;// 选中的人员
	private List<ImageView> checkImgViewList;// 选中的图片
	/**
	 * Row views of the main list, each tagged with its Staffs; getSearchResult searches only
	 * these, so it can only find staff that are already drawn.
	 */
	private List<View> itemViewList;
	/**
	 * Check containers of the main-list rows, kept in the same order as itemViewList so a tap on a
	 * search result can update the matching main row.
	 */
	private List<RelativeLayout> relCheckViews;
	RoundImageView img_avaverId;

	private Button btn_internalId, btn_personalId, btn_enterpriseId;

	/**
	 * Lock value from the intent; when it is SELF, PERSONAL or COMPANY, onCreate disables the tab
	 * buttons.
	 */
	private String dispatchedType;

	private LinearLayout lin_TaskAssionTypeId;

	private ScrollView scrollViewId;

	/**
	 * Replaced wholesale by getCompanyList; CompanyAdapter reads this field on every call, so
	 * assigning a new list and notifying is enough to refresh.
	 */
	private List<Company> companyList;

	private ListView lv_companyId;

	private CompanyAdapter adapter;

	/**
	 * Current tab label, compared against the same literal strings that setSelectedView matches to
	 * button text.
	 */
	private String dispatchType = "";

	/**
	 * Set only by a company list tap; doDispatch refuses the company dispatch while it is null or
	 * empty.
	 */
	private String joinCompanytenantCode;
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it.
	 */
	private AlertDialog xiuUpInsure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatching);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
		dispatchedType = getIntent().getStringExtra("dispatchedType");
		findViews();
		taskGuid = getIntent().getStringExtra("taskGuid");
		repairManLists = getIntent().getStringExtra("repairManLists");
		needPresent = getIntent().getStringExtra("needPresent");
		Log.e("DispatchingActivity", "--获取已派工人员-repairManLists--" + repairManLists
				+ "dispatchedType--->" + dispatchedType);
		// Wrapped in a synchronized list; the row click listeners and the network callbacks all
		// add to and read from it.
		selectedPositionList = Collections
				.synchronizedList(new ArrayList<Staffs>());
		itemViewList = new ArrayList<View>();
		relCheckViews = new ArrayList<RelativeLayout>();

		// The in-house staff list is the default tab, so its URL is prepared before the first
		// load.
		repairManListUrl = String.format(Constant.staffListUrl, taskGuid);

		// For company staff the whole tab bar is hidden; otherwise the in-house tab button is
		// highlighted.
		if("true".equals(CheckIsCompanyUtils.isCompanyStaff())){
			lin_TaskAssionTypeId.setVisibility(View.GONE);
		} else {
			setSelectedView("本部人员");
		}
		// Set in both branches, so the first load always follows the in-house path.
		dispatchType = "本部人员";
		getRepairManList();

		// Locking leaves the in-house button at its normal colour but unclickable, while the other
		// two are greyed as well.
		if ("SELF".equals(dispatchedType) || "PERSONAL".equals(dispatchedType)
				|| "COMPANY".equals(dispatchedType)) {
			btn_personalId.setTextColor(Color.rgb(149, 149, 149));
			btn_personalId.setClickable(false);
			btn_enterpriseId.setTextColor(Color.rgb(149, 149, 149));
			btn_enterpriseId.setClickable(false);
			btn_internalId.setClickable(false);
		}
		checkImgViewList = new ArrayList<ImageView>();
		companyList = new ArrayList<Company>();
		adapter = new CompanyAdapter();
		lv_companyId.setAdapter(adapter);
		// Company picks are single choice: a tap stores the tenant code, enables the button with a
		// count of one and redraws the check marks.
		lv_companyId.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("DispatchingActivity",
						"DispatchingActivity-setOnItemClickListener--->"
								+ parent.getChildCount() + "--position-->"
								+ position);
				joinCompanytenantCode = companyList.get(position)
						.getTenantCode();
				btn_dispatchId.setClickable(true);
				btn_dispatchId.setBackgroundResource(R.drawable.button_back_shape2);
				btn_dispatchId.setText(formatStaffCount(1));
				// Only the tapped position ends up checked; every other company's flag is cleared
				// before the adapter redraws.
				for (int i = 0; i < companyList.size(); i++) {
					 if (i == position) {
					 companyList.get(position).setChecked(true);
					 }
					 else{
						 companyList.get(i).setChecked(false);
					 }
				}
				adapter.notifyDataSetChanged();
			}

		});

	}

	/**
	 * Fills the count placeholder of the dispatch_staff_count string; for example, a size of 3 is
	 * passed as the text "3".
	 */
	private String formatStaffCount(int size){
		return String.format(
				getString(R.string.dispatch_staff_count),
				String.valueOf(size));
	}

	private void findViews() {
		TextView btnBack = (TextView) this.findViewById(R.id.tv_main_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		edt_serch = (EditText) findViewById(R.id.edt_serch);
		linearLayout_serachManId = (LinearLayout) this
				.findViewById(R.id.linearLayout_serachManId);
		scroll_searchId = (ScrollView) this.findViewById(R.id.scroll_searchId);
		btn_dispatchId = (Button) findViewById(R.id.btn_dispatchId);
		btn_dispatchId.setOnClickListener(this);
		// The dispatch button starts grey and disabled and is enabled only once something is
		// selected.
		btn_dispatchId.setBackgroundColor(Color.rgb(153, 153, 153));
		btn_dispatchId.setClickable(false);
		lView_repairManId = (LinearLayout) findViewById(R.id.lView_repairManId);

		// On the keyboard's search action, blank text hides the results overlay and other text
		// runs the search; either way the keyboard closes and the action is consumed.
		edt_serch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (edt_serch.getText().toString().trim() == null
							|| "".equals(edt_serch.getText().toString().trim())) {
						scroll_searchId.setVisibility(View.GONE);
					} else {
						getSearchResult(edt_serch.getText().toString().trim());
					}
					hideSoftKeyBord();
					return true;
				}
				return false;
			}
		});
		linlayout = (RelativeLayout) findViewById(R.id.linlayout);
		progressHint = (LinearLayout) findViewById(R.id.progressHint);

		rel_nodataViewId = (FrameLayout) findViewById(R.id.rel_nodataViewId);
		// Tapping the no-data view retries whichever load matches the current tab.
		rel_nodataViewId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rel_nodataViewId.setVisibility(View.GONE);
				if ("本部人员".equals(dispatchType) || "加盟个人".equals(dispatchType)) {
					getRepairManList();
				}else if("加盟企业".equals(dispatchType)){
					getCompanyList();
				}

			}
		});
		TextView tv_noDataTextId = (TextView) findViewById(R.id.tv_noDataTextId);
		tv_noDataTextId.setText(getString(R.string.no_data));
		// Searching also runs on every text change, so results follow typing without pressing
		// search.
		edt_serch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim() == null
						|| "".equals(s.toString().trim())) {
					scroll_searchId.setVisibility(View.GONE);
				} else {
					getSearchResult(edt_serch.getText().toString().trim());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn_internalId = (Button) findViewById(R.id.btn_internalId);
		btn_internalId.setOnClickListener(this);

		btn_personalId = (Button) findViewById(R.id.btn_personalId);
		btn_personalId.setOnClickListener(this);

		btn_enterpriseId = (Button) findViewById(R.id.btn_enterpriseId);
		btn_enterpriseId.setOnClickListener(this);

		lin_TaskAssionTypeId = (LinearLayout) findViewById(R.id.lin_staffTypeId);

		scrollViewId = (ScrollView) findViewById(R.id.scrollViewId);

		lv_companyId = (ListView) findViewById(R.id.lv_companyId);

	}

	/**
	 * Matches the key as a substring, case-sensitive, against a staff member's short pinyin,
	 * converted pinyin or name, then rebuilds the overlay with a work-type header each time the
	 * type changes. For example, matches A(X), B(X), C(Y) produce the sequence header X, A, B,
	 * header Y, C.
	 */
	private void getSearchResult(String str_key) {
		List<Staffs> list_search = new ArrayList<Staffs>();
		linearLayout_serachManId.removeAllViews();
		for (int i = 0; i < itemViewList.size(); i++) {
			// Only main-list rows carry a Staffs tag, because addItem tags a row only when it is
			// given a non-null views list.
			Staffs staff = (Staffs) itemViewList.get(i).getTag();
			String staffNamePinYin = staff.getShortPinyin();
			String staffConvertPinyin = staff.getConvertPinyin();
			if ((staffNamePinYin.contains(str_key)
					|| (staffConvertPinyin.contains(str_key) || staff.getName()
					.contains(str_key)))) {
				// Relies on Staffs equality, so a staff member is listed only once.
				if (!list_search.contains(staff)) {
					list_search.add(staff);
				}
			}
		}

		if (list_search.size() > 0) {
			for (int i = 0; i < list_search.size(); i++) {
				Staffs staff = list_search.get(i);
				// Matches arrive in main-list order, which is grouped by work type, so comparing
				// each match with the previous one is enough to place headers.
				if (i == 0
						|| !(staff.getWtNames().equals(list_search.get(i - 1)
								.getWtNames()))) {

					View itemView = LayoutInflater.from(this).inflate(
							R.layout.item_dispatching, null);
					TextView tv_workType = (TextView) itemView
							.findViewById(R.id.tv_workTypeId);
					TextView tv_background = (TextView) itemView
							.findViewById(R.id.tv_backgraoundId);
					// The first header in the overlay hides its top separator.
					if (linearLayout_serachManId.getChildCount() == 0) {
						tv_background.setVisibility(View.GONE);
					}
					tv_workType.setText(staff.getWtNames());
					linearLayout_serachManId.addView(itemView);
				}
				// Passing null keeps search rows out of itemViewList and relCheckViews; if they
				// were added there, every search would enlarge the list being searched.
				addItem(staff, linearLayout_serachManId, null);
			}
			scroll_searchId.setVisibility(View.VISIBLE);
		} else {
			// When nothing matches, the overlay is hidden and a toast is shown at the bottom.
			list_search.clear();
			scroll_searchId.setVisibility(View.GONE);
			ToastTils.showInfoToast(this,
					getString(R.string.no_matched_staff),
					Gravity.BOTTOM);
		}

	}

	// 隐藏软件盘
	private void hideSoftKeyBord() {
		// peekDecorView returns null if the window's decor has not been created yet; in that case
		// there is nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_main_back:
				finish();
				break;

			// Switching tabs drops the current selection and the indexed rows before reloading, so
			// no selection carries over between staff lists.
			case R.id.btn_internalId:
				lv_companyId.setVisibility(View.GONE);
				scrollViewId.setVisibility(View.VISIBLE);
				selectedPositionList.clear();
				itemViewList.clear();

				setSelectedView("本部人员");
				repairManListUrl = String.format(Constant.staffListUrl, taskGuid);
				dispatchType = "本部人员";
				getRepairManList();
				break;

			case R.id.btn_personalId:
				lv_companyId.setVisibility(View.GONE);
				scrollViewId.setVisibility(View.VISIBLE);
				selectedPositionList.clear();
				itemViewList.clear();

				setSelectedView("加盟个人");
				repairManListUrl = String.format(Constant.joinStaffListUrl, taskGuid);
				dispatchType = "加盟个人";
				getRepairManList();
				break;

			// The company tab swaps the staff scroll view for the company list; clearing
			// selectedPositionList makes the button grey after the load until a company is tapped.
			case R.id.btn_enterpriseId:

				lv_companyId.setVisibility(View.VISIBLE);
				scrollViewId.setVisibility(View.GONE);
				selectedPositionList.clear();
				itemViewList.clear();
				setSelectedView("加盟企业");
				dispatchType = "加盟企业";
				getCompanyList();
				break;

			case R.id.btn_dispatchId:

				checkWorkStatus();
				break;

			default:
				break;
		}
	}

	/**
	 * Only the in-house tab checks login status; if any selected staff member is OFFLINE, a
	 * confirm dialog appears and its OK button runs doDispatch. Every other case dispatches at
	 * once.
	 */
	private void checkWorkStatus() {
		if (dispatchType.equals("本部人员")) {
			boolean exist = false;
			for (int i = 0; i < selectedPositionList.size(); i++) {
				String str = selectedPositionList.get(i).getLoginStatus();
				if ("OFFLINE".equals(str) ) {
					exist = true;
				}
			}

			if(exist) {
				View dialog = LayoutInflater.from(this).inflate(
						R.layout.commen_dialog, null);
				Builder xiuUpInsureIf = new Builder(this,
						R.style.myDialogTheme);
				xiuUpInsureIf.setView(dialog);
				xiuUpInsure = xiuUpInsureIf.create();
				xiuUpInsure.setCanceledOnTouchOutside(true);
				xiuUpInsure.show();
				TextView tvContent = (TextView) dialog
						.findViewById(R.id.payAmoutId);
				tvContent.setTextSize(16);
				tvContent.setText(getString(R.string.contain_offline_staff_warring));
				Button btn_cancel = (Button) dialog
						.findViewById(R.id.btn_cancelId);
				Button btn_okId = (Button) dialog.findViewById(R.id.btn_okId);
				btn_okId.setText(getString(R.string.dispatch_worker));
				btn_cancel.setText(getString(R.string.cancel));
				btn_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						xiuUpInsure.dismiss();
					}
				});
				btn_okId.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						xiuUpInsure.dismiss();
						doDispatch();
					}
				});
				// Returning here means that, with offline staff selected, doDispatch runs only
				// from the dialog's OK button.
				return;
			}
		}
		doDispatch();

	}

	/**
	 * Returns false and shows a toast when a non-empty lock type is present and differs from the
	 * requested target; with no lock, any target passes.
	 */
	private boolean checkDispatchType(String dispatchToWhere) {
		if (dispatchedType != null && !"".equals(dispatchedType)
				&& !dispatchToWhere.equals(dispatchedType)) {
			Toast.makeText(this, getString(R.string.change_staff_warring),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * A button is highlighted only when its text equals the label exactly; all other buttons
	 * return to dark text and non-button children are skipped.
	 */
	private void setSelectedView(String workType2) {
		Button btn_selected = null;
		for (int i = 0; i < lin_TaskAssionTypeId.getChildCount(); i++) {
			View child = lin_TaskAssionTypeId.getChildAt(i);
			if (child instanceof Button) {
				Button btn_child = (Button) child;
				if (workType2.equals(btn_child.getText().toString())) {
					btn_selected = btn_child;
					btn_selected.setTextColor(Color.rgb(236, 99, 47));
				} else {
					btn_child.setTextColor(Color.rgb(38, 38, 38));
				}
			}
		}
	}

	/**
	 * Builds the endpoint and body for the current tab. Staff dispatches post JSON built by hand;
	 * for example, needPresent "true" with guids g1 and g2 gives
	 * {"needPresent":"true","staffs":["g1","g2"]}. A company dispatch puts the tenant code in the
	 * URL and sends a null body.
	 */
	private void doDispatch(){
		String url = "";
		String body = null;
		if (dispatchType.equals("本部人员")) {
			if (selectedPositionList.size() == 0) {
				ToastTils.showInfoToast(this, getString(R.string.not_chose_staff_warring),
						Gravity.BOTTOM);
				return;
			}
			url = String.format(Constant.dispatchRepairTaskUrl, taskGuid);
			body = String.format("{\"needPresent\":\"%s\",\"staffs\":[",
					needPresent);
			// The last guid closes the array and the object; an empty selection has already
			// returned, so the brackets are always closed.
			for (int i = 0; i < selectedPositionList.size(); i++) {
				if (i==selectedPositionList.size()-1){
					body += "\""+selectedPositionList.get(i).getUserGuid()+"\"]}";
				}else {
					body += "\""+selectedPositionList.get(i).getUserGuid()+"\",";
				}
			}
		} else if (dispatchType.equals("加盟个人")) {
			if (selectedPositionList.size() == 0) {
				ToastTils.showInfoToast(this, getString(R.string.not_chose_staff_warring),
						Gravity.BOTTOM);
				return;
			}
			url = String.format(Constant.transRepairTaskToJoinStaffUrl, taskGuid);
			body = String.format("{\"needPresent\":\"%s\",\"staffs\":[",
					needPresent);
			for (int i = 0; i < selectedPositionList.size(); i++) {
				if (i==selectedPositionList.size()-1){
					body += "\""+selectedPositionList.get(i).getUserGuid()+"\"]}";
				}else {
					body += "\""+selectedPositionList.get(i).getUserGuid()+"\",";
				}
			}
		} else if (dispatchType.equals("加盟企业")) {
			if (joinCompanytenantCode == null || "".equals(joinCompanytenantCode)) {
				ToastTils.showInfoToast(DispatchingActivity.this, getString(R.string.not_chose_company_warring),
						Gravity.BOTTOM);
				return;
			}
			url = String.format(Constant.transRepairTaskToCompanyUrl, taskGuid,
					joinCompanytenantCode);
		}
		Log.e("DispatchingActivity", "---派工---url-->" + url + "--body-->"
				+ body);
		// On success the activity sets result code 299, broadcasts "freshList" and finishes; on
		// failure it stays open with a toast so the user can retry.
		DataManager.get().requestNewPost(url, body, App.get().getToken(), null,
				new DataListener() {

					@Override
					public void onCompleted(DataResult dataResult) {

						Log.e("DispatchingActivity",
								"---派工---onCompleted-->"
										+ dataResult.resultString);
						setResult(299, new Intent());
						sendBroadcast(new Intent("freshList"));
						finish();
					}

					@Override
					public void onFail(DataResult dataResult) {
						Log.e("DispatchingActivity",
								"---派工---onFail-->" + dataResult.resultString);
						ToastTils.showInfoToast(DispatchingActivity.this, "派工失败",
								Gravity.BOTTOM);

					}
				});
	}

	/**
	 * Adds a work-type header to the main list; pos is the group index, and the first group hides
	 * its separator.
	 */
	private void addView(String key, int pos) {
		View itemView = LayoutInflater.from(this).inflate(
				R.layout.item_dispatching, null);
		TextView tv_workType = (TextView) itemView
				.findViewById(R.id.tv_workTypeId);

		TextView tv_background = (TextView) itemView
				.findViewById(R.id.tv_backgraoundId);
		if (pos == 0) {
			tv_background.setVisibility(View.GONE);
		}
		tv_workType.setText(key);
		lView_repairManId.addView(itemView);
	}

	/**
	 * Builds one staff row and adds it to lin. A non-null views argument marks a main-list row,
	 * which is then tagged and indexed for search and sync. The tap handler toggles selection and
	 * updates the dispatch button.
	 */
	private void addItem(final Staffs staff, final LinearLayout lin,
			List<View> views) {
		View itemView = LayoutInflater.from(this).inflate(
				R.layout.item_item_dispathing, null);
		final ImageView img_check = (ImageView) itemView
				.findViewById(R.id.img_checkId);

		// This field is overwritten by every row; the grayscale callback uses its own view
		// argument rather than this field, so each avatar goes to the right row.
		img_avaverId = (RoundImageView) itemView
				.findViewById(R.id.img_avaverId);

		TextView tv_name = (TextView) itemView.findViewById(R.id.tv_nameId);

		TextView tv_phone = (TextView) itemView.findViewById(R.id.tv_phoneId);

		TextView tv_workStatus = (TextView) itemView
				.findViewById(R.id.tv_workStatusId);
		final RelativeLayout rel_checkeId = (RelativeLayout) itemView
				.findViewById(R.id.rel_checkeId);
		if (staff.isChecked()) {
			img_check.setImageResource(R.drawable.repair_staff_selected);
		}
		// Online or offline marking appears only on the in-house tab; offline avatars are redrawn
		// in grayscale after they load.
		if (dispatchType.equals("本部人员")) {
			if("ONLINE".equals(staff.getLoginStatus())){
				tv_name.setText(Html.fromHtml(staff.getName() + "<font color = '#7f8393'>[在线]</font>"));
				App.loadImage(staff.getAvatar(), img_avaverId, null);
			} else {
				tv_name.setText(Html.fromHtml(staff.getName() + "<font color = '#7f8393'>[离线]</font>"));
				App.loadImage(staff.getAvatar(), img_avaverId, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((RoundImageView)view).setImageBitmap(toGrayScale(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		} else {
			tv_name.setText(staff.getName());
			App.loadImage(staff.getAvatar(), img_avaverId, null);
		}
		tv_phone.setText(staff.getMobile());
		// A status badge is set only for FREE or WORKING; any other status leaves the badge as the
		// layout defines it.
		if ("FREE".equals(staff.getStaffStatus())) {
			tv_workStatus.setText("空闲");
			tv_workStatus
					.setBackgroundResource(R.drawable.paigogn_back);
			tv_workStatus.setVisibility(View.VISIBLE);
		} else if ("WORKING".equals(staff.getStaffStatus())) {
			tv_workStatus.setText("维修中");
			tv_workStatus
					.setBackgroundResource(R.drawable.weipaigogn_back);
			tv_workStatus.setVisibility(View.VISIBLE);
		}


		// The Staffs object rides on the check container as its tag, and the click handler and the
		// sync loop read it back from there.
		rel_checkeId.setTag(staff);
		rel_checkeId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rel_checkeId.getTag() != null) {
					Staffs tempStaff = (Staffs) rel_checkeId.getTag();
					// Unchecking always succeeds and immediately refreshes the count.
					if (tempStaff.isChecked()) {
						tempStaff.setChecked(false);

						if (selectedPositionList.contains(tempStaff)) {
							selectedPositionList.remove(tempStaff);
						}

						img_check
								.setImageResource(R.drawable.repair_staff_normal);
						btn_dispatchId.setText(formatStaffCount(selectedPositionList
								.size()));
					} else if (selectedPositionList.size() > 3) {
						ToastTils.showInfoToast(DispatchingActivity.this,
								getString(R.string.chose_more_staff_warring),
								Gravity.BOTTOM);
					} else {
						img_check
								.setImageResource(R.drawable.repair_staff_selected);
						tempStaff.setChecked(true);
						if (!selectedPositionList.contains(tempStaff)) {
							selectedPositionList.add(tempStaff);

						}
					}

				}

				// 在搜索结果中点选时，同步列表中对应人员的选中状态
				if (lin.getId() == linearLayout_serachManId.getId()) {
					// Rows are paired by Staffs equality of the tags, and the container's first
					// child is taken to be its check image.
					for (int i = 0; i < relCheckViews.size(); i++) {
						if (relCheckViews.get(i).getTag()
								.equals(rel_checkeId.getTag())) {
							ImageView view = (ImageView) relCheckViews.get(i)
									.getChildAt(0);
							if (((Staffs) rel_checkeId.getTag()).isChecked()) {
								view.setImageResource(R.drawable.repair_staff_selected);
							} else {
								view.setImageResource(R.drawable.repair_staff_normal);
							}
							view.invalidate();
						}
					}
				}
				// Any tap on a row closes the search overlay.
				scroll_searchId.setVisibility(View.GONE);
				// The button reflects the selection after every tap: it shows the count when at
				// least one is selected, otherwise it turns grey, is disabled and shows the plain
				// label.
				if (selectedPositionList.size() > 0) {
					btn_dispatchId.setClickable(true);
					btn_dispatchId
							.setBackgroundResource(R.drawable.button_back_shape2);
					btn_dispatchId.setText(formatStaffCount(selectedPositionList
							.size()));
				} else {
					btn_dispatchId
							.setBackgroundColor(Color.rgb(153, 153, 153));
					btn_dispatchId.setClickable(false);
					btn_dispatchId.setText(getString(R.string.dispatch_worker));
				}

			}
		});
		lin.addView(itemView);

		// Only main-list rows are recorded, and they are recorded in the same order in both lists,
		// which keeps them paired by index.
		if (views != null) {
			itemView.setTag(staff);
			itemViewList.add(itemView);
			relCheckViews.add(rel_checkeId);
		}
	}

	/**
	 * 转换成灰色
	 */
	public Bitmap toGrayScale(Bitmap bmpOriginal) {
		// A null bitmap is returned unchanged, so a failed decode leaves the view as it was.
		if (bmpOriginal == null) {
			return bmpOriginal;
		}
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();
		// Draws the source through a zero-saturation colour matrix onto an RGB_565 copy; this
		// format has no alpha channel, so transparent areas do not stay transparent.
		Bitmap bitmapGray = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmapGray);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bitmapGray;
	}

	/**
	 * 获取维修员列表
	 */
	private void getRepairManList() {
		// Fetches the current tab's staff list. The response's "staffs" object maps each work type
		// to an array of staff, and each group is drawn as a header followed by its rows. A
		// failure or a parse error shows the retry view.
		progressHint.setVisibility(View.VISIBLE);
		DataManager.get().requestNewGet(repairManListUrl,
				App.get().getToken(), null, new DataListener() {

					@Override
					public void onCompleted(DataResult dataResult) {
						progressHint.setVisibility(View.GONE);
						Log.e("DispatchingActivity", "---获取维修员列表---onCompleted-->"
								+ dataResult.resultString);
						if (dataResult.resultString != null) {
							try {
								JSONObject object = new JSONObject(
										dataResult.resultString)
										.getJSONObject("staffs");
								// The groups go into a HashMap, so their display order follows the
								// map's iteration order rather than the order in the response.
								Map<String,Object> map = getMapForJson(object);
								// The old rows are removed before redrawing, so a reload or a tab
								// switch does not stack lists.
								lView_repairManId.removeAllViews();
								if (map.size() > 0){
									int pos = 0;
									for(String key:map.keySet()){
										Log.e("DispatchingActivity", "---获取维修员列表---map-->key= " + key + " and value= " + map.get(key));
										addView(key, pos);
										pos++;
										List<Staffs> staffs = JSON.parseArray(
												map.get(key).toString(), Staffs.class);
										for (final Staffs staff : staffs) {
											// Each staff member's work type is overwritten with
											// its group key; getSearchResult uses this value to
											// place its headers.
											staff.setWtNames(key);
											// Pre-selection compares trimmed guids against the
											// assigned list, and a match both checks the staff
											// member and adds it to selectedPositionList.
											if(repairManLists != null && !"".equals(repairManLists)) {
												JSONArray lists = new JSONArray(repairManLists);
												for (int i = 0;i<lists.length();i++){
													if (staff.getUserGuid().trim()
															.equals(lists.getString(i).trim())) {
														staff.setChecked(true);
														if (!selectedPositionList.contains(staff)) {
															selectedPositionList.add(staff);
															break;
														}
													} else {
														staff.setChecked(false);
													}
												}
											} else {
												staff.setChecked(false);
											}

											addItem(staff, lView_repairManId,
													itemViewList);
										}
									}
									// A trailing layout is appended after all groups.
									View view = LayoutInflater.from(DispatchingActivity.this).inflate(R.layout.content_layout,null);
									lView_repairManId.addView(view);
									linlayout.setVisibility(View.VISIBLE);
									rel_nodataViewId.setVisibility(View.GONE);
								}else{
									linlayout.setVisibility(View.GONE);
									rel_nodataViewId
											.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								linlayout.setVisibility(View.GONE);
								rel_nodataViewId.setVisibility(View.VISIBLE);
							}

						}
						// Runs after every parse outcome, so pre-selected staff make the button
						// active with its count as soon as the list appears.
						if (selectedPositionList.size() > 0) {
							btn_dispatchId.setClickable(true);
							btn_dispatchId
									.setBackgroundResource(R.drawable.button_back_shape2);
							btn_dispatchId
									.setText(formatStaffCount(selectedPositionList
											.size()));
						} else {
							btn_dispatchId.setBackgroundColor(Color.rgb(153,
									153, 153));
							btn_dispatchId.setClickable(false);
							btn_dispatchId
									.setText(getString(R.string.dispatch_worker));
						}
					}

					@Override
					public void onFail(DataResult dataResult) {
						Log.e("DispatchingActivity", "---获取维修员列表---onFail-->"
								+ dataResult.resultString);
						progressHint.setVisibility(View.GONE);
						linlayout.setVisibility(View.GONE);
						rel_nodataViewId.setVisibility(View.VISIBLE);

					}
				});
	}

	/**
	 * Fetches the joined companies from the response's "companies" array into companyList and
	 * refreshes the adapter; an empty array, a parse error or a failure shows the no-data view.
	 */
	private void getCompanyList() {
		progressHint.setVisibility(View.VISIBLE);

		DataManager.get().requestNewGet(Constant.joinCompanyListUrl,
				App.get().getToken(), null, new DataListener() {

					@Override
					public void onCompleted(DataResult dataResult) {
						progressHint.setVisibility(View.GONE);
						Log.e("DispatchingActivity", "---获加盟公司列表---onCompleted-->"
								+ dataResult.resultString);
						if (dataResult.resultString != null) {
							try {
								JSONObject object = new JSONObject(
										dataResult.resultString);
								JSONArray array = object.getJSONArray("companies");
								// Fresh Company objects are parsed here, so all check flags come
								// from the response, and any earlier pick's flags are not carried
								// into the new list.
								companyList = JSON.parseArray(array.toString(),Company.class);
								if (companyList.size() > 0) {
									checkImgViewList.clear();
									checkImgViewList.clear();
									rel_nodataViewId.setVisibility(View.GONE);
									lv_companyId.setVisibility(View.VISIBLE);
									linlayout.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();

								} else {
									lv_companyId.setVisibility(View.GONE);
									rel_nodataViewId
											.setVisibility(View.VISIBLE);
									linlayout.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								lv_companyId.setVisibility(View.GONE);
								rel_nodataViewId.setVisibility(View.VISIBLE);
								linlayout.setVisibility(View.GONE);
							}

						}
						// Because the company tab clears selectedPositionList, this normally greys
						// the button until a company is tapped.
						if (selectedPositionList.size() > 0) {
							btn_dispatchId.setClickable(true);
							btn_dispatchId
									.setBackgroundResource(R.drawable.button_back_shape2);
							btn_dispatchId
									.setText(formatStaffCount(selectedPositionList
											.size()));
						} else {
							btn_dispatchId.setBackgroundColor(Color.rgb(153,
									153, 153));
							btn_dispatchId.setClickable(false);
							btn_dispatchId
									.setText(getString(R.string.dispatch_worker));
						}

					}

					@Override
					public void onFail(DataResult dataResult) {
						Log.e("DispatchingActivity", "---获加盟公司列表---onFail-->"
								+ dataResult.resultString);
						progressHint.setVisibility(View.GONE);
						lv_companyId.setVisibility(View.GONE);
						rel_nodataViewId.setVisibility(View.VISIBLE);

					}
				});
	}


	/**
	 * Copies every top-level key and value into a new HashMap; if reading any key throws, it logs
	 * the error and returns null.
	 */
	public Map<String, Object> getMapForJson(JSONObject jsonObject)
	{
		try
		{
			Iterator<String> keyIter= jsonObject.keys();
			String key;
			Object value;
			Map<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext())
			{
				key = keyIter.next();
				value = jsonObject.get(key);
				valueMap.put(key, value);
			}

			return valueMap;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads companyList and each company's checked flag directly, so notifyDataSetChanged is the
	 * only refresh the activity needs.
	 */
	class CompanyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return companyList.size();
		}

		@Override
		public Object getItem(int position) {
			return companyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view is ignored.
			View convertView = LayoutInflater.from(DispatchingActivity.this)
					.inflate(R.layout.item_company_dispathing, null);
			TextView tv_cName = (TextView) convertView
					.findViewById(R.id.tv_cNameId);
			tv_cName.setText(companyList.get(position).getCompanyName());
			ImageView img_check = (ImageView) convertView
					.findViewById(R.id.img_checkId);
			if (companyList.get(position).isChecked()) {
				img_check.setImageResource(R.drawable.repair_staff_selected);
			} else {
				img_check.setImageResource(R.drawable.repair_staff_normal);
			}
			img_check.setTag(companyList.get(position));
			// Each getView call appends to checkImgViewList, which only getCompanyList clears.
			checkImgViewList.add(img_check);
			return convertView;
		}

	}
}
