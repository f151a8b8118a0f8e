/*
 * Shows one patrol task as a custom layout: a header with status, times and remark, a list of
 * patrol points in order, and a Baidu map of the walked route that can be slid in front of or
 * behind the details. setTo is the entry point: it stores the task, rebuilds the views, then
 * starts, finishes or stops map tracking through MapManager, depending on status_code. Tapping the
 * next unfinished point either reopens its pending upload or launches a QR scan. onSanmiao checks
 * the scanned text against the point stored in node, snapshots the map and opens X_NodeActivity.
 * Lifecycle calls from the host register and release the GPS setting observer and the MapView.
 */
package com.melrevel.wuye.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.example.qr_codescan.MipcaActivityCapture;
import com.melrevel.wuye.App;
import com.melrevel.wuye.XG_UploadTask;
import com.melrevel.wuye.activity.X_NodeActivity;
import com.melrevel.wuye.activity.X_NodeDetailActivity;
import com.melrevel.wuye.activity.X_TaskActivity;
import com.melrevel.wuye.data.TO_X_Node;
import com.melrevel.wuye.data.TO_X_Task;
import com.melrevel.wuye.map.MapManager;
import com.melrevel.wuye.utils.NetUtil;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.util.List;

/**
 * 巡更任务进度详情界面
 */
public class X_TaskUI extends BaseRelativeLayout {


    /**
     * Request code passed to startActivityForResult when launching the QR scanner from toNode.
     */
    public static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * 任务对象
     */
    TO_X_Task to;

    /**
     * 工序点对象
     */
    TO_X_Node node;


    /**
     * Vertical container inside scrollView. It is rebuilt on every initViews call, and its null
     * check guards one-time creation of the containers.
     */
    protected LinearLayout layout;

    /**
     * Holds the details. It is moved between layout2 (drawn above the map) and layout1 (drawn
     * below mapLayout) to hide or reveal the map.
     */
    protected ScrollView scrollView;
    /**
     * Bottom layer, added first. The scroll view is placed here while the map is showing.
     */
    protected RelativeLayout layout1;

    /**
     * Top layer, added after mapLayout. The scroll view sits here in normal detail mode, so the
     * map stays covered.
     */
    protected RelativeLayout layout2;
    /**
     * Middle layer holding the MapView or the static route picture. Taps on its padded edge call
     * hideMap.
     */
    protected RelativeLayout mapLayout;
    /**
     * Created lazily on the first showLoadingView call and reused afterwards.
     */
    protected View loadingLayout;

    /**
     * 详情界面
     */
    public TextView status, name, time, over_time, start_time, finish_time, remark;

    public X_TaskUI(Context context) {
        super(context);
    }

    @Override
    public void showLoadingView() {
        if (loadingLayout == null) {
            // Inflated once and added on top of the current children with full width and height.
            addView(this, loadingLayout = inflate(R.layout.loading_page), -1, -1);
            // The empty listener makes the overlay consume taps, so the views underneath cannot be
            // used while loading.
            loadingLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        show(loadingLayout);
    }

    @Override
    public void hideLoadingView() {
        hide(loadingLayout);
    }

    /**
     * A null task is ignored and leaves the current views and map state untouched.
     */
    public void setTo(TO_X_Task to) {
        if (to == null) return;
        this.to = to;

        // Must run after the field assignment, because initViews returns early while to is null.
        initViews();


        // Status 1 tracks live. The map only starts when GPS is already on; otherwise isGps shows
        // the dialog, and mGpsMonitor starts the map once GPS is enabled.
        if (to.status_code == 1) {//巡更中
            if (isGps()) {
                startMap();
            }
        } else if (to.status_code == 3 || to.status_code == 4) {
            // Status 3 or 4 hands the task to MapManager.finish instead of tracking it.
            MapManager.finish(to);
        } else {
            // Any other status, including 0 and 2, ends tracking and removes the live map.
            stopMap();
        }

    }


    @Override
    protected void initViews() {
        /*
        * 工序点界面
        * */
        if (layout == null) {

            // The containers are built once. Their add order (layout1, mapLayout, layout2) sets
            // the drawing order the show/hide logic relies on.
            int padding = SIZE_PADDING;

            addView(this, layout1 = new RelativeLayout(getContext()), -1, -1);

            /*
            * 地图界面
            * */
            mapLayout = new RelativeLayout(getContext());
            mapLayout.setPadding(padding * 2, padding * 4, padding * 2, padding * 4);
            mapLayout.setBackgroundColor(COLOR_BG_TB);
            addView(this, mapLayout, -1, -1);
            mapLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMap();
                }
            });

