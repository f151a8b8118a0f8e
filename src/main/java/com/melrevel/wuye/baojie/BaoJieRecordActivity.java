/*
 * Shows the current user's cleaning records in a pull-to-refresh list and starts a cleaning-point
 * check-in from a QR scan. initData sets up labels, listeners, the adapter over the shared list
 * and a broadcast receiver, then loads page 0. getDataNet posts the userGuid condition with size
 * and page. Its callbacks fill list, switch the pull mode and call refreshUI, which swaps between
 * the list and the empty panel. A scanned code starting with "bj" goes to getNodeDetails, which
 * opens the commit screen for that point.
 */
package com.melrevel.wuye.baojie;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.Conditions;
import com.melrevel.wuye.baoixu_tianyueheng.utils.LogManager;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.melrevel.wuye.xungeng.XunGengOrBaoJieRecordCommitActivity;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 保洁列表
 */
public class BaoJieRecordActivity extends A_BaseActivity implements View.OnClickListener {

    @BindID(id = R.id.tv_main_title)
    private TextView tv_main_title;
    @BindID(id = R.id.progressHint)
    private LinearLayout progressHint;
    @BindID(id = R.id.pullRefreshId)
    private PullToRefreshListView pullRefreshId;
    @BindID(id = R.id.rel_no_data)
    private FrameLayout rel_nodataViewId;
    @BindID(id = R.id.img)
    private ImageView nodataImg;
    @BindID(id = R.id.tv_noDataText)
    private TextView tv_noDataText;
    @BindID(id = R.id.tv_main_back)
    private TextView tv_main_back;
    @BindID(id = R.id.btn_workId)
    private Button btn_workId;

    private ILoadingLayout startLabels;          // 刷新标签
    private ILoadingLayout endLabels;          // 刷新标签

    /**
     * The list object is only cleared and appended to, never reassigned, so the adapter built on
     * it sees every change.
     */
    private List<BaoJieBeans> list;    // 保洁记录列表
    private BaoJieAdapter adapter;
    private int size = 10;
    /**
     * Zero-based page index shared by pull-down, pull-up, retry and the broadcast receiver. Page 0
     * replaces the list contents; higher pages append to them.
     */
    private int page = 0;
    private FreshBaojieReceiver receiver;
    /**
     * Created at the end of initData and shown only while getNodeDetails is waiting for its reply.
     */
    private Dialog loadingDialog;

    @Override
    public int initLayoutView() {
        return R.layout.activity_baojie;
    }

