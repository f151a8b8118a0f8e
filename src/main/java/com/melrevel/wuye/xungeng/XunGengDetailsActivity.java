/*
 * Shows one patrol task: it fetches the task's details, lists its checkpoints as a step column,
 * and moves the task through start, pause and resume and the checkpoint-scan flow. The server's
 * status string decides, in initXGStatus, which buttons show, whether the YingYanTraceManager
 * singleton gathers track points, and whether a Handler loop re-queries the last 24 hours of track
 * every LOC_INTERVAL seconds. Scanning a QR code that matches the next unchecked node stops that
 * loop, fetches the current location, draws it, snapshots the map, uploads the image and opens the
 * record-commit screen. Success refreshes the details, and a failure at any step restarts the
 * loop. Location and history results arrive through the OnTrackCallback methods below, registered
 * in initViewListener.
 */
package com.melrevel.wuye.xungeng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.example.qr_codescan.MipcaActivityCapture;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.TimeUtils;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 页面功能描述：  巡更详情
 */


public class XunGengDetailsActivity extends A_BaseActivity implements View.OnClickListener, YingYanTraceManager.OnTrackCallback {

    // 定位间隔时间,单位秒
    public final static int LOC_INTERVAL = 10;
    @A_BaseActivity.BindID(id = R.id.bmapView)
    private MapView bmapView;
    @A_BaseActivity.BindID(id = R.id.lin_mapContaner)
    private LinearLayout lin_mapContaner;
    @A_BaseActivity.BindID(id = R.id.progressHint)
    private LinearLayout progressHint;
    @A_BaseActivity.BindID(id = R.id.rel_map)
    private RelativeLayout rel_map;
    @A_BaseActivity.BindID(id = R.id.rel_swep)
    private RelativeLayout rel_swep;
    @A_BaseActivity.BindID(id = R.id.tv_main_back)
    private TextView tv_main_back;
    @A_BaseActivity.BindID(id = R.id.tv_main_title)
    private TextView tv_main_title;
    @A_BaseActivity.BindID(id = R.id.tv_community)
    private TextView tv_community;
    @A_BaseActivity.BindID(id = R.id.time_driver)
    private TextView time_driver;
    @A_BaseActivity.BindID(id = R.id.tv_function)
    private TextView tv_function;
    @A_BaseActivity.BindID(id = R.id.tv_route)
    private TextView tv_route;
    @A_BaseActivity.BindID(id = R.id.tv_xg_time)
    private TextView tv_xg_time;
    @A_BaseActivity.BindID(id = R.id.tv_status)
    private TextView tv_status;
    @A_BaseActivity.BindID(id = R.id.tv_time_progress)
    private TextView tv_time_progress;
    @A_BaseActivity.BindID(id = R.id.tv_startTime)
    private TextView tv_startTime;
    @A_BaseActivity.BindID(id = R.id.tv_endTime)
    private TextView tv_endTime;
    @A_BaseActivity.BindID(id = R.id.tv_memo)
    private TextView tv_memo;
    @A_BaseActivity.BindID(id = R.id.lin_stepContaner)
    private LinearLayout lin_stepContaner;
    @A_BaseActivity.BindID(id = R.id.gj_cancleContaner)
    private TextView gj_cancleContaner;
    @A_BaseActivity.BindID(id = R.id.lin_gjPicContaner)
    private LinearLayout lin_gjPicContaner;
    @A_BaseActivity.BindID(id = R.id.map_cancleContaner)
    private TextView map_cancleContaner;
    @A_BaseActivity.BindID(id = R.id.pointDes)
    private TextView pointDes;
    @A_BaseActivity.BindID(id = R.id.xg_point)
    private TextView xg_point;
    /**
     * Shared MapUtils instance, set up on bmapView in initData; all map drawing, lifecycle
     * forwarding and the snapshot go through it and its baiduMap.
     */
    private MapUtils mapUtil = null;
    @A_BaseActivity.BindID(id = R.id.gjImgView)
    private ImageView gjImgView;
    /**
     * Layout given to each checkpoint row added in initXGPoint: full width and a fixed height of
     * 200 pixels.
     */
    private RelativeLayout.LayoutParams params;

    /**
     * Checkpoints of the current task, replaced on each details response; when it is empty, the
     * step column, the function button and the scan button are hidden.
     */
    private List<XunGengNode> xgPonintList;
    /**
     * First node whose status is exactly "N"; a scanned code must carry its node guid, and its
     * guids and title are passed to the commit screen.
     */
    private XunGengNode nextNode;
    /**
     * Latest parsed task; null until the first details response arrives.
     */
    private XunGeng xungeng;
    /**
     * detailsId comes from the intent and is replaced by the returned xgTaskGuid after a
     * successful start; entityName is the user guid, an underscore and detailsId, and names the
     * track entity in every trace query.
     */
    private String detailsId, entityName;
    /**
     * Tab the screen was opened from: "all" selects the task-definition endpoint and skips the
     * actual-time section, "doing" starts the trace service; it becomes "doing" after a successful
     * start.
     */
    private String tabStatus;

