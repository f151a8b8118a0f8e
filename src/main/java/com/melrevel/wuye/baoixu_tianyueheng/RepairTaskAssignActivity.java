/*
 * Shows a paged list of repair orders for dispatch and lets the user narrow it with a slide-in
 * filter panel, a community search overlay and an order-number search screen. Taps in the panel
 * only change the selected* fields. Confirming with OK turns them into slidPageStatusList
 * conditions and recordStatusList entries, and getGroupQueryConditions joins those conditions into
 * the POST body that getOrderList sends with the current page. recordStatusList also decides which
 * grid cells the adapters highlight, while the kept* fields hold the state that reopening the
 * panel restores. A freshList broadcast, the no-data view and the progress view each reload from
 * page 0 through getNewOrderByNewConditions.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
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
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.baoixu_tianyueheng.data.CommunityData;
import com.melrevel.wuye.baoixu_tianyueheng.data.Conditions;
import com.melrevel.wuye.baoixu_tianyueheng.data.SchduleData;
import com.melrevel.wuye.baoixu_tianyueheng.utils.ToastTils;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.melrevel.wuye.data.DataLinstener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//派工
public class RepairTaskAssignActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Acts as a button rather than an input. findViews makes it unfocusable, a tap opens the
     * order-number search screen, and onActivityResult only writes the chosen number into it for
     * display.
     */
    private EditText  edt_serch;
    private ImageView rel_goTopButton;
    private LinearLayout lin_titleBar;
    /**
     * Pulling down reloads page 0 and pulling up requests the next page. Both send the same body
     * from getGroupQueryConditions, so paging always follows the confirmed filter.
     */
    private PullToRefreshListView pullRefreshListView;
    private ILoadingLayout startLabels;
    private ILoadingLayout endLabels;
    /**
     * Rows shared by MyListAdapter and the row click handler. A page-0 response replaces them and
     * a later page is appended.
     */
    private List<BaoXiuData> data;
    private LinearLayout progressHint;
    private FrameLayout rel_nodataViewId;
    private TextView tv_frameView;
    private MyListAdapter adapter;
    private TextView tv_top_view;
    private LinearLayout lin_listParentView;
    /**
     * Together with page this forms the query string. For example, after two pull-ups the request
     * asks for ?page=2&size=20.
     */
    private int size=20;//分页大小
    /**
     * Zero-based page of the latest request. It is raised before a pull-up request and lowered
     * again when that request fails or returns no content, so the next pull-up retries the same
     * page.
     */
    private int page=0;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private FreshReceiver freshReceiver;
    //下拉菜单
    private LinearLayout lin_slidingView;
    private TextView tv_okId;
    private TextView tv_resetId;
    private MyGridView taskStatus_GridViewId;
    private List<String> taskStatusDecList;
    private CommonGridViewAdapter taskStatusAdapter;
    /**
     * Holds a server status code, not a label. getSelectedButtonVale maps a grid position to it,
     * and saveSlidPage maps it back to the label kept in recordStatusList.
     */
    private String selsetedTaskStatus="CREATE";//已选报修状态
    //自定义gridview
    private MyGridView schedule_GridViewId;
    /**
     * The schedules are split over two grids. getSchduleList puts the first six in this list and
     * the rest in schdule2List, whose grid is shown only while the more arrow is open.
     */
    private List<SchduleData> schduleList;
    private SchduleAdapter schduleAdapter;
    private List<SchduleData> schdule2List;
    private SchduleAdapter schdule2Adapter;
    private MyGridView schedule_GridView2Id;
    /**
     * Empty means no community filter. It is set from the community overlay and cleared each time
     * the community row is tapped or the overlay's back button is used.
     */
    private String selectedCommunity="";//已选中的社区GUID
    /**
     * Holds a server code such as ALIPAY. onItemClick maps it from the tapped cell's text.
     */
    private String selectedPayType="";//选中的支付方式
    /**
     * Either UNPAID or PAID. Empty means no payment-status filter.
     */
    private String selectedPayStatus="";//已选中的状态

    private MyGridView payType_GridViewId;
    private List<String> payTypesList;
    private CommonGridViewAdapter payTypeAdapter;

    private LinearLayout lin_secdule;
    private ImageView img_moreScheduleButton;
    /**
     * True while the second schedule grid is open. The more arrow's click handler reads it to
     * choose between tipRotationAnimDown and tipRotationAnimUp.
     */
    private boolean isMoreButtonShow=false;
    /**
     * First visible row seen by the last onScroll call that changed it. This is the reference used
     * to tell upward scrolling from downward scrolling.
     */
    private int beforeFirstVisibleItem;
    private TextView tv_selectedCommunityId;//已选中的社区
    private TextView tv_selectedScheduleId;//已选中的计划了
    private RelativeLayout rel_communityId;

    /**
     * Zero means no schedule filter. A value above zero also scopes getCommunityList to that
     * schedule's communities.
     */
    private int selectedSchedleId=0;//已选中计划了
    //搜索社区界面
    private LinearLayout lin_search_communityId;
    private TextView tv_main_back_community;
    private EditText  edt_serch_community;
    private ListView lview_search_communityId;
    private List<CommunityData> communityList;
    private CommunityAdapter communityAdapter;
    /**
     * Order number picked on the search screen. While it is not empty, getGroupQueryConditions
     * adds an id condition to every request.
     */
    private String searchOrdreId= "";
    /**
     * Holds the confirmed filter as display labels (task status, pay type, pay status) and as raw
     * ids (schedule id, community GUID). The grid adapters compare their cells with these entries
     * to decide what to highlight. It starts with the default status label that onCreate adds.
     */
    private List<String> recordStatusList =new ArrayList<>();
    /**
     * Confirmed query conditions, in the order saveSlidPage adds them. onCreate seeds it with the
     * default taskStatus condition so the first load is already filtered.
     */
    private List<Conditions.QueryConditions> slidPageStatusList =new ArrayList<>();
    private LinearLayout comm_loaddingView;
    /**
     * Labels captured from the panel when OK is tapped. They are written back into the panel's
     * community and schedule rows when it is reopened, and null or empty shows 全部.
     */
    private String curSelectCommunityName;
    private String curSelectSchduleName;
    // The selections as last confirmed or reset (keepSelections), which reopening the panel restores.
    private String keptTaskStatus="CREATE",keptCommunity="",keptPayType="",keptPayStatus="";
    private int keptSchedleId=0;
    private MyGridView payStatus_GridViewId;
    private CommonGridViewAdapter payStatusAdapter;
    private List<String> payStatusList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_task_assignt);
        freshReceiver = new FreshReceiver();
        // Any broadcast with this action reloads page 0 with the current conditions.
        registerReceiver(freshReceiver, new IntentFilter("freshList"));
        findViews();
        findSlidMenueViews();
        findSearchCommunityViews();
        //初始报修状态条件
        slidPageStatusList.add(new Conditions.QueryConditions("taskStatus",this.selsetedTaskStatus));
        data=new ArrayList<>();
        adapter = new MyListAdapter();
        pullRefreshListView.setAdapter(adapter);
        pullRefreshListView.setVisibility(View.GONE);
        progressHint.setVisibility(View.VISIBLE);
        // page is still 0 here, so the response replaces data rather than being appended to it.
        getOrderList(getGroupQueryConditions());
        initSlidingMenueData();
        initPayTypeList();
        initSchduleList();
        initCommunityList();
        // Fills the pay type grid and both schedule grids from a single response. Until that
        // response arrives those grids are empty.
        getSecduleAndPayTypeList();
        recordStatusList.add("未派工");
    }

    /**
     * Binds both schedule grids to lists that start empty. getSchduleList later fills these same
     * list objects in place and notifies the adapters.
     */
    private void initSchduleList() {
        schduleList=new ArrayList<>();
        schduleAdapter=new SchduleAdapter(schduleList);
        schedule_GridViewId.setAdapter(schduleAdapter);
        schdule2List=new ArrayList<>();
        schdule2Adapter=new SchduleAdapter(schdule2List);
        schedule_GridView2Id.setAdapter(schdule2Adapter);
    }

    /**
     * The grid keeps this list instance. getPayTypes appends to it and then notifies the adapter.
     */
    private void initPayTypeList() {
        payTypesList=new ArrayList<>();
        payTypeAdapter=new CommonGridViewAdapter(payTypesList);
        payType_GridViewId.setAdapter(payTypeAdapter);
    }

    /**
     * Reloads the list from page 0 on each freshList broadcast. The current filter and any
     * order-number search are kept.
     */
    class FreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getNewOrderByNewConditions();
        }
    }
    /**
     * Wires the title bar, the list, and the empty and progress views. The list listeners share
     * page, data and beforeFirstVisibleItem with the rest of the activity.
     */
    private void findViews() {
        TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setVisibility(View.VISIBLE);
        tv_main_back.setOnClickListener(this);
        edt_serch= (EditText) findViewById(R.id.edt_serch);
        edt_serch.setOnClickListener(this);
        // The search box never takes focus or shows a cursor, so a tap reaches onClick, which
        // opens SearOrderActivity instead of the keyboard.
        edt_serch.setCursorVisible(false);
        edt_serch.setHint("搜索工单号");
        edt_serch.setFocusable(false);
        edt_serch.setEnabled(true);
        rel_goTopButton= (ImageView) findViewById(R.id.rel_goTopButton);
        rel_goTopButton.setOnClickListener(this);
        img_searching= (ImageView) findViewById(R.id.img_searching);
        img_searching.setVisibility(View.VISIBLE);
        img_searching.setOnClickListener(this);
        lin_titleBar= (LinearLayout) findViewById(R.id.lin_titleBar);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefreshId);
        // 设置下拉上拉
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //更改加载更多显示标签文字
        startLabels = pullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("松开即刷新");// 下来到一定距离时，显示的提示
        endLabels = pullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多");
        endLabels.setRefreshingLabel("正在加载");
        endLabels.setReleaseLabel("松开即加载");
        // Stamps the pull-down header with the time the screen opened. Each pull-down refresh
        // overwrites it.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
        startLabels.setLastUpdatedLabel(label);
        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(RepairTaskAssignActivity.this,BaoXiuInfoActivity.class);
                // The list position runs one ahead of the index into data, so position 1 opens
                // data.get(0).
                intent.putExtra("taskGuid", data.get(position-1).getTaskGuid());
                // Tells BaoXiuInfoActivity that the details were opened from the dispatch list.
                intent.putExtra("isFromAssionment",true);
                startActivity(intent);
            }
        });
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉时触发
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page before the request makes getOrderList clear data when the
                // response arrives.
                page=0;
                getOrderList(getGroupQueryConditions());
                String label = DateUtils.formatDateTime(RepairTaskAssignActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                startLabels.setLastUpdatedLabel(label);
            }

            // 上拉时触发
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request. getOrderList lowers it again if this page fails or
                // has no content.
                page++;
                getOrderList(getGroupQueryConditions());
                String label = DateUtils.formatDateTime(RepairTaskAssignActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                endLabels.setLastUpdatedLabel(label);
            }
        });
        pullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only changes to the first visible row matter. A repeated value is ignored, so
                // the button does not restart its animation.
                if(firstVisibleItem==RepairTaskAssignActivity.this.beforeFirstVisibleItem){
                    return ;
                }
                // Shows the go-top button when the list moves up while the last visible row is
                // past row 10. For example, moving the first row from 8 to 7 with 5 rows visible
                // gives 7+5=12, which is over 10, so the button fades in. isGoTopHide starts true
                // and both animation methods set it true, so in the shown code only direction and
                // depth decide.
                if (isGoTopHide && (firstVisibleItem < beforeFirstVisibleItem) && ((firstVisibleItem + visibleItemCount) > 10)) {
                    //向上滑动
                    if(rel_goTopButton.getVisibility()==View.GONE){
                        // In this branch the reference row is updated only when the button is
                        // actually being shown.
                        RepairTaskAssignActivity.this.beforeFirstVisibleItem = firstVisibleItem;
                        RepairTaskAssignActivity.this.startAnim();
                    }
                } else {
                    // Any downward move, or an upward move with the last visible row at 10 or
                    // less, records the row. It also fades the button out if it is showing.
                    RepairTaskAssignActivity.this.beforeFirstVisibleItem = firstVisibleItem;
                    if(rel_goTopButton.getVisibility()==View.VISIBLE){
                        RepairTaskAssignActivity.this.startAnim2();
                    }
                }
            }
            });
        progressHint = (LinearLayout) findViewById(R.id.progressHint);
        // Tapping the loading area starts the same page-0 reload that a broadcast does.
        progressHint.setOnClickListener(this);
        rel_nodataViewId= (FrameLayout) findViewById(R.id.rel_nodataViewId);
        // Tapping the empty-result view hides it and retries with the same conditions.
        rel_nodataViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_nodataViewId.setVisibility(View.GONE);
                getNewOrderByNewConditions();
            }
        });
        TextView tv_noDataText= (TextView) findViewById(R.id.tv_noDataText);
        tv_noDataText.setText("暂无对应条件的报修单");
        tv_frameView= (TextView) findViewById(R.id.tv_frameView);
        lin_listParentView= (LinearLayout) findViewById(R.id.lin_listParentView);
        tv_top_view= (TextView) findViewById(R.id.tv_top_view);
        tv_top_view.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the filter panel. All five grids report taps to this activity's onItemClick, and OK,
     * reset and the more arrow go to onClick.
     */
    private void findSlidMenueViews() {
        lin_slidingView= (LinearLayout) findViewById(R.id.lin_slidingView);
        LinearLayout lin_leftLayoutId= (LinearLayout) findViewById(R.id.lin_leftLayoutId);
        // The area beside the panel closes both the panel and the community overlay, and consumes
        // the touch. It does not keep the selections, so restoreSelections drops any unconfirmed
        // taps the next time the panel opens.
        lin_leftLayoutId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lin_search_communityId.setVisibility(View.GONE);
                hiedeSlidingMenue();
                return true;
            }
        });
        taskStatus_GridViewId= (MyGridView) findViewById(R.id.taskStatus_GridViewId);
        taskStatus_GridViewId.setOnItemClickListener(this);

        schedule_GridViewId = (MyGridView) findViewById(R.id.schedule_GridViewId);
        schedule_GridViewId.setOnItemClickListener(this);
        schedule_GridView2Id= (MyGridView) findViewById(R.id.schedule_GridView2Id);
        schedule_GridView2Id.setOnItemClickListener(this);

        tv_selectedScheduleId= (TextView) findViewById(R.id.tv_selectedScheduleId);

        rel_communityId= (RelativeLayout) findViewById(R.id.rel_communityId);
        rel_communityId.setOnClickListener(this);
        // The tag holds the overlay state as the string true or false. It must be set before the
        // first tap, because onClick calls getTag().equals on it.
        rel_communityId.setTag("false");
        tv_selectedCommunityId= (TextView) findViewById(R.id.tv_selectedCommunityId);

        payType_GridViewId= (MyGridView) findViewById(R.id.payType_GridViewId);
        payType_GridViewId.setOnItemClickListener(this);

        payStatus_GridViewId= (MyGridView) findViewById(R.id.payStatus_GridViewId);
        payStatus_GridViewId.setOnItemClickListener(this);

        tv_okId= (TextView) findViewById(R.id.tv_okId);
        tv_okId.setOnClickListener(this);
        tv_resetId= (TextView) findViewById(R.id.tv_resetId);
        tv_resetId.setOnClickListener(this);

        img_moreScheduleButton= (ImageView) findViewById(R.id.img_moreScheduleButton);
        img_moreScheduleButton.setOnClickListener(this);
        lin_secdule= (LinearLayout) findViewById(R.id.lin_secdule);
    }

    /**
     * The label order here is the contract with getSelectedButtonVale. Positions 0 to 5 of the
     * status grid map to CREATE, ASSIGNMENT, DONE, RANK, CLOSE and EXPIRE, and positions 0 and 1
     * of the pay status grid map to UNPAID and PAID.
     */
    private void initSlidingMenueData(){
        taskStatusDecList =new ArrayList<>();
        taskStatusDecList.add("未派工");
        taskStatusDecList.add("已派工");
        taskStatusDecList.add("已完成");
        taskStatusDecList.add("已评价");
        taskStatusDecList.add("已关闭");
        taskStatusDecList.add("已过期");

        taskStatusAdapter=new CommonGridViewAdapter(taskStatusDecList);
        taskStatus_GridViewId.setAdapter(taskStatusAdapter);

        payStatusList =new ArrayList<>();
        payStatusList.add("未支付");
        payStatusList.add("已支付");

        payStatusAdapter=new CommonGridViewAdapter(payStatusList);
        payStatus_GridViewId.setAdapter(payStatusAdapter);
    }
    private void findSearchCommunityViews() {
        lin_search_communityId= (LinearLayout) findViewById(R.id.lin_search_communityId);
        tv_main_back_community= (TextView) findViewById(R.id.tv_main_back_community);
        tv_main_back_community.setOnClickListener(this);

        edt_serch_community= (EditText) findViewById(R.id.edt_serch_community);

        // The keyboard search action filters by the trimmed text, or reattaches the full community
        // adapter when the text is empty. Either way the keyboard is hidden and the action is
        // reported as handled.
        edt_serch_community.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(edt_serch_community.getText().toString().trim()!=null&&!"".equals(edt_serch_community.getText().toString().trim())){
                        getResultForSearchCommunity(edt_serch_community.getText().toString().trim());
                    }
                    else{
                        //为空时，恢复原来的
                        lview_search_communityId.setAdapter(communityAdapter);
                        lview_search_communityId.invalidate();
                    }
                    // peekDecorView returns null when the window has no decor view yet, hence the
                    // check before asking for its token.
                    View views = getWindow().peekDecorView();
                    if (views != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(views.getWindowToken(),
                                0);
                    }
                    ret = true;
                }
                return ret;
            }
        });

        edt_serch_community.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change while the text is not blank. Deleting the text leaves
                // the last filtered list attached until the search action or the overlay's back
                // button restores the full one.
                if(s.toString().trim()!=null&&!"".equals(s.toString().trim())){
                    getResultForSearchCommunity(edt_serch_community.getText().toString().trim());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lview_search_communityId= (ListView) findViewById(R.id.lview_search_communityId);
    }
    /**
     * The click handler reads its row from parent.getAdapter(). This picks the right community
     * whether the full adapter or a filtered one from getResultForSearchCommunity is attached.
     */
    private void initCommunityList() {
        communityList=new ArrayList<>();
        communityAdapter=new CommunityAdapter(communityList);
        lview_search_communityId.setAdapter(communityAdapter);
        lview_search_communityId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the GUID as a string. saveSlidPage puts it both into the community
                // condition and into recordStatusList.
                selectedCommunity=""+((CommunityAdapter)parent.getAdapter()).getcList().get(position).getCommunityGuid();
                tv_selectedCommunityId.setText(((CommunityAdapter)parent.getAdapter()).getcList().get(position).getCommunityName());
                lin_search_communityId.setVisibility(View.GONE);
                // Resetting the tag makes the next tap on the community row open the overlay
                // instead of trying to close it.
                rel_communityId.setTag("false");
                View views = getWindow().peekDecorView();
                if (views != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(views.getWindowToken(),
                            0);
                }
            }
        });
        comm_loaddingView= (LinearLayout) findViewById(R.id.comm_loaddingView);
    }
    /**
     * Keeps each community whose name or pinyin contains key, skips repeats, and attaches a new
     * adapter holding the matches. communityList itself is not changed. When nothing matches, a
     * toast is shown and the current list stays attached.
     */
    private void  getResultForSearchCommunity(String key) {
        List<CommunityData> sCommunityList=new ArrayList<>();
        if(communityList!=null){
            for (int i = 0; i <communityList.size() ; i++) {
                if(communityList.get(i).getCommunityName().contains(key)||communityList.get(i).getCommunityPinYin().contains(key)){
                    if(!sCommunityList.contains(communityList.get(i))){
                        sCommunityList.add(communityList.get(i));
                    }
                }
            }
            if(sCommunityList.size()>0){
                CommunityAdapter sCommunityAdapter=new CommunityAdapter(sCommunityList);
                lview_search_communityId.setAdapter(sCommunityAdapter);
                lview_search_communityId.invalidate();
            }
            else{
                ToastTils.showInfoToast(RepairTaskAssignActivity.this,"未找到匹配社区!",Gravity.BOTTOM);
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped cell first, then stores the value for the grid that was tapped. No
        // query runs here; the value only takes effect when OK calls saveSlidPage.
        flushSelectedViews((MyGridView)parent,position);
        switch (parent.getId()){
            case  R.id.taskStatus_GridViewId:
                getSelectedButtonVale("报修单状态",position);
                break;
            case  R.id.schedule_GridViewId:
                // Schedules are spread over two grids, so a pick in one clears the highlights in
                // the other and only one schedule looks selected.
                selectedSchedleId=schduleList.get(position).getId();
                tv_selectedScheduleId.setText(schduleList.get(position).getScheduleName());
                clearSelecteViews(schedule_GridView2Id);
                break;
            case  R.id.schedule_GridView2Id:
                selectedSchedleId=schdule2List.get(position).getId();
                tv_selectedScheduleId.setText(schdule2List.get(position).getScheduleName());
                clearSelecteViews(schedule_GridViewId);
                break;
            case  R.id.payType_GridViewId://支付方式
                // Maps the label back to its server code, the reverse of getPayTypes. A label
                // missing from this chain leaves the previous code in place.
                if("支付宝".equals(((TextView) view).getText())){
                    selectedPayType="ALIPAY";
                }
                else  if("微信支付".equals(((TextView) view).getText())){
                    selectedPayType="WXPAY";
                }
                else  if("现金支付".equals(((TextView) view).getText())){
                    selectedPayType="CASH";
                }
                else  if("公众号支付".equals(((TextView) view).getText())){
                    selectedPayType="WXWEBPAY";
                }
                else  if("所有".equals(((TextView) view).getText())){
                    selectedPayType="ALL";
                }
                else  if("银联支付".equals(((TextView) view).getText())){
                    selectedPayType="UNIONPAY";
                }
                break;
            case  R.id.payStatus_GridViewId://支付状态
                // Cleared first, so a position other than 0 or 1 leaves no pay status filter.
                selectedPayStatus="";
                getSelectedButtonVale("支付状态",position);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.progressHint:
                getNewOrderByNewConditions();
                break;
            case R.id.rel_goTopButton:
                // Makes sure the title bar is showing, then scrolls the inner list to row 1 and
                // stops any running refresh indicator.
                if(lin_titleBar.getVisibility()!=View.VISIBLE){
                    lin_titleBar.setVisibility(View.VISIBLE);
                }
                if(lin_titleBar.getVisibility()==View.VISIBLE){
                    pullRefreshListView.getRefreshableView().smoothScrollToPosition(1);
                    pullRefreshListView.onRefreshComplete();
                }
                break;
            case R.id.edt_serch:
                // Drops the current order-number search before opening the search screen.
                // onActivityResult tests resultCode for 345 and does not look at this request
                // code.
                edt_serch.setText("");
                searchOrdreId= "";
                startActivityForResult(new Intent(this,SearOrderActivity.class),345);
                break;
            case R.id.img_searching:
                // Taps left when the panel was closed by touching outside it are dropped, so the
                // selections match the highlights and labels shown below.
                restoreSelections();
                showSlidingMenue();
                tipRotationAnimUp();
                /*********************状态刷新***************/
                flushSelectedViews(taskStatus_GridViewId,0); //刷新报修单状态
                taskStatus_GridViewId.invalidateViews();
                schedule_GridView2Id.invalidateViews();
                schedule_GridViewId.invalidateViews();
                payStatus_GridViewId.invalidateViews();
                payType_GridViewId.invalidateViews();
                // Shows the labels captured at the last OK, or 全部 when there are none.
                if(curSelectCommunityName!=null &&!"".equals(curSelectCommunityName)){
                    tv_selectedCommunityId.setText(curSelectCommunityName);
                }
                else{
                    tv_selectedCommunityId.setText("全部");
                }
                tv_selectedCommunityId.invalidate();
                if(curSelectSchduleName!=null&&!"".equals(curSelectSchduleName)){
                    tv_selectedScheduleId.setText(curSelectSchduleName);
                }
                else{
                    tv_selectedScheduleId.setText("全部");
                }
                tv_selectedScheduleId.invalidate();
                break;
            case R.id.tv_main_back_community:
                // Leaving the overlay with its back button drops any community choice, reattaches
                // the full list and empties the search text.
                selectedCommunity="";
                lview_search_communityId.setAdapter(communityAdapter);
                lview_search_communityId.invalidate();
                lin_search_communityId.setVisibility(View.GONE);
                edt_serch_community.setText("");
                lin_search_communityId.setVisibility(View.GONE);
                rel_communityId.setTag("false");
                break;
            case R.id.img_moreScheduleButton: // 更多计划
                if(!isMoreButtonShow){
                    tipRotationAnimDown();
                }
                else{
                    tipRotationAnimUp();
                }
                break;
            case R.id.rel_communityId: // 社区选择
                // Each tap clears the community choice and refetches the list, so the communities
                // follow the current schedule. getCommunityList appends to communityList, which is
                // why it is emptied first.
                communityList.clear();
                selectedCommunity="";
                tv_selectedCommunityId.setText("全部");
                // The tag toggles the overlay: false opens it and true closes it. The fetch below
                // runs in both cases.
                if(rel_communityId.getTag().equals("false")){
                    this.lin_search_communityId.setVisibility(View.VISIBLE);
                    rel_communityId.setTag("true");
                }
                else {
                    lin_search_communityId.setVisibility(View.GONE);
                    rel_communityId.setTag("false");
                }
                getCommunityList();
                edt_serch_community.setText("");
                break;
            case R.id.tv_resetId:
                // Reset only changes the panel and the selections. slidPageStatusList and the
                // shown list stay as they are until OK is tapped. The default label goes back into
                // recordStatusList so the 未派工 cell is highlighted when the grids are redrawn.
                recordStatusList.clear();
                recordStatusList.add("未派工");
                clearViews();
                clearData();
                // Keeping the defaults makes them the state that reopening the panel restores.
                keepSelections();
                break;
            case R.id.tv_okId:
                searchOrdreId="";
                lin_slidingView.setTag("false");
                hiedeSlidingMenue();
                // saveSlidPage must run before the reload, because it rebuilds the conditions that
                // getGroupQueryConditions reads. It also clears the order-number search, so the
                // filter alone applies.
                saveSlidPage();
                keepSelections();
                getNewOrderByNewConditions();
                // The request uses the conditions and not these labels, so capturing them after
                // the reload call only affects what the panel shows when it is reopened.
                curSelectSchduleName=tv_selectedScheduleId.getText().toString();
                curSelectCommunityName=tv_selectedCommunityId.getText().toString();
                break;
        }
    }

    /**
     * Rebuilds slidPageStatusList and recordStatusList from the selected* fields, adding one
     * condition for each non-empty selection. Status and pay entries go into recordStatusList as
     * labels, and the schedule id and community GUID as raw strings, which matches what each grid
     * adapter compares. Example: DONE, schedule 12 and WXPAY give [已完成, 12, 微信支付] and the
     * conditions taskStatus=DONE, scheduleCenterId=12 and payType=WXPAY.
     */
    private void saveSlidPage( ) {
        searchOrdreId= "";
        edt_serch.setText("");
        slidPageStatusList.clear();
        recordStatusList.clear();
        // A status code outside these six adds no status condition, so the query then covers every
        // status.
        if(selsetedTaskStatus!=null&&!"".equals(selsetedTaskStatus)){
            if(selsetedTaskStatus.equals("CREATE") ){
                if(!recordStatusList.contains("未派工")){
                    recordStatusList.add("未派工");
                    slidPageStatusList.add(new Conditions.QueryConditions("taskStatus",selsetedTaskStatus));
                }
            }
            else  if(selsetedTaskStatus.equals("ASSIGNMENT") ){
                if(!recordStatusList.contains("已派工")){
                    recordStatusList.add("已派工");
                    slidPageStatusList.add(new Conditions.QueryConditions("taskStatus",selsetedTaskStatus));
                }
            }
            else  if(selsetedTaskStatus.equals("DONE") ){
                if(!recordStatusList.contains("已完成")){
                    recordStatusList.add("已完成");
                    slidPageStatusList.add(new Conditions.QueryConditions("taskStatus",selsetedTaskStatus));
                }
            }
            else  if(selsetedTaskStatus.equals("RANK") ){
                if(!recordStatusList.contains("已评价")){
                    recordStatusList.add("已评价");
                    slidPageStatusList.add(new Conditions.QueryConditions("taskStatus",selsetedTaskStatus));
                }
            }
            else  if(selsetedTaskStatus.equals("CLOSE") ){
                if(!recordStatusList.contains("已关闭")){
                    recordStatusList.add("已关闭");
                    slidPageStatusList.add(new Conditions.QueryConditions("taskStatus",selsetedTaskStatus));
                }
            }
            else  if(selsetedTaskStatus.equals("EXPIRE") ){
                if(!recordStatusList.contains("已过期")){
                    recordStatusList.add("已过期");
                    slidPageStatusList.add(new Conditions.QueryConditions("taskStatus",selsetedTaskStatus));
                }
            }
        }
        // Zero means no schedule. The id is turned into a string both for the condition and for
        // the comparison in SchduleAdapter.
        if(!"0".equals(""+selectedSchedleId)){
            if(!recordStatusList.contains(""+selectedSchedleId) ){
                recordStatusList.add(""+selectedSchedleId);
                slidPageStatusList.add(new Conditions.QueryConditions("scheduleCenterId",""+selectedSchedleId));
            }
        }
        if(selectedCommunity!=null&&!"".equals(selectedCommunity)){
            if(!recordStatusList.contains(selectedCommunity) ){
                recordStatusList.add(selectedCommunity);
                slidPageStatusList.add(new Conditions.QueryConditions("community.communityGuid",selectedCommunity));
            }
        }
        if(selectedPayType!=null &&!"".equals(selectedPayType)){
            if(selectedPayType.equals("WXPAY")) {
                if (!recordStatusList.contains("微信支付")) {
                    recordStatusList.add("微信支付");
                    slidPageStatusList.add(new Conditions.QueryConditions("payType",selectedPayType));
                }
            }
            else if(selectedPayType.equals("WXWEBPAY")) {
                if (!recordStatusList.contains("公众号支付")) {
                    recordStatusList.add("公众号支付");
                    slidPageStatusList.add(new Conditions.QueryConditions("payType",selectedPayType));
                }
            }
            else if(selectedPayType.equals("ALIPAY")) {
                if (!recordStatusList.contains("支付宝")) {
                    recordStatusList.add("支付宝");
                    slidPageStatusList.add(new Conditions.QueryConditions("payType",selectedPayType));
                }
            }
            else if(selectedPayType.equals("CASH")) {
                if (!recordStatusList.contains("现金支付")) {
                    recordStatusList.add("现金支付");
                    slidPageStatusList.add(new Conditions.QueryConditions("payType",selectedPayType));
                }
            }
            else if(selectedPayType.equals("ALL")) {
                if (!recordStatusList.contains("所有")) {
                    recordStatusList.add("所有");
                    slidPageStatusList.add(new Conditions.QueryConditions("payType",selectedPayType));
                }
            } else if(selectedPayType.equals("UNIONPAY")) {
                if (!recordStatusList.contains("银联支付")) {
                    recordStatusList.add("银联支付");
                    slidPageStatusList.add(new Conditions.QueryConditions("payType",selectedPayType));
                }
            }
        }
        // A pay status filter adds two conditions, payStatus and taskIsPay=YES, so only orders
        // marked YES for taskIsPay are queried.
        if(selectedPayStatus!=null &&!"".equals(selectedPayStatus)){
            if("PAID".equals(selectedPayStatus)) {
                if (!recordStatusList.contains("已支付")) {
                    recordStatusList.add("已支付");
                    slidPageStatusList.add(new Conditions.QueryConditions("payStatus",selectedPayStatus));
                    slidPageStatusList.add(new Conditions.QueryConditions("taskIsPay","YES"));
                }
            }
            else  if("UNPAID".equals(selectedPayStatus)) {
                if (!recordStatusList.contains("未支付")) {
                    recordStatusList.add("未支付");
                    slidPageStatusList.add(new Conditions.QueryConditions("payStatus",selectedPayStatus));
                    slidPageStatusList.add(new Conditions.QueryConditions("taskIsPay","YES"));
                }
            }
        }
    }
    /**
     * Unhighlights the cells currently on screen in all five grids. The caller handles
     * recordStatusList separately.
     */
    private void clearViews() {
        clearSelecteViews(taskStatus_GridViewId);
        clearSelecteViews(schedule_GridViewId);
        clearSelecteViews(schedule_GridView2Id);
        clearSelecteViews(payType_GridViewId);
        clearSelecteViews(payStatus_GridViewId);
    }

    /**
     * Saves only the selection fields. The panel labels and the curSelect names are not part of
     * this snapshot.
     */
    private void keepSelections() {
        keptTaskStatus=selsetedTaskStatus;
        keptSchedleId=selectedSchedleId;
        keptCommunity=selectedCommunity;
        keptPayType=selectedPayType;
        keptPayStatus=selectedPayStatus;
    }

    /**
     * Restores only the selected* fields. The grid highlights come from recordStatusList, which
     * only OK and reset change.
     */
    private void restoreSelections() {
        selsetedTaskStatus=keptTaskStatus;
        selectedSchedleId=keptSchedleId;
        selectedCommunity=keptCommunity;
        selectedPayType=keptPayType;
        selectedPayStatus=keptPayStatus;
    }

    /**
     * Returns every selection to its default: CREATE status and no schedule, community or payment
     * filter, with both labels set to 全部. The first status cell is highlighted to match CREATE.
     */
    private void clearData() {
        searchOrdreId= "";
        selsetedTaskStatus="CREATE";//已选报修状态
        selectedSchedleId=0;//已选中计划了
        selectedCommunity="";//已选中的社区
        selectedPayType="";//选中的支付方式
        selectedPayStatus="";
        tv_selectedScheduleId.setText("全部");
        tv_selectedCommunityId.setText("全部");
        flushSelectedViews(taskStatus_GridViewId,0);
        curSelectCommunityName="";
        curSelectSchduleName="";
    }

    //状态选择后的处理
    private void getSelectedButtonVale(String buttonType,int selelctedIndex) {
        // Switches on the label that onItemClick passes in. A position outside the list leaves the
        // current value as it is; for example, status index 6 keeps the previous code.
        switch (buttonType){
            case "报修单状态"://已选报修状态
                if(selelctedIndex==0){
                    selsetedTaskStatus="CREATE";
                }
                else if(selelctedIndex==1){
                    selsetedTaskStatus="ASSIGNMENT";
                }
                else if(selelctedIndex==2){
                    selsetedTaskStatus="DONE";
                }
                else if(selelctedIndex==3){
                    selsetedTaskStatus="RANK";
                }
                else if(selelctedIndex==4){
                    selsetedTaskStatus="CLOSE";
                }
                else if(selelctedIndex==5){
                    selsetedTaskStatus="EXPIRE";
                }
                break;
            case "支付状态"://选中的状态
                if(selelctedIndex==0){
                    selectedPayStatus="UNPAID";
                }
                else if(selelctedIndex==1){
                    selectedPayStatus="PAID";
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen must return result code 345 together with data; the request code is
        // not checked.
        if(data!=null&&resultCode==345){
            searchOrdreId=data.getStringExtra("searchOrdreId");
            // A chosen order number replaces the whole confirmed filter. Both lists are cleared,
            // so the request carries only the id condition that getGroupQueryConditions adds. The
            // selected* fields themselves are kept.
            if(searchOrdreId!=null&&!"".equals(searchOrdreId)){
                edt_serch.setText(searchOrdreId);
                pullRefreshListView.setVisibility(View.GONE);
                progressHint.setVisibility(View.VISIBLE);
                slidPageStatusList.clear();
                recordStatusList.clear();
                getNewOrderByNewConditions();
            }
            Log.e("assionment","--用户选择查询的工单号--》"+((String)data.getStringExtra("searchOrdreId")));
        }
    }

    /****************************getData********************************/
    private void getOrderList(String query) {
        // Hides the go-top button on every load; scrolling up shows it again.
        rel_goTopButton.setVisibility(View.GONE);//隐藏返回顶部按钮
        String body=query;
        Log.e("assionment","--RepairTaskAssignActivity-参数列表！---"+page+"----body-->"+body);
        // page and size go in the query string. For example, one pull-up after the first load
        // sends ?page=1&size=20.
        String url = Constant.newBaoXiuUrl + "/chime/api/v1/manager/repairTask/admin/query?page=" + page + "&size=" + size;
        // The body is null when there are no conditions and no order number.
        DataManager.get().requestNewPost(url,body, App.get().getToken(), null, new DataLinstener() {
            @Override
            public void onCompleted(DataResult dataResult) {
               Log.e("assionment","--RepairTaskAssignActivity-派工列表成功！---"+dataResult.resultString);
                boolean loaded=false;
                if(dataResult.resultString != null){
                    try {
                        // Any parse problem, including a response without tasks, is caught below
                        // and counts as not loaded.
                        BaoXiuData baoxiuData = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuData.class);
                        if(baoxiuData.getTasks().getContent()!=null) {
                            // Page 0 replaces the rows and later pages append to them, so a
                            // pull-down refresh replaces rows instead of duplicating them.
                            if (page == 0) {
                                data.clear();
                            }
                            data.addAll(Arrays.asList(baoxiuData.getTasks().getContent()));
                            loaded=true;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Log.e("assionment","--RepairTaskAssignActivity-派工列表解析异常Exception！---"+e1.getMessage());
                    }
                }
                // A load-more that returned nothing usable rolls page back, so the next pull-up
                // asks for the same page. Page 0 is never lowered.
                if(!loaded&&page>0) page--;
                refreshUI();
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("assionment","--RepairTaskAssignActivity--获取派工列表---onFail---"+dataResult.resultString);
                // refreshUI hides this too. A failed request leaves the rows already in data
                // untouched.
                progressHint.setVisibility(View.GONE);
                // 加载失败时回退页码
                if (page > 0) {
                    page--;
                }
                refreshUI();
            }
        });

    }
    /**
     * Stops the pull indicator, then shows either the list or the no-data view depending on the
     * size of data. An empty data after any request, including a failed first load, shows the
     * no-data view.
     */
    private void refreshUI() {
        if (pullRefreshListView.isRefreshing()) {
            pullRefreshListView.onRefreshComplete();
        }
        progressHint.setVisibility(View.GONE);
        if (data != null && data.size() == 0) {
            rel_nodataViewId.setVisibility(View.VISIBLE);
            pullRefreshListView.setVisibility(View.GONE);
        } else {
            rel_nodataViewId.setVisibility(View.GONE);
            pullRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading view while fetching. The response's communities array is parsed with
     * fastjson and appended to communityList. The full adapter is attached again because a search
     * may have replaced it.
     */
    private void getCommunityList( )  {
        lview_search_communityId.setVisibility(View.GONE);
        comm_loaddingView.setVisibility(View.VISIBLE);
        String url;
        // A schedule picked in the panel limits the list to that schedule's communities; otherwise
        // the general list is requested.
        if(selectedSchedleId>0) {//取选中计划下的社区
            url = Constant.newBaoXiuUrl + "/chime/api/v1/manager/scheduleCenter/" + selectedSchedleId + "/community/list/all";
        }
        else{
            url=Constant.newBaoXiuUrl+"/chime/api/v1/manager/scheduleCenter/community/list";
        }
        DataManager.get().requestNewGet(url, App.get().getToken(),null,new DataLinstener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                comm_loaddingView.setVisibility(View.GONE);
                Log.e("assionment","--RepairTaskAssignActivity-getCommunityList--onCompleted--"+dataResult.resultString);
                if(dataResult.resultString!=null){
                    try {
                        JSONArray jsonArray = NBSJSONObjectInstrumentation.init(dataResult.resultString).getJSONArray("communities");
                        List<CommunityData> cList=JSON.parseArray(jsonArray.toString(),CommunityData.class);
                        if(cList!=null&&cList.size()>0){
                            communityList.addAll(cList);
                            communityAdapter.notifyDataSetChanged();
                            lview_search_communityId.setAdapter(communityAdapter);
                            lview_search_communityId.setVisibility(View.VISIBLE);
                        }
                        else {
                            // An empty result closes the overlay and resets the tag, so the next
                            // tap on the community row opens it again.
                            lin_search_communityId.setVisibility(View.GONE);
                            rel_communityId.setTag("false");
                            ToastTils.showInfoToast(RepairTaskAssignActivity.this,"没有符合条件的社区!",Gravity.BOTTOM);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            @Override
            public void onFail(DataResult dataResult) {
                Log.e("assionment","--RepairTaskAssignActivity-getCommunityList--onFail--"+dataResult.resultString);
                comm_loaddingView.setVisibility(View.GONE);
                ToastTils.showInfoToast(RepairTaskAssignActivity.this,"获取社区列表失败!",Gravity.BOTTOM);
            }
        });
    }
    /**
     * Posts with no body and reads both option sets from the task object of the response. Pay
     * types are read first, and getJSONArray throws when a key is missing, so a response without
     * payType also skips the schedules.
     */
    private void getSecduleAndPayTypeList() {
        String url =Constant.newBaoXiuUrl+"/chime/api/v1/repairTask/query/state";
        DataManager.get().requestNewPost(url,null,App.get().getToken(),null,new DataLinstener() {
          @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("assionment","--RepairTaskAssignActivity-getSecduleList--onCompleted--"+dataResult.resultString);
                String resultString = dataResult.resultString;
                try {
                    if(resultString!=null){
                        JSONObject obj2 = NBSJSONObjectInstrumentation.init(dataResult.resultString).getJSONObject("task");
                        //先获取付款方式
                        JSONArray array=obj2.getJSONArray("payType");
                        getPayTypes(array);
                        JSONArray jsonArray = obj2.getJSONArray("scheduleCenters");
                        List<SchduleData> allSchdule=JSON.parseArray(jsonArray.toString(),SchduleData.class);
                        Log.e("assionment","--RepairTaskAssignActivity-allSchdule--onCompleted--"+allSchdule);
                        getSchduleList(allSchdule);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
          @Override
            public void onFail(DataResult dataResult) {
                Log.e("assionment","--RepairTaskAssignActivity-getSecduleList--onFail--"+dataResult.resultString);
            }
        });
    }

    /**
     * Puts the first six schedules in the main grid and the rest in the second grid, and shows the
     * more arrow only in that case. For example, nine schedules give 6 and 3, while exactly six
     * give 6 and no arrow. A null or empty list leaves the schedule section's visibility
     * unchanged.
     */
    private void getSchduleList(List<SchduleData> allSchdule) {
        if(allSchdule!=null&&allSchdule.size()>0){
            if(allSchdule.size()>6){
                schduleList.addAll(allSchdule.subList(0,6));
                schdule2List.addAll(allSchdule.subList(6, allSchdule.size()));
                schduleAdapter.notifyDataSetChanged();
                schdule2Adapter.notifyDataSetChanged();
                img_moreScheduleButton.setVisibility(View.VISIBLE);
            }
            else{
                schduleList.addAll(allSchdule);
                schduleAdapter.notifyDataSetChanged();
                img_moreScheduleButton.setVisibility(View.GONE);
            }
            lin_secdule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns each server code into its label, in server order, and skips unknown codes. onItemClick
     * maps the same labels back to codes, so both tables must change together.
     */
    private void getPayTypes(JSONArray array) throws JSONException  {
        if(array!=null&&array.length()>0){
            for (int i = 0; i <array.length() ; i++) {
                switch(array.get(i).toString()){
                    case "CASH":
                        payTypesList.add("现金支付");
                        break;
                    case "UNIONPAY":
                        payTypesList.add("银联支付");
                        break;
                    case "WXPAY":
                        payTypesList.add("微信支付");
                        break;
                    case "WXWEBPAY":
                        payTypesList.add("公众号支付");
                        break;
                    case "ALIPAY":
                        payTypesList.add("支付宝");
                        break;
                    case "ALL":
                        payTypesList.add("所有");
                        break;
                }
            }
            payTypeAdapter.notifyDataSetChanged();
        }
    }
    /*************************listAdapter************************/
    class MyListAdapter extends BaseAdapter{

        public MyListAdapter() {
            }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView. This is what makes the
            // append below add the id only once to the text the layout gives that view.
            View view = LayoutInflater.from(RepairTaskAssignActivity.this).inflate(R.layout.item_baoxiu_list,
                    null);
            TextView title_infoId= (TextView) view.findViewById(R.id.title_infoId);
            TextView tv_repair_time= (TextView) view.findViewById(R.id.tv_repair_time);
            TextView tv_starf_statusId= (TextView) view.findViewById(R.id.tv_starf_statusId);
            TextView tv_repair_orderId= (TextView) view.findViewById(R.id.tv_repair_orderId);
            BaoXiuData baoxiuItem=data.get(position);
            tv_repair_orderId.append(""+baoxiuItem.getId());
            title_infoId.setText(baoxiuItem.getDescription());
            tv_repair_time.setText(baoxiuItem.getGmtCreate());
            initStatusButton(baoxiuItem, tv_starf_statusId);
            return view;
        }

    }

    /**
     * Sets the badge text and background from taskStatus. A DONE order shows 未支付 when it is UNPAID
     * and taskIsPay is YES, and 已完成 when it is PAID or taskIsPay is NO. A DONE order matching
     * neither, or an unknown status, keeps the badge as inflated.
     */
    private void initStatusButton(BaoXiuData baoxiuItem ,TextView view) {
        if(baoxiuItem.getTaskStatus().equals("DONE")){//已完成
            if(baoxiuItem.getPayStatus()!=null&&baoxiuItem.getPayStatus().equals("UNPAID")&&"YES".equals(baoxiuItem.getTaskIsPay())){
                view.setText("未支付");
                view.setBackgroundResource(R.drawable.unpayid_back);
                view.setVisibility(View.VISIBLE);
            }
            else if(baoxiuItem.getPayStatus()!=null&& baoxiuItem.getPayStatus().equals("PAID")||"NO".equals(baoxiuItem.getTaskIsPay())){
               view.setText("已完成");
                view.setBackgroundResource(R.drawable.done_back);
                view.setVisibility(View.VISIBLE);
            }
        }
        else if(baoxiuItem.getTaskStatus().equals("RANK")){//已评价
            view.setText("已评价");
            view.setBackgroundResource(R.drawable.ranked_back);
            view.setVisibility(View.VISIBLE);
        }
        else if(baoxiuItem.getTaskStatus().equals("CREATE")){//未派工
            view.setText("未派工");
            view.setBackgroundResource(R.drawable.weipaigogn_back);
            view.setVisibility(View.VISIBLE);
        }
        else if(baoxiuItem.getTaskStatus().equals("ASSIGNMENT")){//已派工
            view.setText("已派工");
            view.setBackgroundResource(R.drawable.paigogn_back);
            view.setVisibility(View.VISIBLE);
        }
        else if(baoxiuItem.getTaskStatus().equals("CLOSE")){//已关闭
            view.setText("已关闭");
            view.setBackgroundResource(R.drawable.gradient_box_order_close);
            view.setVisibility(View.VISIBLE);
        }
        else if(baoxiuItem.getTaskStatus().equals("EXPIRE")){//已过期
            view.setText("已过期");
            view.setBackgroundResource(R.drawable.gradient_box_order_close);
            view.setVisibility(View.VISIBLE);
        }
    }

    /*******************sildingView*******************/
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
            // Each cell is the inflated TextView itself. It is highlighted when its label is in
            // recordStatusList, so highlights follow the last confirmed filter rather than
            // unconfirmed taps.
            View btn_typeNameId = LayoutInflater.from(RepairTaskAssignActivity.this).inflate(R.layout.item_gridview, null);
            ((TextView)btn_typeNameId).setText(list.get(position));
            btn_typeNameId.setTag(list.get(position));
            if(recordStatusList!=null&&recordStatusList.size()>0){
                for (int i = 0; i <recordStatusList.size() ; i++) {
                    if(list.get(position).equals(recordStatusList.get(i))){
                        btn_typeNameId.setBackgroundResource(R.drawable.button_back_selested);
                        ((TextView)btn_typeNameId).setTextColor(Color.rgb(233, 71, 9));
                    }
                }
            }
            return btn_typeNameId;
        }
    }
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
            // Returns the schedule id as the row id, while the other adapters return the position.
            return list.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View btn_typeNameId = LayoutInflater.from(RepairTaskAssignActivity.this).inflate(R.layout.item_gridview, null);
            // Names longer than four characters are cut to their first four plus ..., so a
            // seven-character name shows four characters. The full name appears in
            // tv_selectedScheduleId instead.
            if (list.get(position).getScheduleName().length() > 4) {
                ((TextView) btn_typeNameId).setText(list.get(position).getScheduleName().substring(0, 4)+"...");
            } else {
                ((TextView) btn_typeNameId).setText(list.get(position).getScheduleName());
            }
            if(recordStatusList!=null&&recordStatusList.size()>0){
                for (int i = 0; i <recordStatusList.size() ; i++) {
                    // Compares the id, as a string, with the entries that saveSlidPage added. A
                    // match also writes the full name into the selected-schedule label while the
                    // cell is drawn.
                    String scheduleId = "" + list.get(position).getId();
                    if(scheduleId.equals(recordStatusList.get(i))){
                        btn_typeNameId.setBackgroundResource(R.drawable.button_back_selested);
                        ((TextView)btn_typeNameId).setTextColor(Color.rgb(233, 71, 9));
                        tv_selectedScheduleId.setText(list.get(position).getScheduleName());
                    }
                }
            }
            return btn_typeNameId;
        }
    }

    class CommunityAdapter extends BaseAdapter {
        private List<CommunityData> cList;
        public CommunityAdapter(List<CommunityData> cList) {
            this.cList = cList;
        }
        /**
         * Exposes the backing list so the click handler can read the row from whichever adapter is
         * attached.
         */
        public List<CommunityData> getcList() {
            return cList;
        }
        @Override
        public int getCount() {
            return cList.size();
        }
        @Override
        public Object getItem(int position) {
            return cList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call and shows only the community name.
            View contentView= LayoutInflater.from(RepairTaskAssignActivity.this).inflate(R.layout.item_search_order,null);
            TextView tv_orderId= (TextView) contentView.findViewById(R.id.tv_orderId);
            tv_orderId.setText(cList.get(position).getCommunityName());
            return contentView;
        }
    }
    /**
     * Highlights the child at position and gives every other child the unselected look. It works
     * on the children currently on screen, so a child index equals the adapter position only while
     * the grid's first child is item 0.
     */
    private void flushSelectedViews(MyGridView parent,int position) {
        for (int i = 0; i <parent.getChildCount(); i++) {
            if(i==position){
                parent.getChildAt(i).setBackgroundResource(R.drawable.button_back_selested);
                ((TextView) parent.getChildAt(i)).setTextColor(Color.rgb(233, 71, 9));
            }
            else{
                parent.getChildAt(i).setBackgroundResource(R.drawable.button_back_unseleste);
                ((TextView) parent.getChildAt(i)).setTextColor(Color.rgb(66, 66, 66));
            }
        }
    }
    /**
     * Resets every on-screen cell to the unselected background with black text. This differs from
     * the grey text that flushSelectedViews uses for unselected cells.
     */
    private void clearSelecteViews(GridView gVIew) {
        for (int i = 0; i <gVIew.getChildCount(); i++) {
            gVIew.getChildAt(i).setBackgroundResource(R.drawable.button_back_unseleste);
            ((TextView) gVIew.getChildAt(i)).setTextColor(Color.rgb(0, 0, 0));
        }
    }

    /**
     * Slides the view in from one of its own heights above its place over 500 ms and makes it
     * visible at once. The end listener clears the animation.
     */
    private void showTitleViewAnim(final View view) {
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        //设置动画
        mShowAction.setDuration(500);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                //清除动画
                view.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(mShowAction);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a 400 ms slide upward by the view's own height and sets the view GONE straight away.
     * The end listener clears the animation.
     */
    private void hideTitleViewAnim(final View view) {
        TranslateAnimation hHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        hHiddenAction.setDuration(400);
        hHiddenAction.setFillAfter(true);
        view.startAnimation(hHiddenAction);
        hHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                                               @Override
                                               public void onAnimationStart(Animation animation) {
                                               }
                                               //隐藏结束
                                               @Override
                                               public void onAnimationEnd(Animation animation) {
                                                   //清除动画
                                                   view.clearAnimation();
                                               }
                                               @Override
                                               public void onAnimationRepeat(Animation animation) {
                                               }
                                           }
        );
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the backdrop frame behind the panel, then animates the panel in and makes it visible.
     */
    private void showSlidingMenue(){
        tv_frameView.setVisibility(View.VISIBLE);
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in3);
        lin_slidingView.startAnimation(inAnimation);
        lin_slidingView.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the panel out, hides it, then fades the backdrop out through startAnim_Bg.
     */
    private void hiedeSlidingMenue(){
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out3);
        lin_slidingView.startAnimation(outAnimation);
        lin_slidingView.setVisibility(View.GONE);
        startAnim_Bg(tv_frameView);
    }

    /**
     * Opens the second schedule grid. fillAfter keeps the arrow in the end pose of its rotation,
     * and isMoreButtonShow records the state for the next tap.
     */
    private void tipRotationAnimDown() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip_roation_down);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setFillAfter(true);
        img_moreScheduleButton.setAnimation(operatingAnim);
        img_moreScheduleButton.startAnimation(operatingAnim);
        schedule_GridView2Id.setVisibility(View.VISIBLE);
        isMoreButtonShow=true;
    }
    /**
     * Collapses the second schedule grid. It is called each time the panel opens, so the panel
     * starts collapsed.
     */
    private void tipRotationAnimUp() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip_roation_up);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setFillAfter(true);
        img_moreScheduleButton.setAnimation(operatingAnim);
        img_moreScheduleButton.startAnimation(operatingAnim);
        schedule_GridView2Id.setVisibility(View.GONE);
        isMoreButtonShow=false;
    }

    /**
     * Joins the string forms of the conditions with commas between {conditions:[ and ]}; for
     * example, two conditions A and B give {conditions:[A,B]}. With no conditions and no order
     * number it returns null, which getOrderList sends as the body.
     */
    private String getGroupQueryConditions() {
        String queryConditions="{conditions:[";
        List<Conditions.QueryConditions> slidPageStatusList=new ArrayList<>(this.slidPageStatusList);
        if(!"".equals(searchOrdreId)){
            // The id condition is appended to a copy, not to slidPageStatusList itself.
            slidPageStatusList.add(new Conditions.QueryConditions("id",this.searchOrdreId));
        }
        for (int i = 0; i <slidPageStatusList.size() ; i++) {
            // Only the last element closes the array, so the closing text is added only when at
            // least one condition exists.
            if(i!=slidPageStatusList.size()-1){
                queryConditions+=slidPageStatusList.get(i)+",";
            }
            else {
                queryConditions+=slidPageStatusList.get(i)+"]}";
            }
        }
        if(slidPageStatusList.size()>0){
            return queryConditions;
        }
        return null;
    }
    /**
     * Hides the list behind the progress view and reloads from page 0, so the response replaces
     * data.
     */
    private void  getNewOrderByNewConditions() {
        pullRefreshListView.setVisibility(View.GONE);
        progressHint.setVisibility(View.VISIBLE);
        page = 0;
        getOrderList(getGroupQueryConditions());
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(freshReceiver);
        super.onDestroy();
    }
    /*************显示返回顶部的动画********************/
    private ImageView img_searching;
    /**
     * onScroll checks this before showing the go-top button, and both animation methods set it to
     * true.
     */
    boolean isGoTopHide=true;
    /**
     * Fades the view out over 500 ms and sets it GONE at the same time. hiedeSlidingMenue uses it
     * for the backdrop.
     */
    public void startAnim_Bg(View view){
        AlphaAnimation mAlphaAnimation=new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(500);
        view.startAnimation(mAlphaAnimation);
        view.setVisibility(View.GONE);
    }
    /**
     * Fades the go-top button in over 200 ms. fillAfter holds full opacity, and the end listener
     * clears the animation.
     */
    public void startAnim(){
        AlphaAnimation sAlphaAnimation=new AlphaAnimation(0.0f, 1);
        sAlphaAnimation.setDuration(200);
        sAlphaAnimation.setFillAfter(true);
        sAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                rel_goTopButton.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rel_goTopButton.startAnimation(sAlphaAnimation);
        rel_goTopButton.setVisibility(View.VISIBLE);
        isGoTopHide=true;
    }

    /**
     * Fades the go-top button out over 200 ms while setting it GONE, so the visibility checks in
     * onScroll see the new state at once.
     */
    public void startAnim2(){
        AlphaAnimation mAlphaAnimation=new AlphaAnimation(1, 0.0f);
        mAlphaAnimation.setDuration(200);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                rel_goTopButton.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rel_goTopButton.startAnimation(mAlphaAnimation);
        rel_goTopButton.setVisibility(View.GONE);
        isGoTopHide=true;
    }

}
