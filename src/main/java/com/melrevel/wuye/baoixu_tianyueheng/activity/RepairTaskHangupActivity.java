/*
 * Shows a paged list of repair work orders. Each page is loaded by posting a body of query
 * conditions, which by default asks for the two hang-up task statuses. A slide-in panel holds a
 * grid of task statuses: cell taps collect status codes in selsetedTaskStatus, and confirming
 * turns them into one "taskStatus in" condition, while statusList keeps the display labels used to
 * mark grid cells as selected. An order id picked on the search screen replaces the filters.
 * Filter confirmation, search results, taps on the empty view and the "freshList" broadcast all
 * reload through getNewOrderByNewConditions, which restarts at page zero.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.DispatchBaoXiuOrderListView;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuData;
import com.melrevel.wuye.baoixu_tianyueheng.data.Conditions;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnListItemClickListener;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工单挂账列表
 */
public class RepairTaskHangupActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DispatchBaoXiuOrderListView baoXiuOrderListView;
    private EditText edt_serch;                         //搜索
    private LinearLayout lin_titleBar;                  //控制隐藏列表和显示标题和搜索栏
    private ImageView rel_goTopButton;                  //回到列表顶部
    private FrameLayout rel_nodataViewId;                 //空白界面布局
    private ImageView img_searching;                    //搜索
    private TextView tv_top_view;//列表头部点击刷新
    /**
     * Last first-visible row seen by the scroll listener; it tells upward from downward scrolling
     * when deciding whether to show the back-to-top button.
     */
    private int beforeFirstVisibleItem;

    //侧滑菜单
    private MyGridView taskStatus_GridViewId;
    private LinearLayout lin_slidingView;
    private TextView tv_frameView;
    private RelativeLayout rel_communityId;
    private TextView tv_okId;//筛选选择好了
    private TextView tv_resetId;//筛选重置
    private LinearLayout lin_secdule;//筛选层布局可见

    //分页
    private int size = 20;
    /**
     * Zero-based page index put into the request URL. Pull-up raises it before the request, and a
     * failed or empty response lowers it again so the next pull retries the same page.
     */
    private int page = 0;
    /**
     * Status codes picked in the grid, taken from taskStatus by cell position. They are only
     * turned into a query condition when the filter is confirmed.
     */
    private List<String> selsetedTaskStatus = new ArrayList<>();//任务状态列表
    private String searchOrdreId = "";//用户输入的订单号
    private TaskStateAdapter taskStateAdapter;//任务类型 适配器
    /**
     * Display labels of the statuses in the current query; selectView marks a grid cell selected
     * when its text equals one of these.
     */
    private List<String> statusList = new ArrayList<>();//用于记录用户选中了哪些item
    /**
     * Conditions sent with every request; getGroupQueryConditions copies them and adds the order
     * id condition when one is set.
     */
    private List<Conditions.QueryConditions> slidPageStatusList = new ArrayList<>();//侧滑页面的数据集合
    boolean isGoTopHide = true;//默认隐藏返回顶部
    /**
     * Index order matches the grid cells: the cell at position i toggles taskStatus[i], so cells 7
     * and 8 stand for WAIT_HANG_UP and HANG_UP.
     */
    private String[] taskStatus = {"CREATE", "CC_ACCEPT", "ASSIGNMENT", "DONE", "RANK", "CLOSE", "EXPIRE", "WAIT_HANG_UP", "HANG_UP"};

    private String[] payStatus = {"UNPAID", "PAID"};//付款状态

    private FreshReceiver freshReceiver;

    /**
     * findViews must run before the first getTaskList, which uses the list view and the
     * back-to-top button. The default status condition is set up before that request so the first
     * page is already filtered to the hang-up statuses. The receiver registered here is removed in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_task_list);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        freshReceiver = new FreshReceiver();
        registerReceiver(freshReceiver, new IntentFilter("freshList"));

        findViews();
        findSlidMenuViews();
        initTaskStateQueryParams();//初始化任务类型的侧滑选中状态
        baoXiuOrderListView.getProgressHint().setVisibility(View.VISIBLE);
        getTaskList(getGroupQueryConditions()); //进入就请求列表数据
        initSlidingMenuData();
    }

    /**
     * Resets the picked codes to the two hang-up statuses and appends the condition "taskStatus in
     * WAIT_HANG_UP,HANG_UP" plus their labels. It appends without clearing slidPageStatusList or
     * statusList, so callers clear those first.
     */
    private void initTaskStateQueryParams() {
        selsetedTaskStatus.clear();
        selsetedTaskStatus.add("WAIT_HANG_UP");
        selsetedTaskStatus.add("HANG_UP");
        //拼接任务状态
        StringBuilder taskStatusJoin = new StringBuilder();
        // Joins with a comma only between entries, for example ["WAIT_HANG_UP","HANG_UP"] gives
        // "WAIT_HANG_UP,HANG_UP".
        for (int i = 0; i < selsetedTaskStatus.size(); i++) {
            taskStatusJoin.append(selsetedTaskStatus.get(i));
            if (i != selsetedTaskStatus.size() - 1) taskStatusJoin.append(",");
        }
        slidPageStatusList.add(new Conditions.QueryConditions("taskStatus", "in", taskStatusJoin.toString()));
        statusList.add(getString(R.string.wait_hang_up));
        statusList.add(getString(R.string.hang_up));
    }

    private void findViews() {

        TextView tv_main_back = findViewById(R.id.tv_main_back);
        tv_main_back.setVisibility(View.VISIBLE);
        tv_main_back.setOnClickListener(this);

        //搜索框内容
        edt_serch = findViewById(R.id.edt_serch);
        edt_serch.setOnClickListener(this);//点击跳转搜索界面
        edt_serch.setCursorVisible(false);//取消光标
        edt_serch.setHint(getString(R.string.search_order_number));
        edt_serch.setFocusable(false);
        edt_serch.setEnabled(true);

        //回到顶部
        rel_goTopButton = findViewById(R.id.rel_goTopButton);
        rel_goTopButton.setOnClickListener(this);


        img_searching = findViewById(R.id.img_searching);//搜索
        img_searching.setVisibility(View.VISIBLE);
        img_searching.setOnClickListener(this);

        lin_titleBar = findViewById(R.id.lin_titleBar);//搜索编辑界面可以隐藏

        baoXiuOrderListView = findViewById(R.id.dispatch_list_view);
        // Tapping a row opens the detail screen for that task, keyed by its taskGuid and flagged
        // as coming from the assignment list.
        baoXiuOrderListView.setOnItemClickListener(new OnListItemClickListener<BaoXiuData>() {
            @Override
            public void onListItemClick(AdapterView parent, View view, int position, BaoXiuData data) {
                Intent intent = new Intent(RepairTaskHangupActivity.this, BaoXiuInfoActivity.class);
                intent.putExtra("taskGuid", data.getTaskGuid());
                intent.putExtra("isFromAssionment", true);//标识是否是 工单分配列表

                startActivity(intent);
            }
        });

        baoXiuOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down keeps the current filters and reloads from the first page.
                page = 0;
                getTaskList(getGroupQueryConditions());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page. The callback in getTaskList steps the page back
                // if nothing usable comes back.
                page++;
                getTaskList(getGroupQueryConditions());
            }
        });

        baoXiuOrderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Acts only when the first visible row changes. Example: the previous first row is
                // 15 and the list scrolls to 14 with 8 rows visible; 14 < 15 and 22 > 10, so a
                // hidden button fades in. Any downward move, or a list with 10 or fewer rows
                // reached, takes the else branch and fades a visible button out.
                if (firstVisibleItem != beforeFirstVisibleItem) {
                    //向上滚动且超过10项时显示回到顶部,否则隐藏
                    if (isGoTopHide && firstVisibleItem < beforeFirstVisibleItem && (firstVisibleItem + visibleItemCount) > 10) {
                        if (rel_goTopButton.getVisibility() == View.GONE) {
                            // In the upward branch the stored row is updated only when the button
                            // is shown. While it stays visible the old row is kept, so the next
                            // downward move compares against it.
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

        // Tapping the empty view hides it and reloads with the current filters from page zero.
        rel_nodataViewId = (FrameLayout) baoXiuOrderListView.getNoDataView();
        rel_nodataViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_nodataViewId.setVisibility(View.GONE);
                getNewOrderByNewConditions();
            }
        });
        baoXiuOrderListView.setNoDataTip(getString(R.string.no_matched_repair_order));

        tv_frameView = (TextView) findViewById(R.id.tv_frameView);

        tv_top_view = (TextView) findViewById(R.id.tv_top_view);//头部
        tv_top_view.setVisibility(View.VISIBLE);//控制刷新提示框显示
    }

    //侧滑菜单

    private void findSlidMenuViews() {
        lin_slidingView = (LinearLayout) findViewById(R.id.lin_slidingView);
        // Any touch on this area closes the panel. Returning true consumes the event so it does
        // not reach views below.
        findViewById(R.id.lin_leftLayoutId).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSlidingMenu();
                return true;
            }
        });
        taskStatus_GridViewId = (MyGridView) findViewById(R.id.taskStatus_GridViewId);
        rel_communityId = (RelativeLayout) findViewById(R.id.rel_communityId);
        // Only the task status filter is used on this screen; the community, payment type, payment
        // status and schedule sections of the shared layout are hidden.
        rel_communityId.setVisibility(View.GONE);

        findViewById(R.id.lin_pay_type).setVisibility(View.GONE);
        findViewById(R.id.lin_pay_status).setVisibility(View.GONE);

        tv_okId = (TextView) findViewById(R.id.tv_okId);
        tv_okId.setOnClickListener(this);
        tv_resetId = (TextView) findViewById(R.id.tv_resetId);
        tv_resetId.setOnClickListener(this);

        lin_secdule = (LinearLayout) findViewById(R.id.lin_secdule);
        lin_secdule.setVisibility(View.GONE);
    }

    private void initSlidingMenuData() {
        // The grid cells come from the order_status string array; their positions must line up
        // with taskStatus for the tap handler to pick the right code.
        String[] orderStatusarr = getResources().getStringArray(R.array.order_status);
        taskStateAdapter = new TaskStateAdapter(Arrays.asList(orderStatusarr));
        taskStatus_GridViewId.setAdapter(taskStateAdapter);
    }

    /**
     * Grid adapter for the status cells. Each cell is a TextView whose selected state shows
     * whether its status is picked.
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
            // A new view is inflated on every call and convertView is not reused. Each rebuilt
            // cell therefore starts unselected until selectView marks it.
            convertView = LayoutInflater.from(RepairTaskHangupActivity.this).inflate(R.layout.item_gridview, null);
            final TextView textView = (TextView) convertView;
            final String s = list.get(position);
            textView.setText(s);
            textView.setBackgroundResource(R.drawable.selector_task_state);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_state));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("RepairTaskAssign", "flushMoreSelectedViews:" + v.isSelected() + ",taskStatus[position]:" + taskStatus[position]);
                    // Tapping flips the cell's selected state and adds or removes
                    // taskStatus[position] in selsetedTaskStatus. The contains check keeps codes
                    // unique, and positions at or past the end of taskStatus change only the
                    // cell's look.
                    if (!v.isSelected()) {
                        v.setSelected(true);
                        if (position < taskStatus.length) {
                            if (!selsetedTaskStatus.contains(taskStatus[position]))
                                selsetedTaskStatus.add(taskStatus[position]);
                        }
                    } else {
                        v.setSelected(false);
                        if (position < taskStatus.length) {
                            selsetedTaskStatus.remove(taskStatus[position]);
                        }
                    }
                }
            });
            // Marks the cell if its label is in the current query, so reopening the panel shows
            // the active filter.
            selectView(textView, s);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.rel_goTopButton:
                // The title bar is made visible first, then the list scrolls back to row 1 and any
                // pending refresh indicator is closed.
                if (lin_titleBar.getVisibility() != View.VISIBLE) {
                    lin_titleBar.setVisibility(View.VISIBLE);
                }
                if (lin_titleBar.getVisibility() == View.VISIBLE) {
                    baoXiuOrderListView.getRefreshableView().smoothScrollToPosition(1);
                    baoXiuOrderListView.onRefreshComplete();
                }
                break;
            case R.id.edt_serch://跳转到一个搜索页面
                // The search box is not focusable and acts as a button. It clears the current
                // order id and opens the search screen; the chosen id comes back in
                // onActivityResult.
                edt_serch.setText("");
                searchOrdreId = "";
                Intent searchIntent = new Intent(RepairTaskHangupActivity.this, SearOrderActivity.class);
                startActivityForResult(searchIntent, 345);
                break;
            case R.id.progressHint:// 加载数据
                getNewOrderByNewConditions();
                break;
            case R.id.img_searching://点击搜索 弹出选择条件
                showSlidingMenu();
                tipRotationAnimUp();
                // Selects only the first cell and clears the others. invalidateViews then rebuilds
                // the cells through getView, where selectView re-marks those whose labels are in
                // statusList.
                flushSelectedViews(taskStatus_GridViewId, 0);

                //任务状态已选项显示
                taskStatus_GridViewId.invalidateViews();
                break;


            case R.id.tv_okId://侧滑确认按钮
                // Confirming filters drops any searched order id, so the new query holds only the
                // chosen statuses.
                searchOrdreId = "";//选定了条件 保存了 修改了条件,就应该将订单号清空
                lin_slidingView.setTag("false");
                hideSlidingMenu();

                //保存用户筛选的数据
                saveUserSelectQueryParams();
                // Reload runs after the conditions are rebuilt, so the request body reflects the
                // new selection.
                getNewOrderByNewConditions();
                break;
            case R.id.tv_resetId://重置
                // Reset only rebuilds local state and the grid; nothing is requested until the
                // filter is confirmed.
                page = 0;
                statusList.clear();//清空记录的数据

                clearViews();//清空x选项，恢复默认

                // statusList is cleared above before resetData adds the two default labels, so
                // they are not listed twice.
                resetData();
                break;
        }
    }

    //保存用户选择的筛选的数据
    private void saveUserSelectQueryParams() {
        //1、删除条件集合移除数据
        searchOrdreId = "";
        // Clears the order id, the search text, the conditions and the labels, then rebuilds
        // conditions and labels from selsetedTaskStatus. If no status is picked, both stay empty
        // and the next request has no conditions.
        edt_serch.setText("");
        slidPageStatusList.clear();
        statusList.clear();

        saveUserSelectTaskStatus();
    }

    //选择的任务状态
    private void saveUserSelectTaskStatus() {
        // Walks the picked codes in the order they were tapped. Example: picks HANG_UP then CREATE
        // give "HANG_UP,CREATE" with labels hang_up and not_receipt.
        if (selsetedTaskStatus == null || selsetedTaskStatus.isEmpty()) return;

        //拼接任务状态
        StringBuilder taskStatusJoin = new StringBuilder();
        for (int i = 0; i < selsetedTaskStatus.size(); i++) {
            String status = selsetedTaskStatus.get(i);
            switch (status) {
                case "CREATE":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.not_receipt));
                    break;
                case "CC_ACCEPT":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.order_not_dispatch));
                    break;
                case "ASSIGNMENT":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.order_dispatched));
                    break;
                case "DONE":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.order_finished));
                    break;
                case "RANK":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.order_evaluated));
                    break;
                case "CLOSE":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.order_close_reason));
                    break;
                case "EXPIRE":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.order_expired));
                    break;
                case "WAIT_HANG_UP":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.wait_hang_up));
                    break;
                case "HANG_UP":
                    addTaskStateQueryParams(taskStatusJoin, status, getString(R.string.hang_up));
                    break;
            }
        }
        // When nothing was appended, no condition is added, which avoids an "in" condition with an
        // empty value.
        if (taskStatusJoin.length() == 0) return;
        slidPageStatusList.add(new Conditions.QueryConditions("taskStatus", "in", taskStatusJoin.toString()));
    }

    /**
     * Appends a code only if its label is not yet in statusList, so a repeated status adds neither
     * a second label nor a second code. A comma goes before each code except the first.
     */
    private void addTaskStateQueryParams(StringBuilder taskStatusJoin, String status, String flag) {
        if (!statusList.contains(flag)) {
            statusList.add(flag);//记录条件用来点击条件显示选中
            if (taskStatusJoin.length() > 0) {
                taskStatusJoin.append(",");
            }
            taskStatusJoin.append(status);
        }
    }

    /**
     * Clears only the cells currently attached to the grid.
     */
    private void clearViews() {
        clearSelectViews(taskStatus_GridViewId);
    }

    //重置恢复默认选中
    private void resetData() {
        searchOrdreId = "";//重置也清空订单的选择
        slidPageStatusList.clear();
        // Rebuilds the default hang-up condition and labels. The cells at positions 7 and 8 match
        // taskStatus[7] and [8], WAIT_HANG_UP and HANG_UP, and are marked selected next.
        initTaskStateQueryParams();
        //也修改选中的view
        taskStatus_GridViewId.getChildAt(7).setSelected(true);
        taskStatus_GridViewId.getChildAt(8).setSelected(true);
    }

    /**
     * Acts on the result code 345 from the search screen. A missing Intent ends here with no
     * change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;

        } else if (resultCode == 345) {
            searchOrdreId = data.getStringExtra("searchOrdreId");
            // Only a non-empty id starts a reload. The filters and labels are cleared, so the
            // request carries the id condition alone.
            if (searchOrdreId != null && !"".equals(searchOrdreId)) {
                edt_serch.setText(searchOrdreId);
                baoXiuOrderListView.getProgressHint().setVisibility(View.VISIBLE);//显示加载框
                //获取数据
                slidPageStatusList.clear();
                statusList.clear();
                getNewOrderByNewConditions();
            }
            Log.e("assionment", "--用户选择查询的工单号--》" + data.getStringExtra("searchOrdreId"));
        }
    }

    /**
     * Sends one page request with the given conditions body. On success the tasks go to the list
     * view; otherwise the list UI is refreshed and the page index stepped back.
     */
    private void getTaskList(String conditions) {

        // The back-to-top button is hidden at the start of every request; the scroll listener
        // shows it again later.
        rel_goTopButton.setVisibility(View.GONE);
        Log.e("hang-up", "--RepairTaskHangupActivity-参数列表！---" + page + "----body-->" + conditions);

        // The page index and the page size of 20 are formatted into the list URL.
        String url = String.format(Constant.dispatchListUrl, page, size);

        DataManager.get().requestNewPost(url, conditions, App.get().getToken(), null, new DataListener() {

            @Override
            public void onCompleted(DataResult dataresult) {//返回的结果
                Log.e("hang-up", "--RepairTaskHangupActivity-挂账列表成功！---" + dataresult.resultString);

                if (dataresult.resultString != null) {
                    try {
                        // A missing result string or a parse error is logged. The list keeps
                        // what it already shows, and the page number is stepped back as in onFail.
                        BaoXiuData baoXiuData = ZDevBeanUtils.json2Bean(dataresult.resultString, BaoXiuData.class);

                        // Only non-null content is handed to fetchDataDone. A null content falls
                        // through to the same handling as a failure.
                        if (baoXiuData.getTasks().getContent() != null) {
                            baoXiuOrderListView.fetchDataDone(baoXiuData.getTasks().getContent());
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("hang-up", "--RepairTaskHangupActivity-挂账列表解析异常Exception！---" + e.getMessage());
                    }

                }
                baoXiuOrderListView.refreshUI();
                // Steps back only above zero, so a failed first page leaves the index at 0.
                // Example: a failed pull-up to page 2 leaves page at 1.
                if (page > 0) {
                    page--;
                }
            }

            @Override
            public void onFail(DataResult dataresult) {
                Log.e("hang-up", "--RepairTaskHangupActivity--获取挂账列表---onFail---" + dataresult.resultString);
                // Same recovery as an unusable response: the list UI is refreshed and the page
                // index stepped back.
                baoXiuOrderListView.refreshUI();
                if (page > 0) {
                    page--;
                }
            }
        });
    }


    /**
     * The selection is set through post, so it is applied on the UI thread after the current
     * layout pass.
     */
    private void selectView(final TextView textView, String text) {
        if (statusList == null || statusList.isEmpty()) return;
        for (int i = 0; i < statusList.size(); i++) {
            if (text.equals(statusList.get(i))) {//如果用户有筛选过,这里默认添加上
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setSelected(true);//用于侧滑条选择
                    }
                });
                Log.d("RepairTaskAssign", "text:" + text);
            }
        }
    }

    /**
     * Selects the child at the given position and clears every other attached child.
     */
    private void flushSelectedViews(MyGridView myGridView, int position) {
        for (int i = 0; i < myGridView.getChildCount(); i++) {
            if (i == position) {
                myGridView.getChildAt(i).setSelected(true);
            } else {
                myGridView.getChildAt(i).setSelected(false);
            }
        }
    }

    private void clearSelectViews(GridView gridView) {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            gridView.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Shows the dimmed background, then slides the panel in.
     */
    private void showSlidingMenu() {
        tv_frameView.setVisibility(View.VISIBLE);

        Animation slidingViewAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in3);
        setSlidingViewAnim(View.VISIBLE, slidingViewAnim);
    }

    /**
     * Slides the panel out and fades the background away.
     */
    private void hideSlidingMenu() {
        Animation slidingViewAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out3);
        setSlidingViewAnim(View.GONE, slidingViewAnim);

        startAnim_Bg(tv_frameView);

    }

    /**
     * The animation is started before the visibility change, so the panel animates while taking
     * its new state.
     */
    private void setSlidingViewAnim(int visible, Animation slidingViewAnim) {
        lin_slidingView.startAnimation(slidingViewAnim);
        lin_slidingView.setVisibility(visible);
    }

    private void tipRotationAnimUp() {
        setTipRotationAnim(View.GONE);
    }

    private void setTipRotationAnim(int visiable) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip_roation_up);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);

    }

    //搜索加载网络请求的参数
    private String getGroupQueryConditions() {
        // Works on a copy, so adding the order id condition does not change slidPageStatusList.
        List<Conditions.QueryConditions> queryList = new ArrayList<>(slidPageStatusList);
        if (!"".equals(searchOrdreId)) {
            queryList.add(new Conditions.QueryConditions("id", searchOrdreId));
        }
        String groupJOSN = "";
        // Builds a body of the form {conditions:[a,b]} from the string form of each condition,
        // with a comma only between entries.
        groupJOSN = "{" + "conditions" + ":[";
        for (int i = 0; i < queryList.size(); i++) {
            if (i != queryList.size() - 1) {
                groupJOSN += queryList.get(i) + ",";
            } else {
                groupJOSN += queryList.get(i);
            }
        }

        groupJOSN = groupJOSN + "]}";
        // Returns null when there are no conditions, so the request then carries no body text.
        if (queryList.size() > 0) return groupJOSN;
        return null;

    }

    //侧滑菜单搜索
    private void getNewOrderByNewConditions() {//利用新的筛选条件获取数据
        baoXiuOrderListView.getProgressHint().setVisibility(View.VISIBLE);
        page = 0;
        baoXiuOrderListView.setDataList(null);//重置数据
        //网络请求获取数据
        getTaskList(getGroupQueryConditions());
    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(freshReceiver);
        super.onDestroy();
    }

    /**
     * Receives the "freshList" action registered in onCreate and reloads the list with the current
     * filters from page zero.
     */
    class FreshReceiver extends BroadcastReceiver {// 收到刷新广播后重新加载列表

        @Override
        public void onReceive(Context context, Intent intent) {
            getNewOrderByNewConditions();
        }
    }

    /**
     * Fades the view from opaque to clear over 500 ms; its visibility is set to GONE right after
     * the fade starts.
     */
    public void startAnim_Bg(View bg) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);//渐变的效果
        alphaAnimation.setDuration(500);//时间
        bg.startAnimation(alphaAnimation);
        bg.setVisibility(View.GONE);//最后动画时间过后view消失
    }

    /**
     * Fades the back-to-top button in or out over 200 ms. Fill-after is set only when showing. On
     * end, the animation is cleared so the button rests on the visibility set below.
     */
    public void startAnim(int visibility) {
        AlphaAnimation alphaAnimation = visibility == View.VISIBLE ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        if (visibility == View.VISIBLE) {
            alphaAnimation.setFillAfter(true);
        }
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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

        rel_goTopButton.startAnimation(alphaAnimation);
        rel_goTopButton.setVisibility(visibility);
        isGoTopHide = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