    /**
     * gpsDialog is built once and reused, r1Dialog and r2Dialog are rebuilt on each resume or
     * pause tap, and loadingDialog covers requests and the scan-to-upload chain and is dismissed
     * by their callbacks.
     */
    private Dialog loadingDialog, gpsDialog, r1Dialog, r2Dialog;
    // 是否是实时定位
    private boolean isRealTimeRunning = false;
    /**
     * Created with the activity on the main thread, so the no-argument Handler posts the loop
     * runnable to the main looper.
     */
    private RealTimeHandler realTimeHandler = new RealTimeHandler();
    /**
     * Most recent loop runnable, kept so stopRealTimeLoc can remove its pending post.
     */
    private RealTimeLocRunnable realTimeLocRunnable = null;
    // 轨迹排序方式
    private SortType sortType = SortType.asc;
    // 轨迹查询页码
    private int pageIndex = 1;
    // The points of the pages received so far; a new query starts them again from page 1.
    private List<LatLng> latLngs = new ArrayList<>();
    // 轨迹服务实体
    public Trace mTrace = null;

    /**
     * Set only after a matching scan; the next valid location then draws the scan marker instead
     * of moving the position, and the render callback clears it before the single snapshot.
     */
    private Boolean isNowLocationSwepPoint = false;// 是否是扫描点位后的定位回调  （ 扫描点位定位成功后截取轨迹图）
    /**
     * URL returned by the image upload; reset to null before each parse, so a response that cannot
     * be parsed sends no screenshot extra.
     */
    private String mapScreenshot;
    /**
     * Set by the map-loaded callback; together with xungeng it decides which of the two finishing
     * events hides progressHint.
     */
    private boolean isMapLoaded = false;
    @Override
    public void initViewListener() {
        tv_main_back.setOnClickListener(this);
        tv_function.setOnClickListener(this);
        rel_map.setOnClickListener(this);
        rel_swep.setOnClickListener(this);
        gj_cancleContaner.setOnClickListener(this);
        map_cancleContaner.setOnClickListener(this);
        // Registers this activity with the manager singleton; the callbacks at the end of the
        // class are how location, latest-point and history results reach this screen.
        YingYanTraceManager.get().setOnTrackCallback(this);
    }

