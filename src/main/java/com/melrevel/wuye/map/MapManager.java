/*
 * Keeps one location-tracking session for one task at a time. start creates or replaces the shared
 * instance, restores stored points from preferences and asks the tracing client for the current
 * location. The client's callback appends new points and refreshes the task screen. Points and
 * scanned-point indexes live in two public lists, are saved under task-keyed preference entries so
 * they survive a restart, and are cleared when the session stops. The static start, stop and
 * finish pick the instance by task_id, so a call for another task replaces the session (start) or
 * is ignored (stop, finish).
 */
package com.melrevel.wuye.map;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.model.TraceLocation;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.ProtocolType;
import com.google.gson.Gson;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.X_TaskActivity;
import com.melrevel.wuye.data.TO_X_Task;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class MapManager {

    private static MapManager instance = null;

    private int task_id;
    private long serviceId;
    private Context context;
    private TO_X_Task task;

    /**
     * Set once, in milliseconds, on the first onStart, and read only to log how long the first
     * point took.
     */
    private long startTime = 0;

    private LBSTraceClient client = null;

    private Trace trace;

    /**
     * Time of the last location query in milliseconds; a query within 3000 ms of it is skipped.
     */
    private long queryTime = 0;

    private boolean isStarted = false;

    private boolean isLoaded = false;

    /**
     * Track points in arrival order with no exact duplicates; the last entry is the one onSaomiao
     * marks.
     */
    public List<LatLng> pointList = new ArrayList<LatLng>();
    /**
     * Entries are indexes into pointList, not coordinates.
     */
    public List<Integer> spointList = new ArrayList<Integer>(); // 当前已经扫描的点

    // 鹰眼SDK跟踪类型
    private static final int traceType = 2;

    private static final int interval = 30; // 默认获取定点数据间隔（秒）

    private static final int interval2 = 30; // 最快获取定点数据间隔（秒）

    public BitmapDescriptor bd;

    public String entityName;

    private MapManager(TO_X_Task t) {
        this.task = t;
        task_id = t.task_id;
        init();
    }

    public static void onDestroy() {
        if (instance != null) {
            instance.onStop();
            instance = null;
        }
    }

    /** 启动MapManager */
    public static MapManager start(TO_X_Task t) {
        if (t == null) {
            return null;
        }
        // A session for a different task is stopped first, which clears its lists, before the new
        // task's session is built.
        if (instance != null && instance.task_id != t.task_id) {
            onDestroy();
        }
        if (instance == null) {
            instance = new MapManager(t);
        }
        // onStart also runs for a reused instance, so repeated start calls query the location
        // again, subject to the 3-second throttle.
        instance.onStart();
        return instance;
    }

    /** 停止MapManager */
    public static void stop(TO_X_Task t) {
        if (t != null && instance != null && instance.task_id == t.task_id) {
            onDestroy();
        }
    }

    public static void finish(TO_X_Task t) {
        if (t != null && instance != null && instance.task_id == t.task_id) {
            instance.onFinish();
        }
    }

    private void init() {
        // 百度地图鹰眼服务初始化
        serviceId = Constant.yy_serviceId;
        // The assignment stores the application context in the context field, and that context is
        // then given to the client.
        SDKInitializer.initialize(context = App.get());
        bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

        // 初始化定位客户端
        client = new LBSTraceClient(context);
        client.setProtocolType(ProtocolType.HTTP);

        // Joins the user object's tel with the task id, so tel "abc" and task 7 give "abc_7".
        entityName = App.get().getUser_2().tel + "_" + task.task_id;

        client.setInterval(interval, interval2);
        client.setLocationMode(LocationMode.High_Accuracy);
    }

    public void onStart() {
        // Returns without work once the session has stopped (task is null) or when nobody is
        // logged in.
        if (task == null || isStarted || !App.get().isLogined()) {
            return;
        }
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        if (!isLoaded) {
            load();
        }
        queryRealtimeTrack();
    }

    /**
     * Rebuilds both lists from preferences. Points are stored as "lat,lng" pairs joined by ";", so
     * "30.1,120.2;30.3,120.4" gives two points, and indexes are stored as a list such as "0,2". A
     * malformed entry stops parsing silently and keeps the entries read before it. isLoaded is set
     * first, so a failed load is not retried.
     */
    private void load() {
        isLoaded = true;
        long now = System.currentTimeMillis() / 1000;
        try {
            String dian = PreferenceUtil.get().getString("KEY_XUNGENG_DIAN_" + task.task_id, null);
            if (!TextUtils.isEmpty(dian)) {
                for (String p : dian.split(";")) {
                    String[] ll = p.split(",");
                    pointList.add(new LatLng(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
                }
            }
            String saomiao_dian = PreferenceUtil.get().getString("KEY_XUNGENG_SAOMIAO_DIAN_"
                    + task.task_id, null);
            if (!TextUtils.isEmpty(saomiao_dian)) {
                String[] temp = saomiao_dian.split(",");
                for (int i = 0; i < temp.length; i++) {
                    spointList.add(Integer.parseInt(temp[i]));
                }
            }
        } catch (Exception e) {
        }
    }

    private void onLoaded(String result) {
        LOG.test("onLoaded:" + result);
        isLoaded = true;
        HistoryTrackData historyTrackData = new Gson().fromJson(result, HistoryTrackData.class);
        if (historyTrackData != null && historyTrackData.getStatus() == 0) {
            if (historyTrackData.getListPoints() == null) {
                return;
            }
            pointList.clear();
            List<LatLng> points = historyTrackData.getListPoints();
            for (int i = 0; i < points.size(); i++) {
                if (!contains(points.get(i))) {
                    pointList.add(points.get(i));
                }
            }
        }
    }

    /**
     * Clears the shared instance only if it belongs to this task. It then nulls task so that later
     * onStart, queryRealtimeTrack and savePoints calls return early.
     */
    public void onStop() {
        if (task == null) {
            return;
        }
        if (instance != null && instance.task_id == task_id) {
            instance = null;
        }
        task = null;
        pointList.clear();
        spointList.clear();

    }

    /**
     * Marks the newest point, at index size-1, as scanned. With 3 points and [0] already stored,
     * index 2 is added and "0,2" is written. If the index is already present, nothing changes.
     */
    public void onSaomiao() {
        // 我去扫描点了
        if (pointList.isEmpty()) {
            return;
        }
        int idex = pointList.size() - 1;
        if (spointList.contains(idex)) {
            return;
        }
        spointList.add(idex);
        String sp = "";
        for (int i = 0; i < spointList.size(); i++) {
            sp = sp + String.valueOf(spointList.get(i));
            if (!(i == spointList.size() - 1)) {
                sp = sp + ",";
            }
        }
        PreferenceUtil.get().setString("KEY_XUNGENG_SAOMIAO_DIAN_" + task.task_id, sp);
    }

    private void onFinish() {
        onStop();
    }

    private void queryRealtimeTrack() {
        if (task == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - queryTime < 3000) {
            return;
        }
        queryTime = now;
        // The callback wraps the location in the JSON shape that onMessage parses: status plus
        // latest_point latitude and longitude.
        client.queryRealTimeLoc(new LocRequest(serviceId), new OnEntityListener() {
            @Override
            public void onReceiveLocation(TraceLocation l) {
                onMessage("{\"status\":" + l.getStatus() + ",\"latest_point\":{\"latitude\":" + l.getLatitude()
                        + ",\"longitude\":" + l.getLongitude() + "}}");
            }
        });
    }

    public boolean contains(LatLng latLng) {
        if (latLng == null || pointList.isEmpty()) {
            return false;
        }
        for (LatLng tp : pointList) {
            // Uses exact double equality, so a point that differs in any digit counts as new.
            if (tp.latitude == latLng.latitude && tp.longitude == latLng.longitude) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse errors are swallowed. A new point is appended and the whole list is saved at once. The
     * view is refreshed and the interval is reset whenever any points exist, even if this message
     * added none.
     */
    public void onMessage(String result) {
        LOG.test("onMessage " + result);
        try {
            RealtimeTrackData realtimeTrackData = new Gson().fromJson(result,
                    RealtimeTrackData.class);
            LatLng latLng = realtimeTrackData.getRealtimePoint();
            if (latLng != null && !contains(latLng)) {
                pointList.add(latLng);
                savePoints();
            }
            if (!pointList.isEmpty()) {
                client.setInterval(interval, interval2);
                notifyView();
            }
        } catch (Exception e) {
        }
        if (pointList.size() == 1) {
            LOG.test("获取第一个点的时间：" + (System.currentTimeMillis() - startTime));
        }
    }

    private void savePoints() {
        if (task == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pointList.size(); i++) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append(pointList.get(i).latitude).append(",").append(pointList.get(i).longitude);
        }
        PreferenceUtil.get().setString("KEY_XUNGENG_DIAN_" + task_id, sb.toString());
    }

    /**
     * Refreshes the task screen only while its static instance is set.
     */
    private void notifyView() {
        if (X_TaskActivity.instance != null) {
            X_TaskActivity.instance.notifyView(task_id);
        }
    }
}
