/*
 * Lets the user pick staff for one repair task and posts the choice to the server. onCreate reads
 * the task guid and a JSON array of already assigned user guids, then getRepairManList loads staff
 * grouped under the keys of a "staffs" object. It builds one header per key with addView and one
 * row per person with addItem, and preselects people whose guid is in that array. Main-list rows
 * are tagged with their Staffs object and kept in itemViewList and relCheckViews, which the search
 * box filters into a separate panel. Both panels toggle the same Staffs objects and the shared
 * selectedPositionList, which doDispatch sends.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.Staffs;
import com.melrevel.wuye.baoixu_tianyueheng.utils.ToastTils;
import com.melrevel.wuye.data.DataLinstener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.RoundImageView;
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
 * 派工界面
 *
 */
@NBSInstrumented
public class DispatchingActivity extends Activity implements OnClickListener{
	private ScrollView scroll_searchId;//搜索布局
	private FrameLayout rel_nodataViewId;//无数据布局
	private LinearLayout lView_repairManId;//员工列表布局
	private LinearLayout linearLayout_serachManId;//搜索布局
	private LinearLayout progressHint;//加载动画
	private RelativeLayout linlayout;//内容布局
	private Button btn_dispatchId;//派工按钮
	/**
	 * Holds the same Staffs instances that the row tags point to, so a toggle made in either panel
	 * is seen by the other panel, by the button state and by doDispatch.
	 */
	private List<Staffs> selectedPositionList;//已选中列表
	private EditText edt_serch;
	/**
	 * Holds main-list rows only, those added through addItem with a non-null viewList; each view's
	 * tag is its Staffs, which getSearchResult reads.
	 */
	private List<View> itemViewList;//总view
	/**
	 * Built in step with itemViewList: the check container of each main-list row, tagged with the
	 * same Staffs. It is used to repaint main rows after a toggle in the search panel.
	 */
	private List<RelativeLayout> relCheckViews;//多选控件view
	private String taskGuid;
	/**
	 * JSON array text of user guids already on the task; null or empty means nobody is
	 * preselected.
	 */
	private String repairManLists;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatching);
		findViews();
		taskGuid=getIntent().getStringExtra("taskGuid");
		repairManLists=getIntent().getStringExtra("repairManLists");
		Log.e("DispatchingActivity", "--获取已派工人员-repairManLists--"+repairManLists);
		// The lists must exist before getRepairManList, because its callback fills them.
		selectedPositionList=Collections.synchronizedList(new ArrayList<Staffs>());
		itemViewList=new ArrayList<View>();
		relCheckViews=new ArrayList<RelativeLayout>();
		getRepairManList();
	}


	private void findViews() {
		TextView tv_main_back =(TextView) findViewById(R.id.tv_main_back);
		tv_main_back.setVisibility(View.VISIBLE);
		tv_main_back.setOnClickListener(this);
		edt_serch=(EditText) findViewById(R.id.edt_serch);
		linearLayout_serachManId=(LinearLayout) findViewById(R.id.linearLayout_serachManId);
		scroll_searchId=(ScrollView) findViewById(R.id.scroll_searchId);
		btn_dispatchId=(Button) findViewById(R.id.btn_dispatchId);
		btn_dispatchId.setOnClickListener(this);
		// The button starts grey and unclickable; the load callback and the row click handler
		// enable it once selectedPositionList is non-empty.
		btn_dispatchId.setBackgroundColor(Color.rgb(153, 153, 153));
		btn_dispatchId.setClickable(false);
		lView_repairManId=(LinearLayout) findViewById(R.id.lView_repairManId);
		edt_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// A non-empty trimmed query runs the search; an empty one hides the result
					// panel.
					if(edt_serch.getText().toString().trim()!=null&&!"".equals(edt_serch.getText().toString().trim())){
						getSearchResult(edt_serch.getText().toString().trim());//搜索相关人员
					}else{
						scroll_searchId.setVisibility(View.GONE);
					}

					hideSoftKeyBord();//隐藏键盘
					return true;
				}
				return false;
			}
		});
		//内容布局容器
		linlayout=(RelativeLayout) findViewById(R.id.linlayout);
		//数据加载布局
		progressHint=(LinearLayout) findViewById(R.id.progressHint);
		//无数据显示布局
		rel_nodataViewId=(FrameLayout) findViewById(R.id.rel_nodataViewId);
		// Tapping the no-data view hides it and retries the load.
		rel_nodataViewId.setOnClickListener(new OnClickListener() {//无数据时点击事件

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				rel_nodataViewId.setVisibility(View.GONE);
				getRepairManList();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		TextView tv_noDataTextId=(TextView) findViewById(R.id.tv_noDataTextId);
		tv_noDataTextId.setText("暂无数据");
		edt_serch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The search reruns on every text change, so results follow typing; clearing the
				// box hides the panel.
				if(s.toString().trim()!=null&&!"".equals(s.toString().trim())){
					getSearchResult(edt_serch.getText().toString().trim());//搜索相关人员
				}else{
					scroll_searchId.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 获取搜索结果，并显示
	 * @param key 关键字
	 */
	private void getSearchResult(String key) {
		// Matching is a case-sensitive substring test on short pinyin, full pinyin and name, e.g.
		// key "zh" matches anyone whose short pinyin contains "zh". Duplicates are filtered with
		// Staffs.equals.
		List<Staffs> resultList=new ArrayList<Staffs>();
		// Old results are removed before the panel is rebuilt.
		linearLayout_serachManId.removeAllViews();//清除父容器所有布局控件
		for(int i=0;i<itemViewList.size();i++){//遍历找到匹配关键字的项
			Staffs person=(Staffs)itemViewList.get(i).getTag();//获取项中标识的值
			if((person.getShortPinyin().contains(key)||person.getConvertPinyin().contains(key))||(person.getName().contains(key))){
				if(!resultList.contains(person)){
					resultList.add(person);
				}
			}
		}
		if(resultList.size()>0){
			Staffs person;
			for (int i=0;i<resultList.size();i++){
				person=resultList.get(i);
				// A header is inserted before the first result and whenever the group name differs
				// from the previous result's. Results keep itemViewList order, which is grouped by
				// key, so results A(g1), B(g1), C(g2) get headers before A and C.
				if ((i==0)||(!person.getWtNames().equals((resultList.get(i-1)).getWtNames()))){
					View view=LayoutInflater.from(DispatchingActivity.this).inflate(R.layout.item_dispatching, null);
					TextView tv_workTypeId=(TextView) view.findViewById(R.id.tv_workTypeId);
					TextView tv_backgraoundId=(TextView) view.findViewById(R.id.tv_backgraoundId);
					// Only the first header in the panel hides tv_backgraoundId.
					if (linearLayout_serachManId.getChildCount() == 0) {
						tv_backgraoundId.setVisibility(View.GONE);
					}
					tv_workTypeId.setText(person.getWtNames());
					linearLayout_serachManId.addView(view);
				}
				// Passing a null viewList keeps search rows out of itemViewList and relCheckViews,
				// so they are never searched or repainted themselves.
				addItem(person,linearLayout_serachManId,null);

			}
			scroll_searchId.setVisibility(View.VISIBLE);//显示搜索结果
		}
		else{
			resultList.clear();
			scroll_searchId.setVisibility(View.GONE);
			ToastTils.showInfoToast(DispatchingActivity.this, "没有符合条件的人员!", Gravity.BOTTOM);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftKeyBord() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()){
			case R.id.btn_dispatchId:
				doDispatch();
				break;
			case R.id.tv_main_back:
				finish();
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	private void doDispatch() {
		// Checked again here as well as by the button's clickable state.
		if (selectedPositionList.size()==0) {
			ToastTils.showInfoToast(DispatchingActivity.this, "您还没有选择维修员!", Gravity.BOTTOM);
		}else{
			String url=Constant.newBaoXiuUrl+"/chime/api/v1/manager/repairTask/"+taskGuid+"/staffs";
			// The body is built by hand; for guids a and b it becomes {staffs:["a","b"]}, with the
			// staffs key left unquoted.
			String body = "{staffs:[";
			for (int i=0;i<selectedPositionList.size();i++) {
				if (i==selectedPositionList.size()-1) {
					body+="\""+selectedPositionList.get(i).getUserGuid()+"\"]}";
				}else{
					body+="\""+selectedPositionList.get(i).getUserGuid()+"\",";
				}
			}
			Log.e("DispatchingActivity", "---派工---url-->"+url+"--body-->"+body);
			DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataLinstener() {
				@Override
				public void onFail(DataResult dataResult) {
					Log.e("DispatchingActivity", "---派工---onFail-->"+dataResult.resultString);
					ToastTils.showInfoToast(DispatchingActivity.this, "派工失败，请重试!", Gravity.BOTTOM);
				}
				@Override
				public void onCompleted(DataResult dataResult) {
					Log.e("DispatchingActivity", "---派工---onCompleted-->"+dataResult.resultString);
					// Result code 299 goes to the calling activity and "freshList" is broadcast
					// before the screen closes, so callers or receivers can refresh.
					setResult(299, new Intent());
					sendBroadcast(new Intent("freshList"));
					finish();
				}
			});
		}

	}
	/**
	 * 添加文本布局
	 * @param workTypeName 文本显示内容
	 * @param position 控件位置
	 */
	private void addView(String workTypeName,int position){
		View view=LayoutInflater.from(DispatchingActivity.this).inflate(R.layout.item_dispatching, null);
		TextView tv_workTypeId=(TextView) view.findViewById(R.id.tv_workTypeId);
		TextView tv_backgraoundId=(TextView) view.findViewById(R.id.tv_backgraoundId);
		if (position==0) {
			tv_backgraoundId.setVisibility(View.GONE);
		}
		tv_workTypeId.setText(workTypeName);
		lView_repairManId.addView(view);
	}
	/**
	 * 添加单个员工信息项
	 * @param person 员工信息
	 * @param linLayout 父控件容器
	 * @param viewList 项布局view
	 */
	private void addItem(final Staffs person, final LinearLayout linLayout, List<View> viewList){
		final View viw=LayoutInflater.from(DispatchingActivity.this).inflate(R.layout.item_item_dispathing, null);
		final ImageView img_checkId=(ImageView) viw.findViewById(R.id.img_checkId);
		RoundImageView img_avaverId=(RoundImageView) viw.findViewById(R.id.img_avaverId);
		TextView tv_nameId=(TextView) viw.findViewById(R.id.tv_nameId);
		TextView tv_phoneId=(TextView) viw.findViewById(R.id.tv_phoneId);
		TextView tv_workStatusId=(TextView) viw.findViewById(R.id.tv_workStatusId);
		final RelativeLayout rel_checkeId=(RelativeLayout) viw.findViewById(R.id.rel_checkeId);
		if(person.isChecked()){
			img_checkId.setImageResource(R.drawable.repair_staff_selected);
		}
		tv_nameId.setText(person.getName());//工作人员名称
		tv_phoneId.setText(person.getMobile());//人员手机号码
		// A status other than FREE or WORKING leaves tv_workStatusId as inflated.
		if("FREE".equals(person.getStaffStatus())){//人员状态(‘WORKING’-维修中，‘FREE’-空闲)
			tv_workStatusId.setText("空闲");
			tv_workStatusId.setBackgroundResource(R.drawable.paigogn_back);
			tv_workStatusId.setVisibility(View.VISIBLE);
		}else if("WORKING".equals(person.getStaffStatus())){
			tv_workStatusId.setText("维修中");
			tv_workStatusId.setBackgroundResource(R.drawable.weipaigogn_back);
			tv_workStatusId.setVisibility(View.VISIBLE);
		}
		App.loadImage(person.getAvatar(), img_avaverId, null);
		// The tag is the Staffs instance itself, so a person's search row and main row share one
		// object.
		rel_checkeId.setTag(person);//多选控件加个标识
		rel_checkeId.setOnClickListener(new OnClickListener() {//多选点击事件
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Unchecking removes the person from the list. Checking is refused when size>3,
				// e.g. with four already selected, a fifth tap only shows a toast.
				if(rel_checkeId.getTag() != null){//点击对应项时根据item_check选中项标识判断是否为选中状态
					Staffs sp=(Staffs)rel_checkeId.getTag();//获取item_check选中项标识
					if(sp.isChecked()){//选中状态
						sp.setChecked(false);
						if(selectedPositionList.contains(sp))//已选中列表移除
							selectedPositionList.remove(sp);
						img_checkId.setImageResource(R.drawable.repair_staff_select);//多选图片
						btn_dispatchId.setText("派工(" + selectedPositionList.size()+")");
					}else{
						if(selectedPositionList.size()>3){
							ToastTils.showInfoToast(DispatchingActivity.this, "最多可指派4名维修员!", Gravity.BOTTOM);
						}else{
							img_checkId.setImageResource(R.drawable.repair_staff_selected);//多选图片
							sp.setChecked(true);
							if(!selectedPositionList.contains(sp))
								selectedPositionList.add(sp);//已选中列表添加当前项

						}
					}
				}
				// This runs only for taps in the search panel. It finds the main-list container
				// whose tag equals this Staffs and repaints its image, which must be the
				// container's child 0 for the cast to hold.
				if (linLayout.getId()==linearLayout_serachManId.getId()){
					for (int i=0;i<relCheckViews.size();i++){
						if(((relCheckViews.get(i)).getTag()).equals(rel_checkeId.getTag())){
							ImageView imgView=(ImageView)((RelativeLayout)(relCheckViews.get(i))).getChildAt(0);
							if((((Staffs)rel_checkeId.getTag()).isChecked()))
								imgView.setImageResource(R.drawable.repair_staff_selected);
							else{
								imgView.setImageResource(R.drawable.repair_staff_select);
							}
							imgView.invalidate();//重绘view布局控件
						}
					}
				}
				// Every tap hides the search panel, including taps in the main list.
				scroll_searchId.setVisibility(View.GONE);//结果容器隐藏
				// The button state is recomputed from the list size after each tap, by the same
				// rule used after loading.
				if(selectedPositionList.size()>0){//当已选中列表个数大于0时，“派工”按钮可以点击
					btn_dispatchId.setClickable(true);
					btn_dispatchId.setBackgroundResource(R.drawable.button_back_shape2);
					btn_dispatchId.setText("派工("+ selectedPositionList.size()+")");
				}
				else {
					btn_dispatchId.setBackgroundColor(Color.rgb(153, 153, 153));
					btn_dispatchId.setClickable(false);
					btn_dispatchId.setText("派工");
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		linLayout.addView(viw);
		if (viewList!=null){
			viw.setTag(person);
			itemViewList.add(viw);
			relCheckViews.add(rel_checkeId);
		}

	}
	/**
	 * 获取员工列表
	 */
	private void getRepairManList() {
		progressHint.setVisibility(View.VISIBLE);//启动加载动画
		String url=Constant.newBaoXiuUrl+"/chime/api/v1/manager/repairTask/"+taskGuid+"/assignment/list";
		DataManager.get().requestNewGet(url, App.get().getToken(), null, new DataLinstener(){
			@Override
			public void onFail(DataResult dataResult) {
				Log.e("DispatchingActivity", "---获取维修员列表---onFail-->"+dataResult.resultString);
				progressHint.setVisibility(View.GONE);
				linlayout.setVisibility(View.GONE);
				rel_nodataViewId.setVisibility(View.VISIBLE);
			}
			@Override
			public void onCompleted(DataResult dataResult) {
				progressHint.setVisibility(View.GONE);//关闭动画
				Log.e("DispatchingActivity", "---获取维修员列表---onCompleted-->"+dataResult.resultString);
				if(dataResult.resultString != null){//网络请求数据不为空
					try {
						JSONObject obj=NBSJSONObjectInstrumentation.init(dataResult.resultString);
						// The response needs a "staffs" object whose keys are group names and
						// whose values are staff arrays; anything else throws JSONException and
						// goes to the reset below.
						JSONObject obj2=obj.getJSONObject("staffs");
						Map<String,Object> map=getMapForJson(obj2);
						View separateLayout=null;
						if(map.size()>0){
							int position=0;
							// Group order follows HashMap iteration, not the key order in the
							// response.
							for ( String key : map.keySet()) {
								Log.e("DispatchingActivity", "---获取维修员列表---map-->key= " + key +" and value= "+ map.get(key));
								addView(key, position);
								// fastjson parses each group's array text into Staffs, and each
								// person is then labelled with the group key, which
								// getSearchResult uses for headers.
								for (Staffs saf:JSON.parseArray(map.get(key).toString(), Staffs.class)) {
									saf.setWtNames(key);
									// repairManLists is parsed again for each person, and trimmed
									// guids are compared. A match marks the person checked and
									// adds them to the selected list.
									if (repairManLists!=null&&(!"".equals(repairManLists))){
										JSONArray arr= NBSJSONArrayInstrumentation.init(repairManLists);
										for (int i=0;i<arr.length();i++){
											if (saf.getUserGuid().trim().equals(arr.getString(i).trim())){
												saf.setChecked(true);
												if (!selectedPositionList.contains(saf)){
													selectedPositionList.add(saf);
													break;
												}
											}
											else{
												saf.setChecked(false);
											}

										}
									}
									else{
										saf.setChecked(false);
									}
									addItem(saf,lView_repairManId,itemViewList);
								}
								position++;
							}

							// content_layout is appended once, after the last group.
							separateLayout= LayoutInflater.from(DispatchingActivity.this).inflate(R.layout.content_layout, null);
							lView_repairManId.addView(separateLayout);
							linlayout.setVisibility(View.VISIBLE);
							rel_nodataViewId.setVisibility(View.GONE);
						}else{
							linlayout.setVisibility(View.GONE);
							rel_nodataViewId.setVisibility(View.VISIBLE);
						}
					}catch (JSONException e) {
						e.printStackTrace();
						lView_repairManId.removeAllViews();
						itemViewList.clear();
						relCheckViews.clear();
						selectedPositionList.clear();
						linlayout.setVisibility(View.GONE);
						rel_nodataViewId.setVisibility(View.VISIBLE);
					}
				}
				// The button reflects the preselected count, e.g. two preassigned guids give
				// "派工(2)".
				if(selectedPositionList.size()>0){//当已选中列表个数大于0时，“派工”按钮可以点击
					btn_dispatchId.setClickable(true);
					btn_dispatchId.setBackgroundResource(R.drawable.button_back_shape2);
					btn_dispatchId.setText("派工("+ selectedPositionList.size()+")");
				}
				else {
					btn_dispatchId.setBackgroundColor(Color.rgb(153, 153, 153));
					btn_dispatchId.setClickable(false);
					btn_dispatchId.setText("派工");
				}
			}
		});
	}
	/**
	 * Copies each key and value of jobj into a new HashMap. Values stay as org.json objects such
	 * as JSONArray, whose toString the loader hands to fastjson. It returns null if reading any
	 * key throws.
	 */
	public Map<String, Object> getMapForJson(JSONObject jobj){
		Map<String, Object> valueMap;
		try {
			Iterator<String> keyIter=jobj.keys();
			String key;
			Object value;
			valueMap=new HashMap<String, Object>();
			while(keyIter.hasNext()){
				key=(String)keyIter.next();
				value=jobj.get(key);
				valueMap.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			valueMap=null;
		}
		return valueMap;
	}


}