    @Override
    public void initData() {
        tv_main_title.setText("任务进度");
        BaiDuBitmapUtil.init();
        // The map utilities are set up before the details request, because the status handling it
        // triggers starts history queries whose results are drawn through mapUtil.
        mapUtil = MapUtils.getInstance();
        mapUtil.init(bmapView);
        mapUtil.setCenter();
        xgPonintList = new ArrayList<>();
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        detailsId = getIntent().getStringExtra("detailsId");
        // 传递进来状态判断
        tabStatus = getIntent().getStringExtra("tabStatus");
        // initYingYangService runs before getTaskDetails, so entityName is already set when a
        // START status starts the history loop with it.
        if ("doing".equals(tabStatus)) {
            initYingYangService();
        }
        // The dialog must exist before getTaskDetails runs, because both of its callbacks dismiss
        // it.
        loadingDialog = new DialogBuildUtils(XunGengDetailsActivity.this, DialogBuildUtils.DialogStyle.ProgressDialog)
                .setTitle("提示").setMessage("正在提交处理结果，请稍后").create();
        // Cancelling the dialog in the middle of the scan chain abandons that scan: the flag is
        // cleared and the loop that the scan stopped is restarted.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.e("XunGengDetailsActivity", "setOnCancelListener-isNowLocationSwepPoint->" + String.valueOf(isNowLocationSwepPoint));
                if (isNowLocationSwepPoint) {
                    isNowLocationSwepPoint = false;
                    startRealTimeLoc(LOC_INTERVAL);
                }
            }
        });
        getTaskDetails();
        // Whichever of this callback and the details response finishes second hides progressHint,
        // since each checks the other's flag.
        mapUtil.baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                lin_mapContaner.setVisibility(View.GONE);
                isMapLoaded =true;
                if (xungeng !=null){
                    progressHint.setVisibility(View.GONE);
                }
                // The static screen size in MapUtils is taken from the map view's measured size,
                // which is only known once the map has loaded.
                MapUtils.screenHeight = bmapView.getHeight();
                MapUtils.screenWidth = bmapView.getWidth();
                Log.e("height", "地图加载完成----6666-----screenHeight-->" + bmapView.getHeight() + "-- lin_mapContaner.getWidth()-->" + bmapView.getWidth());
            }
        });

    }

    @Override
    public int initLayoutView() {
        return R.layout.activity_xun_geng_details;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_main_back:  //返回
                lin_mapContaner.setVisibility(View.GONE);
                finish();
                break;
            case R.id.rel_map:  //巡更轨迹
                // Finished or closed tasks show the uploaded route image instead of the live map;
                // every other status opens the live map, but only while GPS is on.
                if (xungeng != null && xungeng.getStatus() != null && ("FINISH".equals(xungeng.getStatus()) || "CLOSE".equals(xungeng.getStatus()))) {
                    if (xungeng.getRouteMap() != null) {
                        lin_gjPicContaner.setVisibility(View.VISIBLE);
                    } else {
                        toast("该任务未上传轨迹图");
                    }
                } else {
                    boolean b = isGps();
                    if (b) {
                        lin_mapContaner.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.gj_cancleContaner:  //关闭轨迹图
                lin_gjPicContaner.setVisibility(View.GONE);
                break;
            case R.id.tv_function:  // 开始、重启、暂停任务
                if (isGps()) {
                    // The button label acts as the state key: initXGStatus sets it to one of the
                    // three labels compared here, and the label is passed on unchanged to pick the
                    // request.
                    final String s = tv_function.getText().toString();
                    // Starting needs no confirmation; resume and pause ask first.
                    if ("开始巡更".equals(s)) {
                        changeXunGengTaskStatus(s);
                    } else if ("重启".equals(s)) {
                        // The confirm dialog cannot be cancelled, so it closes only through its
                        // two buttons; only "是" sends the request.
                        r1Dialog = new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                                .setTitle("提示")
                                .setMessage("是否重启该任务？")
                                .setLeftButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        r1Dialog.dismiss();
                                        changeXunGengTaskStatus(s);

                                    }
                                }, false)
                                .setRigthButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        r1Dialog.dismiss();
                                    }
                                })
                                .create();
                        r1Dialog.setCancelable(false);
                        r1Dialog.show();
                    } else if ("暂停".equals(s)) {
                        r2Dialog = new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                                .setTitle("提示")
                                .setMessage("是否暂停该任务？")
                                .setLeftButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        r2Dialog.dismiss();
                                        changeXunGengTaskStatus(s);
                                    }
                                }, false)
                                .setRigthButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        r2Dialog.dismiss();
                                    }
                                })
                                .create();
                        r2Dialog.setCancelable(false);
                        r2Dialog.show();
                    }
                }
                break;
            case R.id.map_cancleContaner: //关闭地图
                lin_mapContaner.setVisibility(View.GONE);
                break;
            // 扫描巡更点位
            case R.id.rel_swep:
                // 跳转到扫码界面扫码
                boolean b = isGps();
                if (b) {
                    // Request code 1 marks the scanner result that onActivityResult checks for a
                    // node match.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ((Activity) getContext()).startActivityForResult(intent, 1);
                }

                break;

        }

    }

    private void initYingYangService() {
        Log.e("XunGengDetailsActivity", "App.get().getUserGuid()-->" + App.get().getUserGuid());
        // Needs a user guid and the "doing" tab; otherwise no Trace is created and entityName and
        // mTrace keep their earlier values.
        if (App.get().getUserGuid() != null && "doing".equals(tabStatus)) {
            // Example: user guid U1 and detailsId T9 give the entity name U1_T9.
            entityName = App.get().getUserGuid() + "_" + detailsId;
            mTrace = new Trace(Constant.yy_serviceId, entityName);
            // Each successful call builds a new Trace, starts the service on it, asks for the
            // entity's current location and appends the Trace to the manager's traceList.
            YingYanTraceManager.get().startYingYanService(mTrace);
            YingYanTraceManager.get().getCurrentLocation(entityName);
            YingYanTraceManager.get().traceList.add(mTrace);
        }
    }


    private void getTaskDetails() {
        String url = "";
        // "all" fetches the task definition and reads its "xungeng" object. Other tabs fetch the
        // record and read its "log" object.
        if ("all".equals(tabStatus)) {
            url = String.format(Constant.XunGengTaskDetailsUrl, detailsId);
        } else {
            url = String.format(Constant.XunGengRecordDetailsUrl, detailsId);
        }

        Log.e("XunGengDetailsActivity", "———getTaskDetails—————url————————" + url);
        // GET with the user token. Both callbacks dismiss loadingDialog, which is also how the
        // dialog shown by the start flow closes.
        DataManager.get().requestNewGet(url, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                if (isMapLoaded) {
                    progressHint.setVisibility(View.GONE);
                }
                loadingDialog.dismiss();
                Log.e("XunGengDetailsActivity", "———getTaskDetails—————onCompleted————————" + result.resultString);
                JSONObject jsonObject = null;
                JSONObject log = null;

                try {
                    jsonObject = new JSONObject(result.resultString);
                    if (!"all".equals(tabStatus)) {
                        log = jsonObject.getJSONObject("log");
                    } else if ("all".equals(tabStatus)) {
                        log = jsonObject.getJSONObject("xungeng");
                    }
                    // The key is read with org.json and the model is built with fastjson; a
                    // missing key throws JSONException, which is caught and logged, so the screen
                    // keeps its previous state.
                    xungeng = JSON.parseObject(log.toString(), XunGeng.class);

                    if (xungeng != null) {
                        initInfo();
                        // The node list is replaced before initXGStatus runs, so its empty-list
                        // checks see the new nodes.
                        xgPonintList.clear();
                        xgPonintList.addAll(xungeng.getXunGengNodes());
                        initXGPoint();
                        // A task with no status yet is shown as unclaimed, the "未领取" case.
                        if (xungeng.getStatus() != null) {
                            initXGStatus(xungeng.getStatus());
                        } else {
                            initXGStatus("未领取");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(DataResult result) {
                Log.e("XunGengDetailsActivity", "———getTaskDetails—————onFail————————" + result.resultString);
                if (isMapLoaded) {
                    progressHint.setVisibility(View.GONE);
                }
                loadingDialog.dismiss();
            }
        });

    }

    // 任务状态变更处理（开始、重启、暂停）
    private void changeXunGengTaskStatus(final String s) {
        // The dialog stays up until a callback runs: the start path leaves it to the
        // getTaskDetails it triggers, while resume and pause dismiss it directly.
        loadingDialog.show();
        if (s.equals("开始巡更")) { //任务开始
            // Starting uses the task definition's xgGuid; resume and pause use the record's
            // xgTaskGuid.
            String url = String.format(Constant.xunGengTaskStartUrl, xungeng.getXgGuid());
            Log.e("XunGengDetailsActivity", "---changeXunGengTaskStatus---url--->" + url);
            DataManager.get().requestNewPost(url, null, App.get().getToken(), null, new DataListener() {
                @Override
                public void onCompleted(DataResult result) {
                    Log.e("XunGengDetailsActivity", "---changeXunGengTaskStatus---onCompleted--->" + result.resultString);
                    // After a start the screen behaves like the "doing" tab: later details come
                    // from the record endpoint and initInfo shows the actual times.
                    tabStatus = "doing";
                    if (result.resultString != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.resultString);
                            JSONObject log = jsonObject.getJSONObject("log");
                            // detailsId now names the new record, so the refresh below and the
                            // entity name built in initYingYangService both use it; if parsing
                            // fails, the old id stays.
                            detailsId = log.getString("xgTaskGuid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 开启轨迹服务
                    initYingYangService();
                    getTaskDetails();
                    // Sends the "freshXunGengList" broadcast after a successful start; resume and
                    // pause send the same broadcast.
                    XunGengDetailsActivity.this.sendBroadcast(new Intent("freshXunGengList"));
                }

                @Override
                public void onFail(DataResult result) {
                    loadingDialog.dismiss();
                    if (result != null) {
                        toast("任务领取失败");
                        Log.e("XunGengDetailsActivity", "---changeXunGengTaskStatus---onFail--->" + result.resultString);
                    }
                }
            });
        } else { //重启  暂停
            String url = "";
            if (s.equals("重启")) {
                // The second format argument is the action word: "resume" for 重启 and "pause" for
                // 暂停.
                url = String.format(Constant.xunGengTaskStatusUpdateUrl, xungeng.getXgTaskGuid(), "resume");
            } else if (s.equals("暂停")) {
                url = String.format(Constant.xunGengTaskStatusUpdateUrl, xungeng.getXgTaskGuid(), "pause");
            }
            Log.e("XunGengDetailsActivity", "---changeXunGengTaskStatus---url--->" + url);
            DataManager.get().requestNewPut(url, null, App.get().getToken(), null, new DataListener() {
                @Override
                public void onCompleted(DataResult result) {
                    loadingDialog.dismiss();
                    Log.e("XunGengDetailsActivity", "---changeXunGengTaskStatus---onCompleted--->" + result.resultString);
                    getTaskDetails();
                    XunGengDetailsActivity.this.sendBroadcast(new Intent("freshXunGengList"));
                }

                @Override
                public void onFail(DataResult result) {
                    loadingDialog.dismiss();
                    Log.e("XunGengDetailsActivity", "---changeXunGengTaskStatus---onFail--->" + result.resultString);
                    if (result != null) {
                        toast("任务" + s + "失败");
                    }
                }
            });

        }
    }


    // 任务详情属性
    private void initInfo() {
        tv_route.setText(xungeng.getTitle());
        // Shows the planned window as begin 至 end, each part formatted by TimeUtils.formatXGTime.
        tv_xg_time.setText(TimeUtils.formatXGTime(xungeng.getTimeBegin()) + " 至 " + TimeUtils.formatXGTime(xungeng.getTimeEnd()));
        // A null or empty memo hides the memo line.
        if (xungeng.getMemo() != null && !"".equals(xungeng.getMemo())) {
            tv_memo.setText("备注：" + xungeng.getMemo());
            tv_memo.setVisibility(View.VISIBLE);
        } else {
            tv_memo.setVisibility(View.GONE);
        }
        // For the "all" tab the method stops here, so the actual start and end times and the route
        // image are not shown.
        if ("all".equals(tabStatus)) {
            return;
        }
        // The time section appears only once a start time exists; the end line and its divider
        // appear only when an end time exists as well.
        if (xungeng.getGmtBegin() != null) {
            tv_startTime.setText("开始时间：" + xungeng.getGmtBegin());
            tv_startTime.setVisibility(View.VISIBLE);
            tv_time_progress.setVisibility(View.VISIBLE);
            if (xungeng.getGmtEnd() != null) {
                tv_endTime.setText("结束时间：" + xungeng.getGmtEnd());
                tv_endTime.setVisibility(View.VISIBLE);
                time_driver.setVisibility(View.VISIBLE);
            } else {
                tv_endTime.setVisibility(View.GONE);
            }

        } else {
            tv_time_progress.setVisibility(View.GONE);
        }

        if (xungeng.getRouteMap() != null) {
            // Loads the route image into the overlay that rel_map opens for finished or closed
            // tasks.
            App.loadImage(xungeng.getRouteMap(), gjImgView);
        }

    }

    // 加载巡更点位列表
    private void initXGPoint() {
        if (xgPonintList != null && xgPonintList.size() > 0) {
            // Rows are rebuilt from scratch on every details refresh.
            lin_stepContaner.removeAllViews();

            for (int i = 0; i < xgPonintList.size(); i++) {
                final XunGengNode xg = xgPonintList.get(i);
                View stepContaner = LayoutInflater.from(XunGengDetailsActivity.this).inflate(R.layout.step_view, null);
                TextView monthtv = stepContaner.findViewById(R.id.month);
                TextView timetv = stepContaner.findViewById(R.id.time);
                ImageView iconIv = stepContaner.findViewById(R.id.icon_step);
                TextView linTv = stepContaner.findViewById(R.id.setp_line);
                TextView infotv = stepContaner.findViewById(R.id.point_info);
                TextView memotv = stepContaner.findViewById(R.id.point_memo);

                infotv.setText(xg.getTitle());
                if (xg.getLogMemo() != null) {
                    memotv.setText(xg.getLogMemo());
                }

                // Unchecked nodes (status null or "N") get gray icons and checked ones ("Y")
                // coloured icons; the last row uses the done icon and the others the down arrow.
                // Any other status keeps the layout's default icon.
                if (xg.getStatus() == null || "N".equals(xg.getStatus())) {
                    if (i == xgPonintList.size() - 1) {
                        iconIv.setImageDrawable(getResources().getDrawable(R.drawable.done_gray));
                    } else {
                        iconIv.setImageDrawable(getResources().getDrawable(R.drawable.down_gray));
                    }
                } else if ("Y".equals(xg.getStatus())) {
                    if (i == xgPonintList.size() - 1) {
                        iconIv.setImageDrawable(getResources().getDrawable(R.drawable.done));

                    } else {
                        iconIv.setImageDrawable(getResources().getDrawable(R.drawable.down));
                    }
                    if (xg.getGmtCheck() != null) {
                        // The check time fills two labels: characters 5 to 9 and characters 10 to
                        // 15 of gmtCheck. The string needs at least 16 characters, or substring
                        // throws.
                        monthtv.setText(xg.getGmtCheck().substring(5, 10));
                        timetv.setText(xg.getGmtCheck().substring(10, 16));
                    }
                }
                // The node is stored as the row's tag, so the shared click code reads the row's
                // own node.
                stepContaner.setTag(xgPonintList.get(i));
                stepContaner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XunGengNode xg = (XunGengNode) view.getTag();
                        Log.e("XunGengDetailsActivity", "进入巡更点记录详情--xg-->" + xg.getXgTaskGuid() + "--xg.getStatus()---》" + xg.getStatus());
                        if (xg != null) {
                            // Only checked nodes open XunGengRecordActivity; taps on unchecked
                            // rows do nothing.
                            if ("Y".equals(xg.getStatus())) { //如果完成了 进入记录详情
                                Intent intent = new Intent(XunGengDetailsActivity.this, XunGengRecordActivity.class);
                                intent.putExtra("XunGengNode", xg);
                                startActivity(intent);
                            }
                        }
                    }
                });

                // The connector line under the last row is hidden so the column ends at the final
                // node.
                if (i == xgPonintList.size() - 1 || xgPonintList.size() == 1) {
                    linTv.setVisibility(View.INVISIBLE);
                }
                lin_stepContaner.addView(stepContaner, params);
            }
            tv_function.setVisibility(View.VISIBLE);
            xg_point.setVisibility(View.VISIBLE);
            lin_stepContaner.setVisibility(View.VISIBLE);
            // nextNode is recomputed on each refresh as the first node, in list order, whose
            // status is exactly "N"; a node with null status is never picked. Example: statuses Y,
            // N, N pick the second node.
            nextNode = null;
            for (XunGengNode xg : xgPonintList) {
                if ("N".equals(xg.getStatus())) {
                    nextNode = xg;
                    break;
                }
            }

        } else {
            xg_point.setVisibility(View.GONE);
            lin_stepContaner.setVisibility(View.GONE);
            tv_function.setVisibility(View.GONE);

        }

        // The scan button shows the next node's title and carries that node as its tag.
        if (nextNode != null) {
            pointDes.setText(nextNode.getTitle());
            rel_swep.setTag(nextNode);
        }

    }

    // 任务状态处理
    private void initXGStatus(String status) {
        // Each case sets the status label, the function-button text that onClick reads, the map
        // and scan buttons and the trace state. A status not listed here changes only what the
        // final empty-list check touches.
        switch (status) {
            case "未领取":
                tv_status.setText("未领取");
                tv_status.setTextColor(getResources().getColor(R.color.main));
                tv_function.setText("开始巡更");
                tv_function.setVisibility(View.VISIBLE);
                rel_map.setVisibility(View.GONE);
                rel_swep.setVisibility(View.GONE);
                // Unclaimed tasks gather no track points.
                YingYanTraceManager.get().stopGather();
                break;
            case "START":
                tv_status.setText("进行中");
                tv_status.setTextColor(getResources().getColor(R.color.main));
                tv_function.setText("暂停");
                if (xgPonintList != null && xgPonintList.size() > 0) {
                    rel_map.setVisibility(View.VISIBLE);
                }
                rel_swep.setVisibility(View.VISIBLE);
                tv_function.setVisibility(View.VISIBLE);
                // Running tasks gather points and start the repeating history query.
                YingYanTraceManager.get().startGather();
                startRealTimeLoc(LOC_INTERVAL);
                break;
            case "PAUSE":
                tv_status.setText("暂停中");
                tv_status.setTextColor(getResources().getColor(R.color.main));
                tv_function.setText("重启");
                tv_function.setVisibility(View.VISIBLE);
                if (xgPonintList != null && xgPonintList.size() > 0) {
                    rel_map.setVisibility(View.VISIBLE);
                }
                rel_swep.setVisibility(View.GONE);
                // Paused tasks stop gathering and the loop, then send one history query for the
                // last 24 hours.
                YingYanTraceManager.get().stopGather();
                stopRealTimeLoc();

                // 查询最近一天的历史轨迹
                long endTime = (System.currentTimeMillis() - 24 * 60 * 60 * 1000L) / 1000;
                int sortType = 0;
                // Paging is reset so the pages of this query fill a new, empty point list starting
                // from page 1.
                pageIndex = 1;
                latLngs = new ArrayList<>();
                YingYanTraceManager.get().queryHistoryTrack(endTime, sortType, entityName);
                break;
            case "FINISH":
                tv_status.setText("已完成");
                tv_status.setTextColor(getResources().getColor(R.color.point_memo));
                lin_mapContaner.setVisibility(View.GONE);
                tv_function.setVisibility(View.GONE);
                rel_map.setVisibility(View.VISIBLE);
                rel_swep.setVisibility(View.GONE);
                // Finished and closed tasks stop the trace service for mTrace along with gathering
                // and the loop; the two cases differ only in the label text.
                YingYanTraceManager.get().stopYingYanServiceAndGather(mTrace);
                stopRealTimeLoc();
                break;
            case "CLOSE":
                tv_status.setText("已关闭");
                tv_status.setTextColor(getResources().getColor(R.color.point_memo));
                lin_mapContaner.setVisibility(View.GONE);
                tv_function.setVisibility(View.GONE);
                rel_map.setVisibility(View.VISIBLE);
                rel_swep.setVisibility(View.GONE);
                YingYanTraceManager.get().stopYingYanServiceAndGather(mTrace);
                stopRealTimeLoc();
                break;
        }

        // With no checkpoints there is nothing to start or scan, whatever the status.
        if (xgPonintList == null || xgPonintList.size() == 0) {
            tv_function.setVisibility(View.GONE);
            rel_swep.setVisibility(View.GONE);
        }
    }


    /**
     * 开启实时定位
     */
    public void startRealTimeLoc(int interval) {
        // The flag is set before posting, because the runnable checks it on its first run.
        isRealTimeRunning = true;
        realTimeLocRunnable = null;
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        // Posted with no delay, so the first query runs on the next turn of the main looper and
        // later ones every interval seconds.
        realTimeHandler.post(realTimeLocRunnable);
        Log.e("XunGengDetailsActivity", "startRealTimeLoc---isRealTimeRunning--->" + isRealTimeRunning + "--interval-->" + interval);
    }

    /**
     * 停止实时定位
     */
    public void stopRealTimeLoc() {
        // Clearing the flag also stops a run that has already left the queue, since run reposts
        // itself only while the flag is true, and makes onHistoryTrackCallback ignore late pages.
        isRealTimeRunning = false;
        if (realTimeHandler != null && realTimeLocRunnable != null) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }
        YingYanTraceManager.get().stopRealTimeLoc();
        Log.e("XunGengDetailsActivity", "stopRealTimeLoc---isRealTimeRunning--->" + isRealTimeRunning);
    }

    /**
     * 实时定位任务类
     */
    class RealTimeLocRunnable implements Runnable {

        /**
         * Seconds between queries; LOC_INTERVAL gives 10, which is 10000 ms for each postDelayed.
         */
        private int interval;

        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            Log.e("XunGengDetailsActivity", "RealTimeLocRunnable实时定位任务--isRealTimeRunning-->" + isRealTimeRunning + "--interval-->" + interval);
            // Each run starts a fresh query with paging back at page 1 and an empty point list;
            // onHistoryTrackCallback then fetches the remaining pages and draws.
            if (isRealTimeRunning) {
                // 查询最近一天的历史轨迹
                long endTime = (System.currentTimeMillis() - 24 * 60 * 60 * 1000L) / 1000;
                // The time argument above is now minus 24 hours, in seconds: at 1,700,086,400,000
                // ms it is (1,700,086,400,000 − 86,400,000) / 1000 = 1,700,000,000.
                int sortType = 0;
                pageIndex = 1;
                latLngs = new ArrayList<>();
                YingYanTraceManager.get().queryHistoryTrack(endTime, sortType, entityName);
                // Reschedules itself only while the flag holds, so stopRealTimeLoc ends the chain
                // even after this post.
                realTimeHandler.postDelayed(this, interval * 1000);
            }
        }
    }

    /**
     * 实时定位任务句柄
     */
    static class RealTimeHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the looper of the thread that creates it.
         */
        public RealTimeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Third step of the scan flow, called from the render callback after the scan marker is drawn.
     * The map is captured asynchronously, saved under a millisecond-timestamp name and passed to
     * upTrackPic. Every failure path restarts the loop, closes loadingDialog and shows a toast,
     * which returns the screen to its running state.
     */
    public void doSnapshot() {
        Log.e("XunGengDetailsActivity", "doSnapshot-开始截图-->");
        try {
            mapUtil.baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bt) {
                    Log.e("XunGengDetailsActivity", "截取轨迹地图-bt-->" + bt);
                    if (bt != null) {
                        // Example: a capture at 1,700,000,000,000 ms is saved as
                        // 1700000000000.jpg, and the same name is used to delete it after a
                        // successful upload.
                        String photoName = System.currentTimeMillis() + ".jpg";
                        File file = App.getImageManager().save(bt, photoName);
                        Log.e("XunGengDetailsActivity", "截取轨迹地图--->" + file);
                        if (file != null) {
                            upTrackPic(file, photoName);
                        } else {
                            startRealTimeLoc(LOC_INTERVAL);
                            loadingDialog.dismiss();
                            toast("截取轨迹地图失败");
                        }
                    } else {
                        startRealTimeLoc(LOC_INTERVAL);
                        loadingDialog.dismiss();
                        toast("截取轨迹地图失败");
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures thrown while requesting the snapshot; failures inside the callback
            // are handled by the branches above.
            Log.e("XunGengDetailsActivity", "截取轨迹地图异常--e->" + e);
            startRealTimeLoc(LOC_INTERVAL);
            loadingDialog.dismiss();
            toast("截取轨迹地图失败");
        }

    }

    /**
     * 上传轨迹图
     *
     * @param imgfile 文件
     */
    public void upTrackPic(File imgfile, final String photoName) {

        if (imgfile == null) {
            toast("轨迹图截取失败");
            return;
        }
        // Multipart POST carrying the client id, app id and user token headers, with the image in
        // the "pic" part.
        RequestParams requestParams = new RequestParams(Constant.uploadPicUrl);
        requestParams.addHeader("X-Client-Id", Constant.getClint_id());
        requestParams.addHeader("X-App-Id", Constant.app_id);
        requestParams.addHeader("X-Token", App.get().getToken());
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("pic", imgfile);
        x.http().request(HttpMethod.POST, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                Log.e("XunGengDetailsActivity", "upTrackPic--onSuccess--result-->" + result);
                // mapScreenshot is cleared first, so a response without a readable "url" still
                // opens the commit screen, only without the screenshot extra.
                mapScreenshot = null;
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String url = json.getString("url");
                        if (url != null) {
                            mapScreenshot = url;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(XunGengDetailsActivity.this, XunGengOrBaoJieRecordCommitActivity.class);
                if (mapScreenshot != null) {
                    intent.putExtra("mapScreenshot", mapScreenshot);
                }
                intent.putExtra("fromePage", "xungeng");
                // The commit screen receives the task guid, node guid and title of nextNode, the
                // node the scan matched.
                intent.putExtra("xgTaskGuid", nextNode.getXgTaskGuid());
                intent.putExtra("nodeGuid", nextNode.getNodeGuid());
                intent.putExtra("title", nextNode.getTitle());
                // Request code 555; onActivityResult reads the commit outcome by matching result
                // code 555.
                startActivityForResult(intent, 555);
                //删除截图
                App.getImageManager().delete(photoName);
                Log.e("XunGengDetailsActivity", "upTrackPic--onSuccess--删除轨迹截图-->");

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                toast("轨迹图截取上传失败");
                // An upload error restarts the loop, so the node has to be scanned again.
                startRealTimeLoc(LOC_INTERVAL);
                Log.e("XunGengDetailsActivity", "upTrackPic--onError--result-->" + ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished dismisses the dialog again after either outcome.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 判断GPS是否打开
     */
    public boolean isGps() {
        //判断gps是否打开，如果未打开则弹出对话框，询问用户是否开启gps
        LocationManager alm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // Checks only the GPS provider; network location on its own counts as off.
        boolean gps = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gps) {
            // The dialog is built once and reused on later checks.
            if (gpsDialog == null) {
                gpsDialog = new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示")
                        .setMessage("请打开GPS？")
                        .setLeftButton("设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                                gpsDialog.dismiss();
                            }
                        }, false)
                        .setRigthButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // "退出" closes this screen; because the dialog is not cancelable,
                                // the user can only leave it through these two buttons while GPS
                                // is off.
                                XunGengDetailsActivity.this.finish();
                            }
                        })
                        .create();
                gpsDialog.setCancelable(false);
            }
            gpsDialog.show();

        } else {
            // Once GPS is back on, a dialog still showing is closed.
            if (gpsDialog != null) gpsDialog.dismiss();
        }
        // Callers open the map or the scanner, or change the status, only when this returns true.
        return gps;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复
        mapUtil.onResume();
        Log.e("XunGengDetailsActivity", "————————onResume————————");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停
        mapUtil.onPause();
        Log.e("XunGengDetailsActivity", "————————onPause————————");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only the PersistableBundle overload is overridden; Android calls it only for activities
        // that persist across reboots, and here it just logs.
        super.onSaveInstanceState(outState, outPersistentState);
        Log.e("XunGengDetailsActivity", "————————onSaveInstanceState————————");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("XunGengDetailsActivity", "————————onDestroy————————");
        // 清除地图
        mapUtil.clear();
        // Stopping the loop here keeps the handler from running queries after the screen is gone.
        stopRealTimeLoc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner result from request 1; the scanned text arrives in the "result" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.e("XunGengDetailsActivity", "--------扫描结果bundle------>" + bundle.toString());
            //显示扫描到的内容
            String result = bundle.getString("result");
            Log.e("XunGengDetailsActivity", "--------扫描结果result------>" + result);

            // Accepted codes start with "xg" and carry the node guid as their second '-'-separated
            // field. Example: "xg-N7" splits into xg and N7, and N7 must equal nextNode's node
            // guid.
            if (result != null && result.startsWith("xg")) {
                String[] strs = result.split("-");
                if (strs != null && strs.length > 1) {
                    if (nextNode != null && strs[1].equals(nextNode.getNodeGuid())) {
                        // On a match the loop is stopped first, so no history redraw runs during
                        // the chain; the flag routes the next location to drawSwepPointToMap, and
                        // loadingDialog covers the rest of the chain.
                        stopRealTimeLoc();
                        isNowLocationSwepPoint = true;
                        YingYanTraceManager.get().getCurrentLocation(entityName);
                        loadingDialog.show();
                        Log.e("XunGengDetailsActivity", "--------扫描结果  匹配 result------>" + strs[1]);
                    } else {
                        toast("该二维码位置不匹配");
                    }
                } else {
                    toast("该二维码位置不匹配");
                }
            } else {
                toast("无效的二维码");
            }
        } else if (resultCode == 555) {
            boolean isCommitSuccess = data.getBooleanExtra("success", false);
            LOG.e("XunGengDetailsActivity" + "--------resultCode------>" + resultCode + "--isCommitSuccess-->" + isCommitSuccess);
            // Success reloads the details, which moves nextNode on; failure restarts the loop that
            // the scan stopped.
            if (isCommitSuccess) {
                lin_mapContaner.setVisibility(View.GONE);
                getTaskDetails();
            } else {
                startRealTimeLoc(LOC_INTERVAL);
            }
        }
    }




    /**
     * Entity-list results are not used on this screen.
     */
    @Override
    public void onEntityListCallback(EntityListResponse entityListResponse) {

    }

    @Override
    public void onReceiveLocation(TraceLocation location) {
        // Fixes with a non-zero status, or at the zero point, are dropped before anything changes.
        if (location.getStatus() != 0 || (BaiDuCommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude()))) {
            return;
        }
        // Converted to map coordinates; a null conversion is dropped as well.
        LatLng latLng = MapUtils.convertTraceLocation2Map(location);
        if (latLng == null) {
            return;
        }
        // CurrentLocation's static fields are overwritten with this fix, and its time is turned
        // into a timestamp by BaiDuCommonUtil.
        CurrentLocation.locTime = BaiDuCommonUtil.toTimeStamp(location.getTime());
        CurrentLocation.latitude = latLng.latitude;
        CurrentLocation.longitude = latLng.longitude;
        // During the scan chain the fix becomes the scan marker; otherwise it updates the shown
        // position.
        if (isNowLocationSwepPoint) {
            drawSwepPointToMap(latLng);
        } else {
            mapUtil.updateStatus(latLng, true);
        }

    }

    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
        // Pages that arrive after the loop has stopped, for example during the scan chain, are
        // discarded.
        if (!isRealTimeRunning) {
            return;
        }
        // total is compared below with the number of points the fetched pages cover.
        int total = historyTrackResponse.getTotal();
        // 没有历史轨迹
        if (total == 0) {
            Log.e("XunGengDetailsActivity", "onHistoryTrackCallback--未查询到轨迹-");
        } else if (historyTrackResponse != null && historyTrackResponse.getTrackPoints() != null) {
            List<TrackPoint> trackPoints = historyTrackResponse.getTrackPoints();
            // Null and zero-point locations are skipped; the others are converted and appended to
            // latLngs across pages.
            for (TrackPoint point : trackPoints) {
                com.baidu.trace.model.LatLng location = point.getLocation();
                if (location == null || BaiDuCommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
                    continue;
                }
                LatLng latLng = MapUtils.convertTrace2Map(location);
                latLngs.add(latLng);
            }
            if (!isRealTimeRunning) {
                return;
            }
            // Requests the next page while the total exceeds what pageIndex pages cover; when the
            // total equals pageIndex full pages exactly, the points of all pages are drawn.
            // pageIndex is incremented before the call, so the query asks for the following page.
            if (total > YingYanTraceManager.get().TRACK_PAGE_SIZE * pageIndex) {
                long startTime = (System.currentTimeMillis() - 24 * 60 * 60 * 1000L) / 1000;
                YingYanTraceManager.get().queryHistoryTrack(startTime, ++pageIndex, entityName);

            } else {
                // Drawing uses the sortType field, which is ascending.
                mapUtil.drawHistoryTrack(latLngs, sortType);
            }

        }

    }

    @Override
    public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
        // Same filtering and branch as onReceiveLocation, except that the time is taken directly
        // from the point's locTime.
        if (latestPointResponse.getStatus() != 0) {
            return;
        }
        LatestPoint point = latestPointResponse.getLatestPoint();
        if (point == null || BaiDuCommonUtil.isZeroPoint(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {
            return;
        }
        LatLng latLng = MapUtils.convertTrace2Map(point.getLocation());
        if (latLng == null) {
            return;
        }
        // Overwrites CurrentLocation with this point, as onReceiveLocation does.
        CurrentLocation.locTime = point.getLocTime();
        CurrentLocation.latitude = latLng.latitude;
        CurrentLocation.longitude = latLng.longitude;
        if (isNowLocationSwepPoint) {
            drawSwepPointToMap(latLng);
        } else {
            mapUtil.updateStatus(latLng, true);
        }
    }

    /**
     * 绘制坐标到地图
     *
     * @param latLng
     */
    private void drawSwepPointToMap(LatLng latLng) {
        Log.e("XunGengDetailsActivity", "addSwepPointMarkerToMap-绘制扫描点-->");
        // Marks the scanned position with the bmGcoding bitmap prepared in initData by
        // BaiDuBitmapUtil.init.
        mapUtil.addOverlay(latLng, BaiDuBitmapUtil.bmGcoding, null);
        // The snapshot waits for the render that includes the marker. The callback stays
        // registered, but later renders do nothing because the flag is cleared before doSnapshot.
        mapUtil.baiduMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
                Log.e("XunGengDetailsActivity", "addSwepPointMarkerToMap-地图渲染完成-->");
                if (isNowLocationSwepPoint) {
                    isNowLocationSwepPoint = false;
                    doSnapshot();
                }
            }
        });
    }
}
