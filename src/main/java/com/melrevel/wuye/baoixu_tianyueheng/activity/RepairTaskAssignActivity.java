/*
 * Shows a paged, pull-to-refresh list of repair orders for dispatch and lets the user filter it
 * from a slide-in menu. The filters are task statuses, schedule, community, pay type and pay
 * status, plus an order-number search done in a separate screen. Taps change the selection fields,
 * and confirming turns them into two lists: query conditions (slidPageStatusList) and display
 * labels (statusList). getGroupQueryConditions then packs the conditions into the POST body of
 * getOrderList. Pay types and schedules come from the server once at start, and communities are
 * fetched each time the community panel is toggled. A "freshList" broadcast reloads the list with
 * the current conditions.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.adapter.CommunityAdapter;
import com.melrevel.wuye.baoixu_tianyueheng.DispatchBaoXiuOrderListView;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.baoixu_tianyueheng.data.CommunityData;
import com.melrevel.wuye.baoixu_tianyueheng.data.Conditions;
import com.melrevel.wuye.baoixu_tianyueheng.data.SchduleData;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.baoixu_tianyueheng.utils.ToastTils;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.utils.CheckIsCompanyUtils;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title-bar and menu buttons and as the item listener for the
 * schedule, pay-type and pay-status grids. Task-status chips handle their own clicks inside
 * TaskStateAdapter.
 */