    @Override
    public void initData() {
        tv_main_title.setText("保洁记录");
        btn_workId.setText("扫 码");
        // Tapping the empty-state panel retries from page 0, with the spinner shown in place of
        // the panel.
        rel_nodataViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_nodataViewId.setVisibility(View.GONE);
                progressHint.setVisibility(View.VISIBLE);
                page = 0;
                getDataNet();
            }
        });
        // Starts with both directions enabled; getDataNet narrows this to pull-down only once a
        // reply reports the last page.
        pullRefreshId.setMode(PullToRefreshBase.Mode.BOTH);
        startLabels = pullRefreshId.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");             // 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载");        // 刷新时
        startLabels.setReleaseLabel("松开即刷新");         // 下拉达到一定距离时，显示的提示
        endLabels = pullRefreshId.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多");             // 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载");        // 刷新时
        endLabels.setReleaseLabel("松开即加载");         // 上拉达到一定距离时，显示的提示
        // 设置下拉刷新文本
        String lastUpdateTime = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        startLabels.setLastUpdatedLabel(lastUpdateTime);

        pullRefreshId.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BaoJieRecordActivity.this, BaoJieRecordDetails.class);
                // Click positions run one ahead of list, so position 1 opens list.get(0).
                intent.putExtra("baojieDetails", list.get(position - 1));
                startActivity(intent);
            }
        });

        pullRefreshId.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is reset before the request, so the reply replaces the list instead of
                // appending to it.
                page = 0;
                getDataNet();
                String lastUpdateTime = DateUtils.formatDateTime(BaoJieRecordActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                startLabels.setLastUpdatedLabel(lastUpdateTime);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request; if the load fails, getDataNet rolls it back.
                page++;
                getDataNet();
                String lastUpdateTime = DateUtils.formatDateTime(BaoJieRecordActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                endLabels.setLastUpdatedLabel(lastUpdateTime);
            }

        });

        list = new ArrayList<BaoJieBeans>();
        adapter = new BaoJieAdapter(BaoJieRecordActivity.this, list);
        pullRefreshId.setAdapter(adapter);

        // Registered here and unregistered in onDestroy, so any "freshBaojieList" broadcast
        // reloads page 0 while the screen exists.
        receiver = new FreshBaojieReceiver();
        IntentFilter intentFilter = new IntentFilter("freshBaojieList");
        registerReceiver(receiver, intentFilter);

        // The list stays hidden behind the spinner until refreshUI runs for the first reply.
        pullRefreshId.setVisibility(View.GONE);
        progressHint.setVisibility(View.VISIBLE);
        getDataNet();

        loadingDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
                .setTitle("提示")
                .setMessage("正在获取保洁位置信息，请稍后")
                .create();
    }

    @Override
    public void initViewListener() {
        tv_main_back.setOnClickListener(this);
        btn_workId.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                // 返回
                finish();
                break;
            case R.id.btn_workId:
                // 扫码
                Intent qrCodeIntent = new Intent();
                qrCodeIntent.setClass(getContext(),
                        MipcaActivityCapture.class);
                // Request code 1 is the only one onActivityResult acts on.
                qrCodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(qrCodeIntent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("result");// 扫码结果
            LogManager.e("BaoJieRecordActivity", "--------扫描结果result------>" + result);
            // The code must start with "bj". nodeGuid is everything after the first "-", so
            // "bj-abc" gives "abc". With no "-", indexOf returns -1, the start becomes 0, and the
            // whole string is used.
            if (result != null && result.startsWith("bj")) {
                String nodeGuid = result.substring(result.indexOf("-", 0) + 1, result.length());
                LogManager.e("BaoJieRecordActivity", "--------扫描结果nodeGuid------>" + nodeGuid + "--result.indexOf--》" + result.indexOf("-", 0) + 1);
                getNodeDetails(nodeGuid);
            } else {
                toast("无效的二维码");
            }
        }
    }

    /**
     * Joins each condition's string form with commas inside "{conditions:[" and "]}". Two entries
     * a and b give "{conditions:[a,b]}"; only the userGuid condition is added here.
     */
    private String getGroupQueryConditions() {
        List<Conditions.QueryConditions> conditionsList = new ArrayList<>();
        conditionsList.add(new Conditions.QueryConditions("userGuid", App.get().getUserGuid()));
        String conditionString = "{conditions:[";
        for (int i = 0; i < conditionsList.size(); i++) {
            if (i != conditionsList.size() - 1) {
                conditionString += conditionsList.get(i) + ",";
            } else {
                conditionString += conditionsList.get(i);
            }
        }
        conditionString += "]}";
        return conditionString;
    }

    // 网络请求
    private void getDataNet() {
        // Without a userGuid no request is sent: page goes back to 0 and refreshUI shows the
        // current list or the empty panel.
        if (App.get().getUserGuid() == null) {
            page = 0;
            refreshUI();
            return;
        }

        // With the defaults this asks for "?size=10&page=0"; the second pull-up asks for page=2.
        String currentUrl = Constant.baojieRecordQueryUrl + "?size=" + size + "&page=" + page;
        String requestBody = getGroupQueryConditions();
        LogManager.e("BaoJieRecordActivity", "---getDataNet--url-->" + currentUrl + "--body-->" + requestBody);
        DataManager.get().requestNewPost(currentUrl, requestBody, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                LogManager.e("BaoJieRecordActivity", "---获取保洁记录列表成功！---" + result.resultString);
                boolean loaded = false;
                if (result.resultString != null) {
                    try {
                        BaoJieBeans baoJieBeans = ZDevBeanUtils.json2Bean(result.resultString, BaoJieBeans.class);
                        if (baoJieBeans != null) {
                            if (baoJieBeans.getCleaningLog() != null && baoJieBeans.getCleaningLog().getContent() != null) {
                                // The clear happens only when the parsed reply has content, so a
                                // failed refresh leaves the old rows in place.
                                if (page == 0)
                                    list.clear();
                                list.addAll(baoJieBeans.getCleaningLog().getContent());
                                loaded = true;
                                adapter.notifyDataSetChanged();
                                LogManager.e("BaoJieRecordActivity", "baoJieBeans.isLast()---->" + baoJieBeans.getCleaningLog().isLast());
                                // On the last page, pull-up is turned off so no request is made
                                // past the end; any non-last reply turns it back on.
                                if (baoJieBeans.getCleaningLog().isLast() == true) {
                                    pullRefreshId.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullRefreshId.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // loaded stays false for a null body, a parse exception or a missing cleaningLog
                // or content. A failed pull-up then steps page back so the next pull-up asks for
                // the same page again.
                if (!loaded && page > 0) {
                    page--;
                }
                refreshUI();
            }

            @Override
            public void onFail(DataResult result) {
                // A network failure gets the same rollback, and refreshUI still ends the pull
                // animation.
                if (page > 0) {
                    page--;
                }
                refreshUI();
            }
        });
    }

    // 网络请求
    private void getNodeDetails(String nodeGuid) {
        // nodeGuid is inserted into the URL template with String.format.
        String currentUrl = String.format(Constant.baojieNodeDetailsUrl, nodeGuid);
        LogManager.e("BaoJieRecordActivity", "---getDataNet--url-->" + currentUrl);
        loadingDialog.show();
        DataManager.get().requestNewGet(currentUrl, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                loadingDialog.dismiss();
                LogManager.e("BaoJieRecordActivity", "---获取保洁位置详情成功！---" + result.resultString);
                if (result.resultString != null) {
                    try {
                        BaoJieBeans baoJieBeans = ZDevBeanUtils.json2Bean(result.resultString, BaoJieBeans.class);
                        // If json2Bean returns null, this call throws and the catch shows the
                        // failure toast. A reply with no cleaning object does nothing after the
                        // dialog closes.
                        if (baoJieBeans.getCleaning() != null) {
                            Intent baoJieCommitIntent = new Intent(BaoJieRecordActivity.this, XunGengOrBaoJieRecordCommitActivity.class);
                            baoJieCommitIntent.putExtra("fromePage", "baojie");
                            baoJieCommitIntent.putExtra("baojie", baoJieBeans.getCleaning());
                            startActivity(baoJieCommitIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("保洁位置信息获取失败");
                    }
                }
            }

            @Override
            public void onFail(DataResult result) {
                loadingDialog.dismiss();
                // The server's message is preferred and the fixed text is used only when it is
                // missing.
                if (result != null && result.message != null) {
                    toast(result.message);
                } else {
                    toast("保洁位置信息获取失败");
                }
            }
        });
    }

    // 刷新UI
    private void refreshUI() {
        // onRefreshComplete is called only for loads started by a pull; the first load, a retry
        // tap and a broadcast reload do not start a pull refresh.
        if (pullRefreshId.isRefreshing()) {
            pullRefreshId.onRefreshComplete(); // 结束刷新
        }
        progressHint.setVisibility(View.GONE);
        // 检查 list
        if (list != null && list.size() == 0) {
            String hint = "暂无保洁记录";
            // 设置数据为空时的提示消息
            tv_noDataText.setText(hint);
            nodataImg.setImageResource(R.drawable.no_data);
            rel_nodataViewId.setVisibility(View.VISIBLE);
            pullRefreshId.setVisibility(View.GONE);
        } else {
            rel_nodataViewId.setVisibility(View.GONE);
            pullRefreshId.setVisibility(View.VISIBLE);
        }
    }

    class FreshBaojieReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads from page 0, for example after a record is
            // committed elsewhere.
            page = 0;
            getDataNet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registerReceiver call in initData.
        unregisterReceiver(receiver);
    }
}