            addView(this, layout2 = new RelativeLayout(getContext()), -1, -1);
            scrollView = new ScrollView(getContext());
            scrollView.setBackgroundColor(COLOR_BG);
            addView(layout2, scrollView, -1, -1);
            layout = new LinearLayout(getContext());
            layout.setBackgroundColor(COLOR_BG);
            layout.setPadding(0, 0, 0, i(36));
            setVertical(layout);
            scrollView.addView(layout, -1, -1);
        }

        // The containers can exist before any task is set, but content needs a task.
        if (to == null) return;

        // Content is rebuilt from scratch, so repeated setTo calls do not duplicate rows.
        layout.removeAllViews();
        // initInfos must run before initNodes, because initNodes writes to the status TextView
        // that initInfos creates.
        initInfos();
        initNodes();
    }

    /**
     * 初始化巡更点
     */
    private void initNodes() {
        // With no points, no title is shown and undone_nodes is not updated.
        if (to.nodes == null || to.nodes.size() == 0) return;
        int padding = SIZE_PADDING;

        View tv = createTitleItem(layout, "巡更点");
        tv.setBackgroundColor(COLOR_BG_GRAY);
        if(to.status_code==0)
            setTopMarginL(tv, SIZE_PADDING);
        // Counts the points not yet done. toNode uses this to find the next point to scan.
        int undone_nodes = 0;
        for (int i = 0; i < to.nodes.size(); i++) {
            final TO_X_Node node = to.nodes.get(i);
            // position and isEnd are written onto the shared node objects, so toNode and the node
            // activities see the list order.
            node.position = i;
            node.isEnd = i == to.nodes.size() - 1;

            // For tasks in status 1 or 2, a finished local upload marks the point done even if the
            // server status says otherwise.
            if (to.status_code == 1 || to.status_code == 2) {
                XG_UploadTask task = App.get().getX_UploadTask(node.node_id);
                if (task != null && task.isOk) {
                    node.status = "已完成";
                    // Finishing the last point also marks the whole task done in the header and
                    // hides the activity's right title button.
                    if (node.isEnd) {
                        status.setText("    已完成    ");
                        if (X_TaskActivity.instance != null) {
                            X_TaskActivity.instance.titleView.hideRightButton();
                        }
                    }
                }
            }

            // Local row container. It shadows the field layout1 inside this loop.
            RelativeLayout layout1 = new RelativeLayout(getContext());
            layout1.setPadding(0, padding / 2, 0, padding / 2);
            addView(layout, layout1, -1, -2);
            layout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toNode(node);
                }
            });

            // The overtime label is built for every row but only attached below for finished
            // points whose overtime is 1.
            TextView textView3 = new TextView(getContext());
            ts(textView3, SIZE_TEXT_SMALL);
            tc(textView3, COLOR_MAIN);
            textView3.setText("已超时");
            setRightAlignParentR(textView3);
            setRightMarginR(textView3);

            /*
            * 小圆
            * */
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            setLeftMarginR(imageView, padding);
            setCenterVerticalR(imageView);
            setLeftMarginR(imageView, padding);
            setRightMarginR(imageView, padding);
            setTopMarginR(imageView, padding);
            addView(layout1, imageView, i(80), i(80));

            /*
            * 位置
            * */
            TextView textView1 = new TextView(getContext());
            ts(textView1, SIZE_TEXT);
            setRight(imageView, textView1);
            setRightMarginR(textView1, padding * 4);
            addView(layout1, textView1, -1, -2);
            textView1.setText("" + node.location);

            /*
            * 时间
            * */
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            setBelow(textView1, linearLayout);
            setLeftAlign(textView1, linearLayout);
            setTopMarginR(linearLayout, padding / 4);
            addView(layout1, linearLayout, -1, -2);

            ImageView imageView1 = new ImageView(getContext());
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView1.setBackgroundResource(R.drawable.time_clock);
            addView(linearLayout, imageView1, i(36), i(36));

            TextView textView2 = new TextView(getContext());
            ts(textView2, SIZE_TEXT_SMALL);
            tc(textView2, COLOR_TEXT_LIGHT);
            setLeftMarginL(textView2, SIZE_PADDING / 2);
            addView(linearLayout, textView2, -2, -2);
            textView2.setText(node.begin_time + " — " + node.end_time);


            // Separator added to the list after each point row.
            createShortLine(layout);

            // Finished points get the p1 icon and darker text. Any other status gets p2 and counts
            // as undone.
            if (node.status.equals("已完成")) {
                imageView.setImageResource(R.drawable.p1);
                tc(textView1, COLOR_TEXT_DEEP);

                if (node.overtime == 1) {
                    addView(layout1, textView3, -2, -2);
                }

            } else {
                imageView.setImageResource(R.drawable.p2);
                tc(textView1, COLOR_TEXT);
                undone_nodes++;
            }


        }
        // Stored on the task so toNode can compute the index of the next required point.
        to.undone_nodes = undone_nodes;
    }

    /*
    * 工序点方法
    * */
    private void toNode(TO_X_Node node) {
        // Finished points open the read-only detail screen. Its inputs are passed through static
        // fields, not Intent extras.
        if (node.status.equals("已完成")) {
            X_NodeDetailActivity.task_process_id = to.task_id + "";
            X_NodeDetailActivity.task_status = to.status_code;
            X_NodeDetailActivity.node = node;
            Intent intent = new Intent(getContext(), X_NodeDetailActivity.class);
            getContext().startActivity(intent);
        } else if (to.status_code == 1) {//巡更中
            // Assumes finished points form a prefix of the list. For example, with nodes_size 5
            // and undone_nodes 3, only position 2 may be scanned now.
            if (node.position == (to.nodes_size - to.undone_nodes)) {//当前要扫描的点
                // Blocks scanning while the task activity is refreshing progress, so the
                // next-point index is not stale.
                if (X_TaskActivity.isLoading) {
                    toast("正在更新任务进度，请稍后！");
                    return;
                }
                // Remembered so onSanmiao can compare the scanned code with this point's qrcode.
                this.node = node;
                XG_UploadTask task = App.get().getX_UploadTask(node.node_id);
                // An existing upload task means the point was already scanned, so the scan is
                // skipped and its form is reopened.
                if (task != null) {
                    X_NodeActivity.to = to;
                    X_NodeActivity.node = node;
                    Intent intent = new Intent(getContext(), X_NodeActivity.class);
                    getContext().startActivity(intent);
                } else {//扫描二维码
                    // Freezes map refreshes and marks the current position before the scanner
                    // covers the screen.
                    lock();
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ((Activity) getContext()).startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                }
            } else {
                // Any point other than the next one in order is refused.
                toast("请按顺序完成巡更点！");
            }
        }

    }

    /**
     * 任务期间状态界面
     */
    private void initInfos() {
        // Builds the header rows in layout. It creates status, name, time and over_time, plus
        // remark, start_time and finish_time when they apply.
        int padding = SIZE_PADDING;

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setPadding(padding, padding, padding / 2, 0);
        addView(layout, relativeLayout, -1, -2);

        ts(status = new TextView(getContext()), SIZE_TEXT_SMALL);
        tc(status, COLOR_MAIN);
        setRightAlignParentR(status);
        setTopMarginR(status, i(4));
        addView(relativeLayout, status);

        // name is placed left of status, so a long task name cannot overlap the status badge.
        ts(name = new TextView(getContext()), SIZE_TEXT);
        tc(name, COLOR_TEXT_DEEP);
        setLeft(status, name);
        setRightMarginR(name);

        addView(relativeLayout, name, -1, -2);


        ts(time = new TextView(getContext()), SIZE_TEXT_SMALL);
        tc(time, COLOR_TEXT_LIGHT);
        setBelow(name, time);
        addView(relativeLayout, time, -2, -2);

        ts(over_time = new TextView(getContext()), SIZE_TEXT_SMALL);
        tc(over_time, COLOR_MAIN);
        setRightAlign(status, over_time);
        setBelow(status, over_time);
        addView(relativeLayout, over_time, -2, -2);
        // The overtime note is never shown for status 0.
        if (to.status_code != 0 && to.overtime == 1) {
            over_time.setText("（已超时）");
        }

        /*
        * 内容信息
        * */
        name.setText("" + to.task_name);
        // The spaces pad the status text on both sides.
        status.setText("    " + to.status + "    ");
        time.setText(to.begin_time + " — " + to.end_time);
        // The remark row exists only when the task has a non-empty remark, so remark may stay
        // null.
        if (!TextUtils.isEmpty(to.remark)) {
            /*
            * 备注
            * */
            ts(remark = new TextView(getContext()), SIZE_TEXT);
            tc(remark, COLOR_TEXT);
            setLeftMarginL(remark, SIZE_PADDING);
            setTopMarginL(remark, SIZE_PADDING / 2);
            addView(layout, remark, -2, -2);
            remark.setText("备注：" + to.remark);
        }

        // The time progress section and the map entry are shown only after the task has left
        // status 0.
        if (to.status_code != 0) {
            /*
            * 时间进度
            * */
            View tv3 = createTitleItem(layout, "时间进度");
            tv3.setBackgroundColor(COLOR_BG_GRAY);
            setTopMarginL(tv3, SIZE_PADDING);

            ts(start_time = new TextView(getContext()), SIZE_TEXT);
            tc(start_time, COLOR_TEXT);
            setTopMarginL(start_time, SIZE_PADDING);
            setLeftMarginL(start_time, SIZE_PADDING);
            addView(layout, start_time, -1, -2);
            start_time.setText("领取时间：" + to.start_time);

            // The finish time row is only added for status 3.
            if (to.status_code == 3) {
                ts(finish_time = new TextView(getContext()), SIZE_TEXT);
                tc(finish_time, COLOR_TEXT);
                setLeftMarginL(finish_time, SIZE_PADDING);
                setTopMarginL(finish_time, SIZE_PADDING / 2);
                addView(layout, finish_time, -1, -2);
                finish_time.setText("完成时间：" + to.finish_time);
            }

            View view = createLine(layout);
            setTopMarginL(view, padding);
            setLeftMarginL(view, padding / 2);
            setRightMarginL(view, padding / 2);

            //地图
            RelativeLayout relativeLayout1 = new RelativeLayout(getContext());
            relativeLayout1.setPadding(padding, 0, padding, 0);
            addView(layout, relativeLayout1, -1, i(120));

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.icon_ad);
            setCenterVerticalR(imageView);
            addView(relativeLayout1, imageView, i(72), i(72));

            TextView textView = new TextView(getContext());
            ts(textView, SIZE_TEXT);
            tc(textView, COLOR_TEXT);
            textView.setText("地图");
            setLeftMarginR(textView);
            setRight(imageView, textView);
            setCenterVerticalR(textView);
            addView(relativeLayout1, textView, -2, -2);

            ImageView imageView1 = new ImageView(getContext());
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView1.setImageResource(R.drawable.icon_jiantou);
            setRightAlignParentR(imageView1);
            setCenterVerticalR(imageView1);
            addView(relativeLayout1, imageView1, i(36), i(36));

            // The map row opens either the live map or the uploaded route picture, depending on
            // status.
            relativeLayout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMap();
                }
            });

        }
    }

    /**
     * 启动结束GPS监控
     */
    public void onResume() {
        // Watches the secure location provider setting so GPS changes made in system settings are
        // noticed while this view is alive.
        getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
    }

    public void onDestroy() {
        // Pairs with onResume. The MapView is destroyed here, and the field is nulled so later map
        // calls return early.
        getContext().getContentResolver().unregisterContentObserver(mGpsMonitor);
        if (gpsDialog != null) {
            gpsDialog.dismiss();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    public void onPause() {

    }

    /**
     * Built once by isGps and reused, so repeated checks do not stack dialogs.
     */
    Dialog gpsDialog;

    /**
     * 开启GPS定位功能
     */
    public boolean isGps() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean b = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!b) {
            if (gpsDialog == null) {
                gpsDialog = new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).
                        setTitle("提示").setMessage("请打开GPS？").setLeftButton("设置", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }, false).setRigthButton("退出", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitActivity();
                    }
                }).create();
                gpsDialog.setCancelable(false);
            }
            // Shown on every call while GPS is off, reusing the same dialog instance.
            gpsDialog.show();
        } else {
            // When GPS is on, any dialog from an earlier check is closed.
            if (gpsDialog != null) {
                gpsDialog.dismiss();
            }
        }
        return b;
    }

    /**
     * Gps 监控
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(new Handler(Looper.getMainLooper())) {
        // Runs on the main looper's Handler, so the dialog and map views can be touched directly.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            LocationManager locationManager
                    = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean b = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (b && gpsDialog != null) {
                gpsDialog.dismiss();
            }
            // Starts tracking when GPS turns on for a task in status 1, which covers the case
            // where setTo found GPS off.
            if (b && to != null && to.status_code == 1) {
                startMap();
            }
        }
    };

    /**
     * While true, notifyView returns without redrawing, so the map is not refreshed while a scan
     * is in progress.
     */
    public boolean isLock = false;

    /**
     * Clears the freeze and redraws without recentering or resetting the zoom.
     */
    public void unLock() {
        isLock = false;
        notifyView(false);
    }

    public void lock() {
        isLock = true;
        // Fits the camera around all recorded points.
        if (mapManager != null) location(mapManager.pointList);//定位
        // Adds a marker at the most recent point. It is drawn on top of the existing overlays,
        // without clearing them.
        if (mapManager != null && !mapManager.pointList.isEmpty()) {
            LatLng point = mapManager.pointList.get(mapManager.pointList.size() - 1);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(mapManager.bd).zIndex(3);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * 界面返回方法
     */
    public void onSanmiao(String s) {
        // Ignored unless a point was selected in toNode and the scan returned text.
        if (!TextUtils.isEmpty(s) && node != null) {
            // Scanned text must carry the patrol prefix and then match this point's qrcode
            // exactly. Each failure stops with a toast.
            if (!s.startsWith("SILINPATROL")) {
                toast("扫描的二维码不合法！");
                return;
            }
            if (!s.equals(node.qrcode)) {
                toast("扫描的二维码与巡更点不匹配！");
                return;
            }

            /*
            * 地图截屏
            * */
            snapshot();
            // A missing connection does not block the flow; the node screen still opens, after a
            // notice.
            if (!NetUtil.isNetworkConnected()) {

                App.get().toast("进入离线模式！");
            }
            // The task and point reach X_NodeActivity through static fields.
            X_NodeActivity.to = to;
            X_NodeActivity.node = node;
            Intent intent = new Intent(getContext(), X_NodeActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Forwards to the map manager's onSaomiao when tracking has started.
     */
    public void onOK() {
        if (mapManager != null) {
            mapManager.onSaomiao();
        }
    }

    /**
     * The next three are non-null only between initMapView or startMap and stopMap or onDestroy.
     */
    BaiduMap mBaiduMap;
    MapView mMapView;
    MapManager mapManager;
    /**
     * False until the first redraw, so that redraw zooms to level 18. stopMap resets it.
     */
    boolean isMapInited = false;
    int count = 2;

    /**
     * 刷新地图
     */
    public void notifyView(boolean isCenter) {
        // Returns early when the map is frozen by lock, not created, or has no recorded points.
        if (isLock || mMapView == null) return;
        if (mapManager == null || mapManager.pointList.isEmpty()) return;
        // Clears all overlays each time, so the route and markers are redrawn from scratch.
        mBaiduMap.clear();

        // The camera and the location dot both follow the last recorded point.
        LatLng point = mapManager.pointList.get(mapManager.pointList.size() - 1);
        MapStatusUpdate mapStatusUpdate;
        // Later redraws keep the user's zoom; recentering or the first draw forces zoom 18.
        if (!isCenter && isMapInited) {
            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(point).build());
        } else {

            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(point).zoom(18.0F).build());
        }
        mBaiduMap.setMapStatus(mapStatusUpdate);

        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .direction(100)
                .latitude(point.latitude)
                .longitude(point.longitude)
                .build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);

        //坐标连线
        if (mapManager.pointList.size() >= 2 && mapManager.pointList.size() <= 10000) {
            // A line needs at least two points, and the route is only drawn up to 10000 points.
            OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAff0000).points(mapManager.pointList);
            mBaiduMap.addOverlay(ooPolyline);
        }

        // spointList holds indexes into pointList. Out-of-range indexes are skipped, not marked.
        if (!mapManager.spointList.isEmpty()) {
            for (int i : mapManager.spointList) {
                if (i >= 0 && i < mapManager.pointList.size()) {
                    point = mapManager.pointList.get(i);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(point)
                            .icon(mapManager.bd).zIndex(3);
                    //在地图上添加Marker，并显示
                    mBaiduMap.addOverlay(option);
                }
            }
        }
        // Set after the first full redraw, so later non-centered refreshes keep the zoom.
        isMapInited = true;
    }

    /**
     * Asks the map for an image of its current state and returns before the image is ready.
     */
    private void snapshot() {

        try {
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    // In the callback, a null bitmap means nothing is saved.
                    if (snapshot == null) return;

                    /*
                    * 保存到文件
                    * */
                    File file = App.getImageManager().save(snapshot, System.currentTimeMillis() + ".jpg");
                    if (file != null) {
                        // The saved file is keyed by task id, so a later snapshot of the same task
                        // replaces the entry.
                        XG_UploadTask.f_map.put(to.task_id + "", file);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The SDK is initialized with the application context before the MapView is constructed.
     */
    public void initMapView() {
        Log.e("Info", "---百度地图初始化--app--" + App.get());
        SDKInitializer.initialize(App.get());
        // Makes the map layer visible. The details still cover it until showMap moves the scroll
        // view down.
        show(mapLayout);
        mMapView = new MapView(getContext());
        addView(mapLayout, mMapView, -1, -1);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
    }

    /**
     * Creates the map on first use, then binds a MapManager for the task and draws it centered at
     * zoom 18.
     */
    private void startMap() {
        if (mMapView == null) initMapView();

        mapManager = MapManager.start(to);
        notifyView(true);
    }

    /**
     * Stops tracking for the task. If a map exists, it also tears down the view and puts the
     * details back in layout2, so they are not left detached.
     */
    private void stopMap() {
        MapManager.stop(to);
        isMapInited = false;
        if (mMapView != null) {
            mMapView.onDestroy();
            mapLayout.removeAllViews();
            layout1.removeAllViews();
            layout2.removeAllViews();
            // The scroll view is re-added to the top layer after both layers were emptied.
            addView(layout2, scrollView, -1, -1);
            mMapView = null;
            mBaiduMap = null;
            mapPic = null;
        }
    }

    /**
     * Static route picture shown in mapLayout for tasks that are not in status 1.
     */
    ImageView mapPic;
    /**
     * Read by onBackPressed to decide whether back closes the map or the activity.
     */
    boolean isMapShowing = false;

    /**
     * 查看地图
     */
    private void showMap() {

        // Live tasks show the MapView. The picture is hidden, and the details move beneath
        // mapLayout so the map is uncovered.
        if (to.status_code == 1) {//巡更中
            count = 2;
            isMapShowing = true;
            hide(mapPic);
            layout1.removeAllViews();
            layout2.removeAllViews();
            addView(layout1, scrollView, -1, -1);
            //刷新地图
            MapManager.start(to);
            // Redraws centered at zoom 18, but does nothing if no map or manager exists yet (for
            // example, GPS was off).
            notifyView(true);
        } else if (!TextUtils.isEmpty(to.path_pic)) {

            isMapShowing = true;
            // The picture view is created once and stays in mapLayout until stopMap drops the
            // reference.
            if (mapPic == null) {
                mapPic = new ImageView(getContext());
                addView(mapLayout, mapPic, -1, -1);
            }
            layout1.removeAllViews();
            layout2.removeAllViews();
            addView(layout1, scrollView, -1, -1);
            show(mapPic);
            App.loadImage(to.path_pic, mapPic);
        } else {
            // Neither a live map nor an uploaded route picture is available.
            toast("未上传路径截图！");
        }
    }

    /**
     * 地图定位
     */
    private void location(List<LatLng> list) {
        if (to == null) return;
        if (to.status_code != 1) return;
        if (list == null || list.size() < 1) return;
            /*定位到中心点*/
        double maxX = 0, minX = 0, maxY = 0, minY = 0;

        for (int i = 0; i < list.size(); i++) {
            LatLng point = list.get(i);
            if (point.latitude < minX || minX == 0) {
                minX = point.latitude;
            }
            if (point.latitude > maxX || maxX == 0) {
                maxX = point.latitude;
            }
            if (point.longitude < minY || minY == 0) {
                minY = point.longitude;
            }
            if (point.longitude > maxY || maxY == 0) {
                maxY = point.longitude;
            }

        }
        // A span under 0.001 degrees is widened to 0.001. For example, a single point at latitude
        // 31.2 gives bounds 31.1995 to 31.2005.
        double distance = 0.001;

        if (maxX - minX < distance) {
            maxX += distance / 2;
            minX -= distance / 2;
        }
        if (maxY - minY < distance) {
            maxY += distance / 2;
            minY -= distance / 2;
        }

        LatLng southwest = new LatLng(minX, minY);
        LatLng northeast = new LatLng(maxX, maxY);
        LatLng northwest = new LatLng(maxX, minY);
        LatLng southeast = new LatLng(minX, maxY);
        // All four corners are included, although southwest and northeast alone already set the
        // same box.
        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast)
                .include(southwest).include(southeast).include(northwest).build();
        //定位
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        // Moves the camera over 1000 ms.
        mBaiduMap.animateMapStatus(u, 1000);
    }

    /**
     * Back first closes a visible map or picture, and only exits when the details are already in
     * front.
     */
    public void onBackPressed() {
        if (mapLayout != null && isMapShowing) {
            hideMap();
        } else {
            exitActivity();
        }
    }

    /**
     * Moves the details back to the top layer. The map keeps running underneath and is only
     * covered.
     */
    private void hideMap() {

        isMapShowing = false;
        layout1.removeAllViews();
        layout2.removeAllViews();
        addView(layout2, scrollView, -1, -1);
    }

}