public class RepairTaskAssignActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout lin_titleBar;//标题栏
    private ImageView rel_goTopButton;//回到顶部按钮
    private TextView tv_top_view, tv_frameView;
    private DispatchBaoXiuOrderListView baoXiuOrderListView;
    private FrameLayout rel_nodataViewId;
    /**
     * Page size; it is formatted into the list URL together with page on every order request.
     */
    private int size = 20;
    /**
     * Zero-based page index. Pull-down and any new set of conditions reset it to 0, pull-up adds
     * 1, and a failed or unparsable response steps it back by 1 while it is above 0.
     */
    private int page = 0;
    private EditText edt_serch, edt_serch_community;
    private List<BaoXiuData> data;
    private ImageView img_searching;

    private LinearLayout lin_secdule, comm_loaddingView;
    private RelativeLayout rel_communityId;
    private LinearLayout lin_slidingView;
    private MyGridView taskStatus_GridViewId, schedule_GridViewId, schedule_GridView2Id;
    private TaskStateAdapter taskStateAdapter;
    private TextView tv_selectedCommunityId, tv_selectedScheduleId;

    /**
     * payTypesList holds display strings built by getPayTypes. selsetedTaskStatus holds status
     * codes taken from taskStatus, not labels.
     */
    private List<String> payTypesList, selsetedTaskStatus = new ArrayList<>();

    private CommonGridViewAdapter payTypeAdapter, payStatusAdapter;
    private MyGridView payType_GridViewId, payStatus_GridViewId;

    /**
     * Community guid for the filter; an empty string means no community condition is added.
     */
    private String selectedCommunity = "";
    private String selectedPayType = "";
    private String selectedPayStatus = "";

    private TextView tv_okId, tv_resetId;

    private LinearLayout lin_search_communityId;
    private ListView lview_search_communityId;
    private TextView tv_main_back_community;

    private CommunityAdapter communityAdapter;
    private List<CommunityData> communityList;
    private ImageView img_moreScheduleButton;
    private boolean isMoreButtonShow = false;
    private SchduleAdapter schduleAdapter, schdule2Adapter;
    private List<SchduleData> schduleList, schdule2List;
    /**
     * Chosen schedule id, where 0 means none. A value above 0 also switches getCommunityList to
     * the schedule-scoped URL.
     */
    private int selectedSchedleId = 0;

    /**
     * When non-empty, getGroupQueryConditions appends an "id" condition for this order number to
     * the request body.
     */
    private String searchOrdreId = "";//返回查询的工单id

    /**
     * Labels of what is currently applied: status and pay display strings, the schedule id as text
     * and the community guid. The save helpers check it to skip duplicates, and the adapters match
     * against it to redraw chips as selected.
     */
    private List<String> statusList = new ArrayList<>();//(保存筛选信息)

    /**
     * Conditions actually sent to the server. It is rebuilt by saveUserSelectQueryParams, reset to
     * the default status filter by resetData, and emptied for an order-number search.
     */
    private List<Conditions.QueryConditions> slidPageStatusList = new ArrayList<>();//保存右侧筛选组件用于查询的信息

    private FreshReceiver freshReceiver;//接收通知刷新数据
    /**
     * Index i must name the same status as entry i of R.array.order_status, because
     * TaskStateAdapter maps a tapped chip position straight into this array.
     */
    private String[] taskStatus = {
            "CREATE",
            "CC_ACCEPT",
            "ASSIGNMENT",
            "DONE",
            "RANK",
            "CLOSE",
            "EXPIRE",
            "WAIT_HANG_UP",
            "HANG_UP"};//派工订单状态
    /**
     * Indexed by the position tapped in the pay-status grid, so R.array.pay_status must list
     * unpaid first and paid second.
     */
    private String[] payStatus = {
            "UNPAID",
            "PAID"
    };
    boolean isGoTopHide = true;
    /**
     * First visible row seen at the last handled scroll; comparing against it tells whether the
     * list is moving up or down.
     */
    private int beforeFirstVisibleItem;
    /**
     * Labels copied from the menu when OK is pressed, so reopening the menu shows them instead of
     * "all".
     */
    private String curSelectCommunityName, curSelectSchduleName;
    // The selections as last confirmed or reset (keepSelections), which reopening the menu restores.
    private List<String> keptTaskStatus;
    private int keptSchedleId;
    private String keptCommunity, keptPayType, keptPayStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_task_list);
        //修改状态栏颜色
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);

        freshReceiver = new FreshReceiver();
        // Registered here and unregistered in onDestroy; every "freshList" broadcast reloads the
        // list from page 0.
        registerReceiver(freshReceiver, new IntentFilter("freshList"));

        findViews();//初始化控件
        findSlidMenuViews();
        findSearchCommunityViews();
        // This must run before keepSelections and the first getOrderList, so the snapshot and the
        // first request both carry the default status filter.
        initTaskStateQueryParams();
        keepSelections();
        data = new ArrayList<>();
        baoXiuOrderListView.getProgressHint().setVisibility(View.VISIBLE);
        // The first request goes out before the menu adapters exist. It only needs
        // slidPageStatusList, which initTaskStateQueryParams has already filled.
        getOrderList(getGroupQueryConditions());//请求默认列表数据
        initSlidingMenuData();//加载右侧侧滑组件数据
        initPayTypeList();//初始化支付方式数据
        initSechdulList();//初始化时间段list
        initCommunityList();//初始化小区列表
        // This is asynchronous, so the pay-type and schedule adapters created just above must
        // already exist when its callback appends to their lists.
        getSecduleAndPayTypeList();//查询支付方式、时间段
        //如果当前用户为物业公司员工，选择小区按钮隐藏
        if ("true".equals(CheckIsCompanyUtils.isCompanyStaff())) {
            rel_communityId.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the task-status list so that later chip taps on the live list do not change the
     * snapshot. The other fields are ints and strings, so plain assignment is enough.
     */
    private void keepSelections() {
        keptTaskStatus = new ArrayList<>(selsetedTaskStatus);
        keptSchedleId = selectedSchedleId;
        keptCommunity = selectedCommunity;
        keptPayType = selectedPayType;
        keptPayStatus = selectedPayStatus;
    }

    /**
     * Refills the existing selsetedTaskStatus instance instead of replacing it, and the chip click
     * handlers keep editing that same list.
     */
    private void restoreSelections() {
        selsetedTaskStatus.clear();
        selsetedTaskStatus.addAll(keptTaskStatus);
        selectedSchedleId = keptSchedleId;
        selectedCommunity = keptCommunity;
        selectedPayType = keptPayType;
        selectedPayStatus = keptPayStatus;
    }

    /**
     * 初始化报修单状态
     */
    private void initTaskStateQueryParams() {
        // Appends to slidPageStatusList and statusList without clearing them, so callers must
        // clear both first. They are empty in onCreate, resetData clears the conditions, and the
        // reset button clears statusList.
        selsetedTaskStatus.clear();
        //默认选择待接单和待分派
        selsetedTaskStatus.add("CREATE");
        selsetedTaskStatus.add("CC_ACCEPT");
        // Joins the codes with commas and no trailing comma, giving "CREATE,CC_ACCEPT" for the two
        // defaults.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < selsetedTaskStatus.size(); i++) {
            stringBuilder.append(selsetedTaskStatus.get(i));
            if (i != selsetedTaskStatus.size() - 1) {
                stringBuilder.append(",");
            }
        }
        slidPageStatusList.add(new Conditions.QueryConditions("taskStatus", "in", stringBuilder.toString()));
        // These labels must equal the chip texts from R.array.order_status for selectView to
        // highlight the two default chips.
        statusList.add(getString(R.string.not_receipt));
        statusList.add(getString(R.string.order_not_dispatch));
    }

    /**
     * 初始化时间段
     */
    private void initSechdulList() {
        // Schedules are split across two grids; both lists stay empty until getSchduleList fills
        // them from the server response.
        schduleList = new ArrayList<>();
        schduleAdapter = new SchduleAdapter(schduleList);
        schedule_GridViewId.setAdapter(schduleAdapter);

        schdule2List = new ArrayList<>();
        schdule2Adapter = new SchduleAdapter(schdule2List);
        schedule_GridView2Id.setAdapter(schdule2Adapter);
    }

    /**
     * 初始化支付方式数据
     */
    private void initPayTypeList() {
        // Starts empty and is filled by getPayTypes; the adapter keeps a reference to this same
        // list, so notifyDataSetChanged is enough to show the new items.
        payTypesList = new ArrayList<>();
        payTypeAdapter = new CommonGridViewAdapter(payTypesList);
        payType_GridViewId.setAdapter(payTypeAdapter);
    }

    private void findViews() {
        //返回主界面
        TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setVisibility(View.VISIBLE);
        tv_main_back.setOnClickListener(this);
        //搜索框
        edt_serch = (EditText) findViewById(R.id.edt_serch);
        // The box is made non-focusable so it never takes typing; a tap reaches onClick, which
        // opens the order-number search screen.
        edt_serch.setOnClickListener(this);
        edt_serch.setCursorVisible(false);
        edt_serch.setHint(getString(R.string.search_order_number));
        edt_serch.setFocusable(false);
        edt_serch.setEnabled(true);
        //回到顶部
        rel_goTopButton = (ImageView) findViewById(R.id.rel_goTopButton);
        rel_goTopButton.setOnClickListener(this);
        //查询按钮
        img_searching = (ImageView) findViewById(R.id.img_searching);
        img_searching.setVisibility(View.VISIBLE);
        img_searching.setOnClickListener(this);
        //讲请求到的数据显示到列表中
        lin_titleBar = (LinearLayout) findViewById(R.id.lin_titleBar);
        baoXiuOrderListView = (DispatchBaoXiuOrderListView) findViewById(R.id.dispatch_list_view);
        // Opens the order detail for the tapped row, passing its taskGuid and a flag marking that
        // the detail was opened from the dispatch list.
        baoXiuOrderListView.setOnItemClickListener(new OnListItemClickListener<BaoXiuData>() {
            @Override
            public void onListItemClick(AdapterView parent, View v, int position, BaoXiuData mData) {
                Intent intent = new Intent(RepairTaskAssignActivity.this,BaoXiuInfoActivity.class);
                intent.putExtra("taskGuid",mData.getTaskGuid());
                intent.putExtra("isFromAssionment",true);
                startActivity(intent);
            }
        });
        //上拉刷新下拉加载操作
        baoXiuOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again at page 0 with the same conditions.
                page = 0;
                getOrderList(getGroupQueryConditions());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; if that request fails, the callbacks in
                // getOrderList undo this increment.
                page++;
                getOrderList(getGroupQueryConditions());
            }
        });
        //监听listView滚动事件
        baoXiuOrderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The go-top button fades in only when the list moves up and the last visible row
                // is past index 10. Example: the previous first row was 15, now it is 12 with 8
                // rows visible, so 20 > 10 and a hidden button appears. Any downward move records
                // the new row and fades out a visible button.
                if (firstVisibleItem != beforeFirstVisibleItem) {
                    if (isGoTopHide && firstVisibleItem < beforeFirstVisibleItem && (visibleItemCount + firstVisibleItem > 10)) {
                        if (rel_goTopButton.getVisibility() == View.GONE) {
                            beforeFirstVisibleItem = firstVisibleItem;
                            startAnim(View.VISIBLE);
                        }
                    } else {
                        beforeFirstVisibleItem = firstVisibleItem;
                        if (rel_goTopButton.getVisibility() == View.VISIBLE) {
                            startAnim(View.GONE);
                        }
                    }
                }
            }
        });
        //无数据布局
        rel_nodataViewId = (FrameLayout) baoXiuOrderListView.getNoDataView();
        // Tapping the empty-result view hides it and reloads from page 0 with the current
        // conditions.
        rel_nodataViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_nodataViewId.setVisibility(View.GONE);
                getNewOrderByNewConditions();
            }
        });
        baoXiuOrderListView.setNoDataTip(getString(R.string.no_matched_repair_order));
        tv_frameView = (TextView) this.findViewById(R.id.tv_frameView);
        tv_top_view = (TextView) this.findViewById(R.id.tv_top_view);
        tv_top_view.setVisibility(View.VISIBLE);
    }

    /**
     * 查询右侧侧滑菜单中的控件
     */
    private void findSlidMenuViews() {
        lin_slidingView = (LinearLayout) findViewById(R.id.lin_slidingView);
        // A touch on the dimmed area outside the menu closes the community panel and the menu and
        // consumes the touch. It does not confirm the filters, so taps made in the menu are
        // discarded when it reopens.
        findViewById(R.id.lin_leftLayoutId).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lin_search_communityId.setVisibility(View.GONE);
                hideSlidingMenu();
                return true;
            }
        });

        taskStatus_GridViewId = (MyGridView) findViewById(R.id.taskStatus_GridViewId);
        schedule_GridViewId = (MyGridView) findViewById(R.id.schedule_GridViewId);
        schedule_GridViewId.setOnItemClickListener(this);
        schedule_GridView2Id = (MyGridView) findViewById(R.id.schedule_GridView2Id);
        schedule_GridView2Id.setOnItemClickListener(this);
        tv_selectedScheduleId = (TextView) findViewById(R.id.tv_selectedScheduleId);
        rel_communityId = (RelativeLayout) findViewById(R.id.rel_communityId);
        rel_communityId.setOnClickListener(this);
        // The tag holds "false" or "true" as strings and records whether the community search
        // panel is open; onClick toggles it and the panel's close paths set it back to "false".
        rel_communityId.setTag("false");
        tv_selectedCommunityId = (TextView) findViewById(R.id.tv_selectedCommunityId);
        payType_GridViewId = (MyGridView) findViewById(R.id.payType_GridViewId);
        payType_GridViewId.setOnItemClickListener(this);
        payStatus_GridViewId = (MyGridView) findViewById(R.id.payStatus_GridViewId);
        payStatus_GridViewId.setOnItemClickListener(this);
        tv_okId = (TextView) findViewById(R.id.tv_okId);
        tv_okId.setOnClickListener(this);
        tv_resetId = (TextView) findViewById(R.id.tv_resetId);
        tv_resetId.setOnClickListener(this);
        img_moreScheduleButton = (ImageView) findViewById(R.id.img_moreScheduleButton);
        img_moreScheduleButton.setOnClickListener(this);

        lin_secdule = (LinearLayout) findViewById(R.id.lin_secdule);
    }

    /**
     * 初始化右侧侧滑菜单数据
     */
    private void initSlidingMenuData() {
        //报修单状态数据
        String[] taksStatusArray = getResources().getStringArray(R.array.order_status);
        // Arrays.asList gives a fixed-size list backed by the resource array; the adapter only
        // reads it.
        List<String> list = Arrays.asList(taksStatusArray);
        taskStateAdapter = new TaskStateAdapter(list);
        taskStatus_GridViewId.setAdapter(taskStateAdapter);

        //支付状态数据
        String[] payStatusArray = getResources().getStringArray(R.array.pay_status);
        List<String> pstList = Arrays.asList(payStatusArray);
        payStatusAdapter = new CommonGridViewAdapter(pstList);
        payStatus_GridViewId.setAdapter(payStatusAdapter);
    }

    /**
     * 查询搜索小区体彩中的控件
     */
    private void findSearchCommunityViews() {
        lin_search_communityId = (LinearLayout) findViewById(R.id.lin_search_communityId);
        tv_main_back_community = (TextView) findViewById(R.id.tv_main_back_community);
        tv_main_back_community.setOnClickListener(this);

        edt_serch_community = (EditText) findViewById(R.id.edt_serch_community);
        edt_serch_community.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if (actionId == 3) {
                    if (edt_serch_community.getText().toString().trim() != null &&
                            !"".equals(edt_serch_community.getText().toString().trim())) {
                        getResultForSearchCommunity(edt_serch_community.getText().toString().trim());
                    } else {
                        // An empty query on the search key puts back the adapter over the full
                        // community list.
                        lview_search_communityId.setAdapter(communityAdapter);
                        lview_search_communityId.invalidate();
                    }
                    //隐藏软键盘
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        edt_serch_community.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each change while the text is non-empty. Clearing the text does not
                // restore the full list here; that happens only on the search key or when the
                // panel is closed.
                if (s.toString().trim() != null &&
                        !"".equals(s.toString().trim())) {
                    // 这里写搜索调用方法
                    getResultForSearchCommunity(edt_serch_community.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lview_search_communityId = (ListView) findViewById(R.id.lview_search_communityId);
    }

    /**
     * 初始化左侧小区列表控件数据
     */
    private void initCommunityList() {
        communityList = new ArrayList<>();
        communityAdapter = new CommunityAdapter(this, communityList);
        lview_search_communityId.setAdapter(communityAdapter);
        lview_search_communityId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from whichever adapter is attached, full or filtered, so the
                // position indexes the list actually on screen.
                CommunityData data = (CommunityData) ((CommunityAdapter)parent.getAdapter()).getcList().get(position);
                Log.d("initCommunityList","onItemClick--position:"+position+"--data:"+data);
                if(data==null) return;
                selectedCommunity=data.getCommunityGuid();
                tv_selectedCommunityId.setText(data.getCommunityName());
                lin_search_communityId.setVisibility(View.GONE);
                // Setting the tag to "false" means the next tap on the community row opens the
                // panel again.
                rel_communityId.setTag("false");
                //隐藏软键盘
                View viewTemp = getWindow().peekDecorView();
                if (viewTemp != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(viewTemp.getWindowToken(), 0);
                }
            }
        });
        comm_loaddingView = (LinearLayout) findViewById(R.id.comm_loaddingView);
    }

    /**
     * 查询小区
     */
    private void getResultForSearchCommunity(String writedText) {
        // Matches the typed text as a substring of either the community name or its pinyin field.
        // The result goes into a new adapter, so the full list and communityAdapter stay
        // untouched.
        List<CommunityData> searchLists = new ArrayList<>();
        if (communityList != null) {
            for (int i = 0; i < communityList.size(); i++) {
                if (communityList.get(i).getCommunityName().contains(writedText) ||
                        communityList.get(i).getCommunityPinYin().contains(writedText)) {
                    // The contains check keeps each community once within this result list.
                    if (!searchLists.contains(communityList.get(i)))
                        searchLists.add(communityList.get(i));
                }
            }
            // With no match the previously attached adapter stays in place and only a toast is
            // shown.
            if (searchLists.size() > 0) {
                CommunityAdapter searchAdapter = new CommunityAdapter(this, searchLists);
                lview_search_communityId.setAdapter(searchAdapter);
                lview_search_communityId.invalidate();
            } else {
                ToastTils.showInfoToast(this, getString(R.string.fetch_no_matched_community), Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the four grids registered with this listener arrive here; task-status chips use
        // their own click listeners.
        switch (parent.getId()) {
            case R.id.schedule_GridViewId://时间段（列表1）
                // Single choice within the grid: the tapped child is marked and every other
                // visible child is cleared.
                flushSelectedViews((MyGridView) parent, position);
                // The position indexes the first schedule list, which holds at most the first six
                // schedules.
                selectedSchedleId = schduleList.get(position).getId();
                tv_selectedScheduleId.setText(schduleList.get(position).getScheduleName());
                // Clears the other schedule grid so that only one schedule looks selected across
                // both grids.
                clearSelectViews(schedule_GridView2Id);
                break;
            case R.id.schedule_GridView2Id://时间段2(列表2)
                flushSelectedViews((MyGridView) parent, position);
                selectedSchedleId = schdule2List.get(position).getId();
                tv_selectedScheduleId.setText(schdule2List.get(position).getScheduleName());
                clearSelectViews(schedule_GridViewId);
                break;
            case R.id.payType_GridViewId://支付类型
                flushSelectedViews((MyGridView) parent, position);
                // Maps the chip text back to its server code. It depends on getPayTypes having
                // built the chip texts from the same string resources; text that matches none
                // leaves selectedPayType unchanged.
                if (getString(R.string.ali_pay).equals(((TextView) view).getText())) {
                    selectedPayType = "ALIPAY";
                } else if (getString(R.string.wx_pay).equals(((TextView) view).getText())) {
                    selectedPayType = "WXPAY";
                } else if (getString(R.string.cash).equals(((TextView) view).getText())) {
                    selectedPayType = "CASH";
                } else if (getString(R.string.wx_web_pay).equals(((TextView) view).getText())) {
                    selectedPayType = "WXWEBPAY";
                } else if (getString(R.string.all_pay).equals(((TextView) view).getText())) {
                    selectedPayType = "ALL";
                } else if (getString(R.string.union_pay).equals(((TextView) view).getText())) {
                    selectedPayType = "UNIONPAY";
                }
                break;
            case R.id.payStatus_GridViewId://支付状态
                flushSelectedViews((MyGridView) parent, position);
                // Cleared first so that a position outside payStatus leaves no pay-status filter
                // instead of the previous one.
                selectedPayStatus = "";
                getSelectedButtonVale(ButtonType.PAY_STATUS, position);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.rel_goTopButton:
                //回到顶部
                if (lin_titleBar.getVisibility() != View.VISIBLE) {
                    lin_titleBar.setVisibility(View.VISIBLE);
                }
                if (lin_titleBar.getVisibility() == View.VISIBLE) {
                    // Scrolls the inner ListView to position 1 and ends any refresh still marked
                    // as running.
                    baoXiuOrderListView.getRefreshableView().smoothScrollToPosition(1);
                    baoXiuOrderListView.onRefreshComplete();
                }
                break;
            case R.id.edt_serch:
                //搜索框--搜索订单号
                edt_serch.setText("");
                searchOrdreId = "";
                Intent searchIntent = new Intent(this, SearOrderActivity.class);
                startActivityForResult(searchIntent, 345);
                break;
            case R.id.img_searching:
                //点击搜索
                // Taps left when the menu was closed by touching outside it are dropped, so the
                // selections match the chips and labels shown below.
                restoreSelections();
                showSlidingMenu();
                tipRotationAnimUp();

                // Selects the first task chip and clears the rest. The invalidateViews calls then
                // rebuild every grid item, and each adapter re-marks the items whose text or id is
                // in statusList.
                flushSelectedViews(taskStatus_GridViewId, 0);
                taskStatus_GridViewId.invalidateViews();
                schedule_GridView2Id.invalidateViews();
                schedule_GridViewId.invalidateViews();
                payStatus_GridViewId.invalidateViews();
                payType_GridViewId.invalidateViews();

                // Falls back to the "all" label when nothing was confirmed for community or
                // schedule.
                String unselectedStatus = getString(R.string.all);
                String tempComName=this.curSelectCommunityName;
                if(tempComName!=null&&!"".equals(tempComName)){
                    tv_selectedCommunityId.setText(this.curSelectCommunityName);
                }else {
                    tv_selectedCommunityId.setText(unselectedStatus);
                }
                tv_selectedCommunityId.invalidate();
                String tempSchName=this.curSelectSchduleName;
                if(tempSchName!=null&&!"".equals(tempSchName)){
                    tv_selectedScheduleId.setText(this.curSelectSchduleName);
                }else {
                    tv_selectedScheduleId.setText(unselectedStatus);
                }
                tv_selectedScheduleId.invalidate();
                break;
            case R.id.rel_communityId://点击显示搜索小区弹框
                // getCommunityList appends to communityList, so clearing it first keeps each open
                // from duplicating entries. The chosen community guid and its label are reset on
                // every tap, whether the panel opens or closes.
                communityList.clear();
                selectedCommunity = "";
                tv_selectedCommunityId.setText(getString(R.string.all));
                // The tag string decides whether this tap opens or closes the panel. The community
                // list is refetched in both cases.
                if (rel_communityId.getTag().equals("false")) {
                    lin_search_communityId.setVisibility(View.VISIBLE);
                    rel_communityId.setTag("true");
                } else {
                    lin_search_communityId.setVisibility(View.GONE);
                    rel_communityId.setTag("false");
                }

                // Refetches communities; with a schedule chosen it asks only for that schedule's
                // communities.
                getCommunityList();
                edt_serch_community.setText("");
                break;
            case R.id.tv_main_back_community:
                selectedCommunity = "";
                lview_search_communityId.setAdapter(communityAdapter);
                lview_search_communityId.invalidate();
                lin_search_communityId.setVisibility(View.GONE);
                edt_serch_community.setText("");
                lin_search_communityId.setVisibility(View.GONE);
                rel_communityId.setTag("false");
                break;
            case R.id.tv_resetId:
                //重置--重置查询参数
                page = 0;
                statusList.clear();
                clearViews();
                resetData();
                // Makes the reset state the one that reopening the menu restores.
                keepSelections();
                break;
            case R.id.tv_okId:
                //确定--传参查询订单列表
                searchOrdreId = "";
                // This tag is written here and not read in this class.
                lin_slidingView.setTag("false");
                hideSlidingMenu();
                //获取用户选择的查询参数，组装好请求头重新加载数据
                saveUserSelectQueryParams();
                keepSelections();
                getNewOrderByNewConditions();//用户选择筛选条件重新加载数据
                //保存当前筛选的相对应的小区名称与时间段名称（当点击搜索时自动填入）
                curSelectSchduleName=tv_selectedScheduleId.getText().toString();
                curSelectCommunityName=tv_selectedCommunityId.getText().toString();
                break;
            case R.id.img_moreScheduleButton:
                // Flips the second schedule grid; isMoreButtonShow records which state it is in.
                if (!isMoreButtonShow) {
                    tipRotationAnimDown();
                } else {
                    tipRotationAnimUp();
                }
                break;
            case R.id.progressHint:
                getNewOrderByNewConditions();//点击无数据文字重新加载数据
                break;
        }
    }

    /**
     * 获取用户选择查询参数
     */
    private void saveUserSelectQueryParams() {
        // A filter search replaces any order-number search, so the id and the text in the search
        // box are dropped.
        searchOrdreId = "";
        edt_serch.setText("");

        // Both lists are rebuilt from scratch. The call order below sets the order of the
        // conditions in the request body.
        slidPageStatusList.clear();
        statusList.clear();
        //报修单状态
        saveUserSelectTaskStatus();
        //所属时间段
        saveUserSelectedSchedule();
        //所属小区
        saveUserSelectedCommunity();
        //支付方式
        saveUserSelectPayType();
        //支付状态
        saveUserSelectPayStatus();
    }

    /**
     * 保存用户选择小区信息到查询参数中
     */
    private void saveUserSelectedCommunity() {
        // statusName is the guid itself, so the community appears in statusList as its guid.
        if (!TextUtils.isEmpty(selectedCommunity)) {
            addCommunityQueryParams("community.communityGuid", selectedCommunity, selectedCommunity);
        }
    }

    /**
     * 保存用户选择时间段信息到查询参数中
     */
    private void saveUserSelectedSchedule() {
        // The id is compared as a string. For id 7, "7" goes into statusList and a
        // scheduleCenterId condition of "7" is added; the default 0 adds nothing.
        String scheduleName = String.valueOf(selectedSchedleId);
        if (!"0".equals(scheduleName)) {
            if (!statusList.contains(scheduleName)) {
                statusList.add(scheduleName);
                slidPageStatusList.add(new Conditions.QueryConditions("scheduleCenterId", scheduleName));
            }
        }
    }

    /**
     * 保存用户选择支付状态参数到查询参数中
     */
    private void saveUserSelectPayStatus() {
        // Only the two codes in payStatus produce conditions; an empty value adds no pay-status
        // filter.
        if (!TextUtils.isEmpty(selectedPayStatus)) {
            switch (selectedPayStatus) {
                case "UNPAID":
                    String payNoStatus = getString(R.string.order_not_pay);
                    if (!statusList.contains(payNoStatus)) {
                        statusList.add(payNoStatus);
                        // A pay-status filter adds two conditions: the status itself, and
                        // taskIsPay set to YES.
                        slidPageStatusList.add(new Conditions.QueryConditions("payStatus", selectedPayStatus));
                        slidPageStatusList.add(new Conditions.QueryConditions("taskIsPay", "YES"));
                    }
                    break;
                case "PAID":
                    String paidState = getString(R.string.order_payed);
                    if (!statusList.contains(paidState)) {
                        statusList.add(paidState);
                        slidPageStatusList.add(new Conditions.QueryConditions("payStatus", selectedPayStatus));
                        slidPageStatusList.add(new Conditions.QueryConditions("taskIsPay", "YES"));
                    }
                    break;
            }
        }
    }

    /**
     * 保存支付方式中的用户选择
     */
    private void saveUserSelectPayType() {
        if (!TextUtils.isEmpty(selectedPayType)) {
            // Each case adds the chip's label to statusList and builds a payType condition
            // carrying the code; an unknown code leaves conditions null and nothing is added.
            Conditions.QueryConditions conditions = null;
            switch (selectedPayType) {
                case "ALIPAY"://支付宝
                    String alipay = getString(R.string.ali_pay);
                    if (!statusList.contains(alipay)) {
                        statusList.add(alipay);
                        conditions = new Conditions.QueryConditions("payType", selectedPayType);
                    }
                    break;
                case "WXPAY"://微信
                    String wxpay = getString(R.string.wx_pay);
                    if (!statusList.contains(wxpay)) {
                        statusList.add(wxpay);
                        conditions = new Conditions.QueryConditions("payType", selectedPayType);
                    }
                    break;
                case "CASH"://现金
                    String cash = getString(R.string.cash);
                    if (!statusList.contains(cash)) {
                        statusList.add(cash);
                        conditions = new Conditions.QueryConditions("payType", selectedPayType);
                    }
                    break;
                case "WXWEBPAY"://微信扫码
                    String wxwebpay = getString(R.string.wx_web_pay);
                    if (!statusList.contains(wxwebpay)) {
                        statusList.add(wxwebpay);
                        conditions = new Conditions.QueryConditions("payType", selectedPayType);
                    }
                    break;
                case "ALL"://全选
                    String all = getString(R.string.all_pay);
                    if (!statusList.contains(all)) {
                        statusList.add(all);
                        conditions = new Conditions.QueryConditions("payType", selectedPayType);
                    }
                    break;
                case "UNIONPAY"://银联
                    String unionpay = getString(R.string.union_pay);
                    if (!statusList.contains(unionpay)) {
                        statusList.add(unionpay);
                        conditions = new Conditions.QueryConditions("payType", selectedPayType);
                    }
                    break;
            }
            // Stays null when the label was already present or the code was not recognised.
            if (conditions != null) {
                slidPageStatusList.add(conditions);
            }
        }
    }

    /**
     * 保存报修单状态中的用户选择数据
     */
    private void saveUserSelectTaskStatus() {
        // With no statuses chosen, no taskStatus condition is sent, so the list is not filtered by
        // status.
        if (selsetedTaskStatus == null || selsetedTaskStatus.isEmpty()) {
            return;
        }
        // Builds one comma-separated IN value. For example, selecting CREATE and DONE gives
        // "CREATE,DONE", and their two labels go into statusList.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < selsetedTaskStatus.size(); i++) {
            switch (selsetedTaskStatus.get(i)) {

                case "CREATE"://待接单
                    addTaskStateQueryParams(stringBuilder, "CREATE", getString(R.string.not_receipt));
                    break;
                case "CC_ACCEPT"://待分派
                    addTaskStateQueryParams(stringBuilder, "CC_ACCEPT", getString(R.string.order_not_dispatch));
                    break;
                case "ASSIGNMENT":
                    addTaskStateQueryParams(stringBuilder, "ASSIGNMENT", getString(R.string.order_dispatched));
                    break;
                case "DONE":
                    addTaskStateQueryParams(stringBuilder, "DONE", getString(R.string.order_finished));
                    break;
                case "RANK":
                    addTaskStateQueryParams(stringBuilder, "RANK", getString(R.string.order_evaluated));
                    break;
                case "CLOSE":
                    addTaskStateQueryParams(stringBuilder, "CLOSE", getString(R.string.order_close_reason));
                    break;
                case "EXPIRE":
                    addTaskStateQueryParams(stringBuilder, "EXPIRE", getString(R.string.order_expired));
                    break;
                case "WAIT_HANG_UP":
                    addTaskStateQueryParams(stringBuilder, "WAIT_HANG_UP", getString(R.string.wait_hang_up));
                    break;
                case "HANG_UP":
                    addTaskStateQueryParams(stringBuilder, "HANG_UP", getString(R.string.hang_up));
                    break;
            }
        }
        // Codes not in the switch add nothing, and if none were added, no empty IN condition is
        // produced.
        if (stringBuilder.length() == 0) {
            return;
        }
        //report中的"in"代表数据库中的'IN'，只代表其中的一个意思
        slidPageStatusList.add(new Conditions.QueryConditions("taskStatus", "in", stringBuilder.toString()));
    }

    /**
     * Adds the code to the IN list only if its display label is not yet in statusList, so a
     * repeated status is sent once. A comma goes in only between codes.
     */
    private void addTaskStateQueryParams(StringBuilder stringBuilder, String s, String notReceipt) {
        if (!statusList.contains(notReceipt)) {
            statusList.add(notReceipt);
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(s);
        }
    }

    /**
     * Adds the condition only when statusName is not yet in statusList, which keeps one community
     * condition per rebuild.
     */
    private void addCommunityQueryParams(String fieldName,String params,String statusName){
        if (!statusList.contains(statusName)) {
            statusList.add(statusName);
            slidPageStatusList.add(new Conditions.QueryConditions(fieldName, params));
        }
    }


    /**
     * 清除左侧菜单所有已经选择过的view
     */
    private void clearViews() {
        // Clears only the item views currently in each grid; the selection fields are reset
        // separately in resetData.
        clearSelectViews(taskStatus_GridViewId);
        clearSelectViews(schedule_GridViewId);
        clearSelectViews(schedule_GridView2Id);
        clearSelectViews(payType_GridViewId);
        clearSelectViews(payStatus_GridViewId);
    }

    /**
     * 重置数据
     */
    private void resetData() {
        //重置查询条件
        searchOrdreId = "";
        //重置待接单和待分派
        slidPageStatusList.clear();
        // Puts back the default CREATE and CC_ACCEPT condition and labels.
        initTaskStateQueryParams();
        // Marks the first two chips, which match CREATE and CC_ACCEPT only if R.array.order_status
        // starts with those two statuses.
        taskStatus_GridViewId.getChildAt(0).setSelected(true);
        taskStatus_GridViewId.getChildAt(1).setSelected(true);
        // 0 and empty strings are the "none chosen" values that the save helpers skip.
        selectedSchedleId = 0;
        selectedCommunity = "";
        selectedPayType = "";
        selectedPayStatus = "";
        String unselectedStatus = getString(R.string.all);
        tv_selectedScheduleId.setText(unselectedStatus);
        tv_selectedCommunityId.setText(unselectedStatus);
        // Clearing these makes the next menu open show "all" for community and schedule.
        curSelectCommunityName="";
        curSelectSchduleName="";
    }

    /**
     * 获取被选中button的值
     *
     * @param buttonType
     */
    private void getSelectedButtonVale(String buttonType, int position) {
        // Negative positions and positions past the end of the chosen array are ignored, leaving
        // the selection as it was.
        if (position < 0) return;
        switch (buttonType) {
            case ButtonType.TASK_STATUS:
                // Appends the code without checking for duplicates.
                if (position < taskStatus.length) {
                    selsetedTaskStatus.add(taskStatus[position]);
                }
                break;
            case ButtonType.PAY_STATUS:
                // Position 0 gives "UNPAID" and position 1 gives "PAID".
                if (position < payStatus.length)
                    selectedPayStatus = payStatus[position];
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent, such as the user backing out, leaves the list untouched.
        if (data == null) {
            return;
        }
        // The search screen is started with request code 345; here the result is recognised by
        // result code 345, and the request code is not checked.
        if (resultCode == 345) {//结果码：345来自搜索工单页返回的结果
            searchOrdreId = data.getStringExtra("searchOrdreId");
            // An order-number search drops all menu filters, so the body holds only the id
            // condition.
            if (searchOrdreId != null && !"".equals(searchOrdreId)) {
                edt_serch.setText(searchOrdreId);//显示查询到的工单id
                baoXiuOrderListView.getProgressHint().setVisibility(View.VISIBLE);
                // Clearing statusList also means the menu chips show nothing selected until the
                // next OK.
                slidPageStatusList.clear();
                statusList.clear();
                getNewOrderByNewConditions();//更新列表数据
            }
            Log.e("assionment", "--用户选择查询的工单号--》" + data.getStringExtra("searchOrdreId"));
        }
    }

    /**
     * 获取派工列表
     */
    private void getOrderList(String body) {
        // The go-top button is hidden at the start of every request.
        rel_goTopButton.setVisibility(View.GONE);
        Log.e("assionment", "--RepairTaskAssignActivity-参数列表！---" + page + "----body-->" + body);
        // The format fills in page and then size, in that order.
        String url = String.format(Constant.dispatchListUrl, page, size);
        DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("assionment", "--RepairTaskAssignActivity-派工列表成功！---" + result.resultString);
                if (result.resultString != null) {
                    try {
                        // Rows are handed to the list only when the parsed response has a non-null
                        // content list. Any parsing or null error falls into the catch, which
                        // refreshes the list view and undoes the page step.
                        BaoXiuData json = ZDevBeanUtils.json2Bean(result.resultString, BaoXiuData.class);
                        // A null content list skips fetchDataDone without stepping the page back.
                        if (json.getTasks().getContent() != null)
                            baoXiuOrderListView.fetchDataDone(json.getTasks().getContent());
                    } catch (Exception e) {
                        e.printStackTrace();

                        Log.e("assionment", "--RepairTaskAssignActivity-派工列表解析异常Exception！---" + e.getMessage());
                        baoXiuOrderListView.refreshUI();
                        // Steps back so the next pull-up asks for the same page again.
                        if (page > 0) page--;
                    }
                }
            }

            @Override
            public void onFail(DataResult result) {
                Log.e("assionment", "--RepairTaskAssignActivity--获取派工列表---" + "onFail---" + result.resultString);
                baoXiuOrderListView.refreshUI();
                //加载失败时回退页码
                if (page > 0) page--;
            }
        });
    }

    /**
     * 初始化小区数据
     */
    private void getCommunityList() {
        // The list is hidden and the loading view shown until the callback ends.
        lview_search_communityId.setVisibility(View.GONE);
        comm_loaddingView.setVisibility(View.VISIBLE);
        String url = Constant.communityListUrl;
        // A positive schedule id limits the result to that schedule's communities.
        if (selectedSchedleId > 0) {
            url = String.format(Constant.communityListInSchduleUrl, selectedSchedleId);
        }
        DataManager.get().requestNewGet(url, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                comm_loaddingView.setVisibility(View.GONE);
                JSONObject jSONObject;
                Log.e("assionment", "--RepairTaskAssignActivity-getCommunityList--" + "onCompleted--" + result.resultString);
                if (result.resultString != null) {
                    try {
                        jSONObject = new JSONObject(result.resultString);
                        // Reads the "communities" array. A missing key throws JSONException, which
                        // is caught below, and then the list stays hidden.
                        List<CommunityData> communityList = JSON.parseArray(jSONObject.getJSONArray("communities").toString(), CommunityData.class);
                        if (communityList != null && communityList.size() > 0) {
                            // Appends to the field list, which the panel-toggle click clears
                            // before each fetch, and shows the full-list adapter again.
                            RepairTaskAssignActivity.this.communityList.addAll(communityList);
                            communityAdapter.notifyDataSetChanged();
                            lview_search_communityId.setAdapter(communityAdapter);
                            lview_search_communityId.setVisibility(View.VISIBLE);
                        } else {
                            // An empty community result closes the whole search panel and shows a
                            // toast. The panel tag is set back to closed.
                            lin_search_communityId.setVisibility(View.GONE);
                            rel_communityId.setTag("false");
                            ToastTils.showInfoToast(RepairTaskAssignActivity.this, getString(R.string.no_matched_community), Gravity.BOTTOM);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult result) {
                Log.e("assionment", "--RepairTaskAssignActivity-getCommunityList--" + "onFail--" + result.resultString);
                comm_loaddingView.setVisibility(View.GONE);
                ToastTils.showInfoToast(RepairTaskAssignActivity.this, getString(R.string.fetch_community_error), Gravity.BOTTOM);
            }
        });
    }

    /**
     * 获取时间段和支付方式列表
     */
    private void getSecduleAndPayTypeList() {
        // Sends a POST with a null body and expects a "task" object holding a "payType" array and,
        // for non-company staff, a "scheduleCenters" array.
        DataManager.get().requestNewPost(Constant.schduleAndPayTypeUrl, null, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e("assionment", "--RepairTaskAssignActivity-getSecduleList--" + "onCompleted--" + result.resultString);
                if (result.resultString != null) {
                    try {
                        JSONObject j = new JSONObject(result.resultString);
                        JSONObject jo = j.getJSONObject("task");
                        JSONArray payTypes = jo.getJSONArray("payType");
                        getPayTypes(payTypes);
                        //非物业公司员工时才加载时间段列表
                        if (CheckIsCompanyUtils.isCompanyStaff() == null || "false".equals(CheckIsCompanyUtils.isCompanyStaff())) {
                            // A missing scheduleCenters key throws JSONException, and the schedule
                            // section keeps its layout visibility.
                            JSONArray schuduleCenters = jo.getJSONArray("scheduleCenters");
                            List<SchduleData> allSchdule = JSON.parseArray(schuduleCenters.toString(), SchduleData.class);
                            Log.e("assionment", "--RepairTaskAssignActivity-allSchdule--" + "onCompleted--" + allSchdule);
                            getSchduleList(allSchdule);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult result) {
                Log.e("assionment", "--RepairTaskAssignActivity-getSecduleList--" + "onFail--" + result.resultString);
            }
        });
    }

    private void getSchduleList(List<SchduleData> allSchdule) {
        if (allSchdule != null && allSchdule.size() > 0) {
            // The first six schedules go to the first grid and the rest to the second grid behind
            // the more button. For example, 9 schedules split into 6 and 3.
            if (allSchdule.size() > 6) {
                schduleList.addAll(allSchdule.subList(0, 6));
                schdule2List.addAll(allSchdule.subList(6, allSchdule.size()));

                schduleAdapter.notifyDataSetChanged();
                schdule2Adapter.notifyDataSetChanged();

                img_moreScheduleButton.setVisibility(View.VISIBLE);
            } else {
                schduleList.addAll(allSchdule);
                schduleAdapter.notifyDataSetChanged();

                img_moreScheduleButton.setVisibility(View.GONE);
            }
            // The schedule section is shown only when at least one schedule arrived.
            lin_secdule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取支付方式
     *
     * @param payTypes
     */
    private void getPayTypes(JSONArray payTypes) throws JSONException {
        if (payTypes != null && payTypes.length() > 0) {
            for (int j = 0; j < payTypes.length(); j++) {
                // Each known code adds its localised label; unknown codes are skipped. onItemClick
                // maps these labels back to codes.
                switch (payTypes.get(j).toString()) {
                    case "ALIPAY":
                        payTypesList.add(getString(R.string.ali_pay));
                        break;
                    case "WXPAY":
                        payTypesList.add(getString(R.string.wx_pay));
                        break;
                    case "CASH":
                        payTypesList.add(getString(R.string.cash));
                        break;
                    case "WXWEBPAY":
                        payTypesList.add(getString(R.string.wx_web_pay));
                        break;
                    case "ALL":
                        payTypesList.add(getString(R.string.all_pay));
                        break;
                    case "UNIONPAY":
                        payTypesList.add(getString(R.string.union_pay));
                        break;
                }
            }
            // One refresh after the whole loop, and only when the array had entries.
            payTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 用于保存筛选状态下被选中的数据
     *
     * @param textView
     * @param text
     */
    private void selectView(TextView textView, String text) {
        //如果用户选择过筛选条件，则将选择已经选择的筛选参数显示为被选择中状态
        if (statusList == null || statusList.isEmpty()) {
            return;
        }
        // Matches the item text against each applied label. A hit marks the view selected on a
        // posted Runnable, which runs later on the UI thread after getView returns.
        for (int i = 0; i < statusList.size(); i++) {
            if (text.equals(statusList.get(i))) {
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setSelected(true);
                    }
                });
                Log.d("RepairTaskAssign", "text:" + text);
            }
        }

    }

    /**
     * button选中后刷新其它按钮状态
     *
     * @param gridView
     * @param position
     */
    private void flushSelectedViews(MyGridView gridView, int position) {
        // Treats child index as adapter position, so the grid must show its items from the first
        // one.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            if (i == position) {
                gridView.getChildAt(i).setSelected(true);
            } else {
                gridView.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * 清除所有按钮的选中状态
     *
     * @param gridView
     */
    private void clearSelectViews(GridView gridView) {
        // Affects only the views currently in the grid; a view built later by the adapter still
        // reads statusList.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            gridView.getChildAt(i).setSelected(false);
        }
    }

    private void showSlidingMenu() {
        // The dimmed backdrop is shown at once. On hide it fades out through startAnim_Bg.
        tv_frameView.setVisibility(View.VISIBLE);
        setSlidingViewAnim(View.VISIBLE, AnimationUtils.loadAnimation(this, R.anim.push_bottom_in3));
    }

    private void hideSlidingMenu() {
        // The menu slides out and the backdrop fades over 500 ms.
        setSlidingViewAnim(View.GONE, AnimationUtils.loadAnimation(this, R.anim.push_bottom_out3));
        startAnim_Bg(tv_frameView);
    }

    /**
     * 右侧侧滑组件显示隐藏
     *
     * @param visibility
     * @param loadAnimation
     */
    private void setSlidingViewAnim(int visibility, Animation loadAnimation) {
        // The animation starts first and the visibility is set right after it.
        lin_slidingView.startAnimation(loadAnimation);
        lin_slidingView.setVisibility(visibility);
    }

    private void tipRotationAnimDown() {
        setTipRotationAnim(View.VISIBLE);
    }

    private void tipRotationAnimUp() {
        setTipRotationAnim(View.GONE);
    }

    /**
     * Both directions load the same tip_roation_up animation. setFillAfter keeps the icon at the
     * animation's end state, and the visibility argument drives the second schedule grid and
     * isMoreButtonShow.
     */
    private void setTipRotationAnim(int visibility) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip_roation_up);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        animation.setFillAfter(true);
        img_moreScheduleButton.setAnimation(animation);
        img_moreScheduleButton.startAnimation(animation);
        schedule_GridView2Id.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            isMoreButtonShow = true;
        } else {
            isMoreButtonShow = false;
        }
    }

    /**
     * 拼接查询参数--派工列表
     */
    private String getGroupQueryConditions() {
        // Works on a copy, so the id condition for an order-number search is never stored in the
        // field list.
        List<Conditions.QueryConditions> slidPageStatusList = new ArrayList<>(this.slidPageStatusList);
        if (!"".equals(searchOrdreId))
            slidPageStatusList.add(new Conditions.QueryConditions("id", searchOrdreId));

        // Builds "{conditions:[c1,c2]}" from each condition's string form, with commas only
        // between entries.
        String bodyParams = "{conditions:[";
        for (int i = 0; i < slidPageStatusList.size(); i++) {
            if (i != slidPageStatusList.size() - 1) {
                bodyParams += String.valueOf(slidPageStatusList.get(i));
                bodyParams += ",";
            } else {
                bodyParams += String.valueOf(slidPageStatusList.get(i));
            }
        }
        bodyParams += "]}";
        // With no conditions at all, the method returns null instead of an empty array body.
        if (slidPageStatusList.size() > 0) {
            return bodyParams;
        }
        return null;
    }

    /**
     * 使用新参数重新加载列表数据
     */
    private void getNewOrderByNewConditions() {
        // Shows the progress hint, goes back to page 0 and clears the shown rows before the new
        // request, so old results do not stay mixed with new ones.
        baoXiuOrderListView.getProgressHint().setVisibility(View.VISIBLE);
        page = 0;
        baoXiuOrderListView.setDataList(null);
        getOrderList(getGroupQueryConditions());
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(freshReceiver);
        super.onDestroy();
    }

    public void startAnim_Bg(View view) {
        // Fades the view from opaque to transparent over 500 ms and sets it GONE right away.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        view.startAnimation(alpha);
        view.setVisibility(View.GONE);
    }

    /**
     * 开始动画
     */
    public void startAnim(int vis) {
        // Fades in over 200 ms and holds the end state, or fades out with no fill. Clearing the
        // animation at the end leaves the view's visibility as the only state.
        AlphaAnimation alphaAnimation = vis == View.VISIBLE ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        if (vis == View.VISIBLE) {
            alphaAnimation.setFillAfter(true);
        }
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                rel_goTopButton.clearAnimation();
            }
        });
        rel_goTopButton.startAnimation(alphaAnimation);
        rel_goTopButton.setVisibility(vis);
        isGoTopHide = true;
    }

    /**
     * Any component sending the "freshList" action makes this screen reload from page 0 with its
     * current conditions.
     */
    class FreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //接收其他activity发送的广播刷新列表数据
            getNewOrderByNewConditions();
        }
    }

    /**
     * Binds SchduleData items to text chips. The schedule highlight comes from statusList rather
     * than from each view's selected state.
     */
    class SchduleAdapter extends BaseAdapter {

        private List<SchduleData> list;

        public SchduleAdapter(List<SchduleData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the schedule's own id rather than its position.
            return list.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call, so no recycled view carries over a previous
            // highlight.
            convertView = LayoutInflater.from(RepairTaskAssignActivity.this).inflate(R.layout.item_gridview, null);
            TextView schdul = (TextView) convertView;

            //控制时间段名称长度
            if (list.get(position).getScheduleName().length() > 4) {
                // Names over four characters are cut to four plus "...". For example, a
                // six-character name shows its first four characters and then the ellipsis.
                schdul.setText(list.get(position).getScheduleName().substring(0, 4) + "...");
            } else {
                schdul.setText(list.get(position).getScheduleName());
            }
            //保持时间段选中状态
            if (statusList != null && statusList.size() > 0) {
                // An item whose id string is in statusList gets the selected background and text
                // colour. The label then shows the full name, not the shortened one.
                for (int i = 0; i < statusList.size(); i++) {
                    if ((list.get(position).getId()+"").equals(statusList.get(i))) {
                        convertView.setBackgroundResource(R.drawable.button_back_selested);
                        schdul.setTextColor(Color.rgb(233, 71, 9));
                        tv_selectedScheduleId.setText(list.get(position).getScheduleName());
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Used for both the pay-type and pay-status grids. The selection highlight comes from
     * selectView matching the chip text against statusList.
     */
    class CommonGridViewAdapter extends BaseAdapter {

        private List<String> list;

        public CommonGridViewAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            convertView = LayoutInflater.from(RepairTaskAssignActivity.this).inflate(R.layout.item_gridview, null);
            TextView tv = (TextView) convertView;
            String s = list.get(position);
            tv.setText(s);
            tv.setBackgroundResource(R.drawable.selector_task_state);
            tv.setTextColor(getResources().getColorStateList(R.color.selector_state));
            // Re-marks the chip when its text is an applied label, so a confirmed filter stays
            // highlighted after rebuilds.
            selectView(tv, s);
            return convertView;
        }
    }

    /**
     * Task-status chips allow several choices at once. Each chip toggles its own selected state
     * and edits selsetedTaskStatus directly instead of going through onItemClick.
     */
    class TaskStateAdapter extends BaseAdapter {

        private List<String> list;

        public TaskStateAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(RepairTaskAssignActivity.this).inflate(R.layout.item_gridview, null);
            final TextView tv = (TextView) convertView;
            final String s=list.get(position);
            tv.setText(s);
            tv.setBackgroundResource(R.drawable.selector_task_state);
            tv.setTextColor(getResources().getColorStateList(R.color.selector_state));
            // Each tap flips the chip between selected and not selected, and adds or removes the
            // matching code.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //此处的position与taskStatus数组的顺序对应
                    Log.d("RepairTaskAssign","flushMoreSelectedViews:"+(v.isSelected())+",taskStatus[position]:"+taskStatus[position]);
                    // The contains check stops a code from being added twice; a position past
                    // taskStatus only changes the chip's look.
                    if (!v.isSelected()) {
                        v.setSelected(true);
                        if (position < taskStatus.length && !selsetedTaskStatus.contains(taskStatus[position]))
                            selsetedTaskStatus.add(taskStatus[position]);
                    } else {
                        v.setSelected(false);
                        if (position < taskStatus.length)
                            selsetedTaskStatus.remove(taskStatus[position]);
                    }
                }
            });
            // Restores the highlight from statusList, which holds the confirmed labels, not the
            // taps made since the menu opened.
            selectView(tv, s);
            return convertView;
        }
    }
    /**
     * String keys for the switch in getSelectedButtonVale, which tell it whether a position maps
     * into taskStatus or payStatus.
     */
    interface ButtonType {
        /**
         * 派工类型
         */
        String DISPATCH_TYPE = "派工类型";
        /**
         * 支付状态
         */
        String PAY_STATUS = "支付状态";
        /**
         * 报修单状态
         */
        String TASK_STATUS = "报修单状态";
    }
}
