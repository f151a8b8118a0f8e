/*
 * Wraps one shared Baidu LBSTraceClient that starts and stops the trace service and periodic
 * gathering, and that queries the latest point, a single real-time location and paged history
 * tracks. initYingYanManager must run first: it stores the static context and builds the client
 * and the "track_conf" preferences, which every other method reads. Start and stop calls report to
 * onTraceListener, which records the service and gather switches both in public fields and in the
 * preferences. getCurrentLocation reads those preference flags to choose its query. Query results
 * arrive on the library listeners and go to whichever OnTrackCallback was set last.
 */
package com.melrevel.wuye.xungeng;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.baidu.trace.model.TransportMode;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.NetUtil;
import com.silinkeji.wuguan.R;

import java.util.ArrayList;
import java.util.List;

public class YingYanTraceManager {
    /**
     * The single shared instance, created lazily by get() or initYingYanManager and never reset
     * here.
     */
    public static YingYanTraceManager yingYanTraceManager;
    /**
     * Static, so it is replaced on every initYingYanManager call; initBaiDuTrace and
     * initNotification both read it.
     */
    public static Context context;
    /**
     * stopYingYanServiceAndGather walks this list, but this class never adds to it, so callers
     * must fill it with the Trace objects they started.
     */
    public List<Trace> traceList = new ArrayList<>();//轨迹采集列表
    /**
     * One request object is reused and overwritten by each queryHistoryTrack call instead of being
     * built fresh per query.
     */
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();//历史轨迹查询请求，参数在当前方法中设置
    /**
     * Passed to setPageSize, so each history page holds up to 5000 points.
     */
    public int TRACK_PAGE_SIZE = 5000;//历史轨迹请求每页返回坐标点个数
    /**
     * Set only by the trace listener callbacks, not by the start and stop methods, so it changes
     * only after the library answers.
     */
    public boolean isTraceStarted = false;// 是否开启服务
    public boolean isGatherStarted = false;// 是否开启定位采集
    public LBSTraceClient mClient = null;//百度Trace服务接口
    /**
     * Sent as the request tag by getCurrentLocation and queryHistoryTrack; nothing here changes
     * it.
     */
    public  int tag=1;//用来标记每一次请求Tag.
    boolean isNeedObjectStorage = false;//boolean 设置是否需要将定位周期和打包周期内的坐标点上传至云端
    /**
     * Read once by setInterval in initBaiDuTrace; changing it later has no effect until the client
     * is rebuilt.
     */
    int gatherInterval = 10;//定位周期(单位:秒)
    int packInterval = 10;//打包周期(单位:秒)
    /**
     * Built with the service id in initBaiDuTrace and reused for every single real-time location
     * query.
     */
    public LocRequest locRequest = null;//百度实时获取单次定位实例对象
    private Notification notification = null;//Notification 通知
    /**
     * Holds the is_trace_started and is_gather_started flags; null until initBaiDuTrace runs.
     */
    public SharedPreferences trackConf = null;

    /**
     * Each call rebuilds the client and wipes the stored flags, even when the instance already
     * existed; the public isTraceStarted and isGatherStarted fields are not reset.
     */
    public static YingYanTraceManager initYingYanManager(Context context) {
        YingYanTraceManager.context = context;
        if (yingYanTraceManager == null)
            yingYanTraceManager = new YingYanTraceManager();
        LOG.e("XunGengDetailsActivity———初始化百度鹰眼轨迹服务—initYingYanManager—————"+yingYanTraceManager);
        get().initBaiDuTrace();
        get().clearTraceStatus();
        return yingYanTraceManager;
    }

    /**
     * Creates the instance but not the client or preferences, so mClient and trackConf stay null
     * until initYingYanManager has run.
     */
    public static YingYanTraceManager get(){
        if(yingYanTraceManager==null){
            yingYanTraceManager = new YingYanTraceManager();
        }
        return yingYanTraceManager;
    }

    /**
     * 初始化 百度鹰眼轨迹服务接口
     */
    public void initBaiDuTrace() {
        // A new client replaces any earlier one, and the listeners are attached per call, not
        // here.
        mClient = new LBSTraceClient(context);
        trackConf = context.getSharedPreferences("track_conf", Context.MODE_PRIVATE);
        locRequest = new LocRequest(Constant.yy_serviceId);
        // Gathers a location every 10 seconds and packs points every 10 seconds.
        mClient.setInterval(gatherInterval, packInterval);
        mClient.setProtocolType(ProtocolType.HTTP);//设置http请求类型
        mClient.setLocationMode(LocationMode.High_Accuracy);
        LOG.e("XunGengDetailsActivity————APP————initBaiDuTrace———context—————"+context+"--trackConf--》"+trackConf);
    }

    /**
     * 开启trace服务
     */
    public void startYingYanService(Trace mTrace) {
        // Calls made before initialisation are silently ignored; the outcome arrives later in
        // onStartTraceCallback.
        if (mClient != null)
            mClient.startTrace(mTrace, onTraceListener);
    }

    /**
     * 停止trace服务
     */
    public void stopYingYanService(Trace mTrace) {
        if (mClient != null) {
            mClient.stopTrace(mTrace, onTraceListener);
        }
    }

    /**
     * 开启周期性定位
     */
    public void startGather() {
        if (mClient != null) {
            mClient.startGather(onTraceListener);
        }
    }

    /**
     * 停止周期性定位
     */
    public void stopGather() {
        if (mClient != null) {
            mClient.stopGather(onTraceListener);
        }
    }

    /**
     * 停止服务与周期性定位
     */
    public void stopYingYanServiceAndGather(Trace mTrace) {
        // Gathering is stopped first, then the matching traces. A null mTrace stops every non-null
        // entry; otherwise only the entry that is the same object (==) is stopped. Example: list
        // [A, B] with mTrace B stops only B; an mTrace not in the list stops gathering alone.
        stopGather();
        for (Trace trace : traceList) {
            if (trace != null && (mTrace == null || trace == mTrace)) {
                stopYingYanService(trace);
            }
        }
    }

    /**
     * 停止实时定位
     */
    public void stopRealTimeLoc() {
        if (mClient != null) {
            mClient.stopRealTimeLoc();
        }
    }

    /**
     * Uses trackConf and mClient without null checks, so initYingYanManager must have run. The
     * result arrives on onTrackListener or onEntityListener, depending on the branch.
     */
    public void getCurrentLocation(String entityName) {
        Log.e("XunGengDetailsActivity", "getCurrentLocation-****trackConf.contains(is_trace_started)->" + trackConf.contains("is_trace_started"));
        Log.e("XunGengDetailsActivity", "getCurrentLocation-****trackConf.contains(is_gather_started)->" + trackConf.contains("is_gather_started"));
        Log.e("XunGengDetailsActivity", "getCurrentLocation-****trackConf.getBoolean(is_trace_started)->" + trackConf.getBoolean("is_trace_started", false));
        Log.e("XunGengDetailsActivity", "getCurrentLocation-****trackConf.getBoolean(is_gather_started)->" + trackConf.getBoolean("is_gather_started", false));
        // All five conditions must hold. For example, if the service is started but gathering is
        // not, or the network is down, the code falls back to a single real-time location.
        if (NetUtil.isNetworkConnected() && trackConf.contains("is_trace_started") && trackConf.contains("is_gather_started")
                && trackConf.getBoolean("is_trace_started", false) && trackConf.getBoolean("is_gather_started", false)
        ) {//如果网络正常，并且服务及采集已开启，从轨迹中获取最新定位点
            // This local shadows the locRequest field, which only the else branch uses.
            LatestPointRequest locRequest = new LatestPointRequest(tag, Constant.yy_serviceId, entityName);
            ProcessOption processOption = new ProcessOption();
            //设置需要去噪
            processOption.setNeedDenoise(true);
            //设置定位精度半径（被过滤掉的轨迹点中定位精度大于该值时认定该轨迹点为伪轨迹）
            processOption.setRadiusThreshold(100);
            locRequest.setProcessOption(processOption);
            mClient.queryLatestPoint(locRequest, onTrackListener);
            Log.e("XunGengDetailsActivity", "getCurrentLocation-网络连接正常，开启服务及采集->");
        } else {//从实时定位单次获取
            // Uses the shared LocRequest built in initBaiDuTrace; the result reaches
            // onReceiveLocation.
            mClient.queryRealTimeLoc(locRequest, onEntityListener);
            Log.e("XunGengDetailsActivity", "getCurrentLocation-网络连接异常-->");
        }
    }

    /**
     * 查询从beginTime到当前时间的历史轨迹
     */
    public void queryHistoryTrack(long beginTime, int tag, String entityName) {
        // beginTime must use the same time unit as BaiDuCommonUtil.getCurrentTime, because the
        // range runs from beginTime to this value.
        long endTime = BaiDuCommonUtil.getCurrentTime();
        // The tag parameter is not used here; it becomes the page index below, while the request
        // tag comes from the field.
        historyTrackRequest.setTag(get().tag);
        /**
         * 服务id，在鹰眼轨迹管理台创建的轨迹服务id
         */
        historyTrackRequest.setServiceId(Constant.yy_serviceId);
        /**
         * 在鹰眼轨迹管理台注册的entity名称
         */
        historyTrackRequest.setEntityName(entityName);
        historyTrackRequest.setStartTime(beginTime);//设置轨迹起始时间
        historyTrackRequest.setEndTime(endTime);//设置轨迹结束时间
        // Page index taken from the tag parameter; with a page size of 5000, the next 5000 points
        // need another call with the next index.
        historyTrackRequest.setPageIndex(tag);//设置分页索引
        historyTrackRequest.setPageSize(get().TRACK_PAGE_SIZE);//设置分页大小
        ProcessOption processOption = new ProcessOption();//设置轨迹处理选项
        // Points whose accuracy radius is above 50 count as noise when denoising, which is
        // stricter than the 100 used in getCurrentLocation.
        processOption.setRadiusThreshold(50);//设置定位精度半径
        processOption.setTransportMode(TransportMode.walking);//设置交通方式
        processOption.setNeedDenoise(true);//设置是否需要去噪
        processOption.setNeedVacuate(true);//设置是否需要抽稀
        processOption.setNeedMapMatch(false);//设置是否需要绑路
        historyTrackRequest.setProcessOption(processOption);
        historyTrackRequest.setSupplementMode(SupplementMode.no_supplement);//设置不补充里程
        historyTrackRequest.setSortType(SortType.asc);//按时间升序排列
        historyTrackRequest.setCoordTypeOutput(CoordType.bd09ll);//设置返回类型
        // Asks for processed points, so the options set above apply to the returned track.
        historyTrackRequest.setProcessed(true);//是否返回纠偏后轨迹
        get().mClient.queryHistoryTrack(historyTrackRequest, onTrackListener);
        Log.e("XunGengDetailsActivity", "查询历史轨迹queryHistoryTrack--startTime---->" + beginTime + "---endTime--->" + endTime);
    }

    /**
     * 构建轨迹服务运行通知
     */
    private void initNotification() {
        Notification.Builder builder = new Notification.Builder(context);
        // The launcher icon serves as both the large and small icon, and the timestamp is taken
        // when the notification is built.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle("百度鹰眼")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText("服务正在运行...")
                .setWhen(System.currentTimeMillis());
        notification = builder.build(); // 获取构建好的Notification
        // Assigning defaults replaces any earlier default flags with sound only.
        notification.defaults = Notification.DEFAULT_SOUND;
    }

    /**
     * 清除开关状态
     */
    private void clearTraceStatus() {
        // Writes only when at least one flag exists, so there is no empty edit; both flags are
        // removed together.
        if (trackConf.contains("is_trace_started") || trackConf.contains("is_gather_started")) {
            SharedPreferences.Editor editor = trackConf.edit();
            editor.remove("is_trace_started");
            editor.remove("is_gather_started");
            editor.apply();
        }
    }
    /**
     * Trace监听器，根据返回状态码缓存服务及采集的开关状态
     */
    public final OnTraceListener onTraceListener = new OnTraceListener() {
        /**
         * 绑定服务回调接口
         *
         * @param errorNo 状态码
         * @param message 消息
         */
        @Override
        public void onBindServiceCallback(int errorNo, String message) {
            Log.e("XunGengDetailsActivity", "XunGengDetailsActivity————————onBindServiceCallback—————code———" + errorNo + "--s-->" + message);

        }

        /**
         * 开启服务回调接口
         *
         * @param errorNo 状态码
         * @param message 消息
         */
        @Override
        public void onStartTraceCallback(int errorNo, String message) {
            // Counts as started when errorNo is 0 or any value of 10003 or above, so 10004 counts
            // too; then the field and the stored flag are both set.
            Log.e("XunGengDetailsActivity", "XunGengDetailsActivity————————开启服务回调—————code———" + errorNo + "--s-->" + message);

            // 缓存开启状态
            if (0 == errorNo || 10003 <= errorNo) {
                get().isTraceStarted = true;
                SharedPreferences.Editor editor = get().trackConf.edit();
                editor.putBoolean("is_trace_started", true);
                editor.apply();
            }
        }

        /**
         * 停止服务回调接口
         *
         * @param errorNo 状态码
         * @param message 消息
         */
        @Override
        public void onStopTraceCallback(int errorNo, String message) {
            Log.e("XunGengDetailsActivity", "XunGengDetailsActivity————————停止服务回调——————code———" + errorNo + "--s-->" + message);
            // Only 0 or 11004 counts as stopped; then both the service and gather flags are
            // cleared, in memory and in preferences.
            if (0 == errorNo || 11004 == errorNo) {
                get().isTraceStarted = false;
                get().isGatherStarted = false;
                SharedPreferences.Editor editor = get().trackConf.edit();
                editor.remove("is_trace_started");
                editor.remove("is_gather_started");
                editor.apply();
            }
        }

        /**
         * 开启采集回调接口
         *
         * @param errorNo 状态码
         * @param message 消息
         */
        @Override
        public void onStartGatherCallback(int errorNo, String message) {
            Log.e("XunGengDetailsActivity", "XunGengDetailsActivity————————开启采集回调————code———" + errorNo + "--s-->" + message);
            // Only 0 or 12003 records gathering as started; other codes are just logged.
            if (0 == errorNo || 12003 == errorNo) {
                get().isGatherStarted = true;
                SharedPreferences.Editor editor = get().trackConf.edit();
                editor.putBoolean("is_gather_started", true);
                editor.apply();
            }
        }

        /**
         * 停止采集回调接口
         *
         * @param errorNo 状态码
         * @param message 消息
         */
        @Override
        public void onStopGatherCallback(int errorNo, String message) {
            Log.e("XunGengDetailsActivity", "XunGengDetailsActivity————————停止采集回调———code————" + errorNo + "--s-->" + message);
            // Only 0 or 13003 clears the gather flag; the service flag is left as it is.
            if (0 == errorNo || 13003 == errorNo) {
                get().isGatherStarted = false;
                SharedPreferences.Editor editor = get().trackConf.edit();
                editor.remove("is_gather_started");
                editor.apply();
            }
        }

        /**
         * 推送回调接口
         *
         * @param messageNo 消息类型
         * @param message   消息内容
         */
        @Override
        public void onPushCallback(byte messageNo, PushMessage message) {
            Log.e("XunGengDetailsActivity", "XunGengDetailsActivity————————推送回调————————");
        }

        /**
         * 初始化bos回调接口
         *
         * @param errorNo 状态码
         * @param message 消息
         */
        @Override
        public void onInitBOSCallback(int errorNo, String message) {
            Log.e("XunGengDetailsActivity", "XunGengDetailsActivity————————onInitBOSCallback—————code———" + errorNo + "--s-->" + message);
        }
    };

    /**
     * 实时定位监听器
     */
    private final OnEntityListener onEntityListener = new OnEntityListener() {
        @Override
        public void onReceiveLocation(TraceLocation location) {
            // Forwards only when a callback is set; otherwise the location is only logged.
            super.onReceiveLocation(location);
            Log.e("XunGengDetailsActivity", "OnEntityListener-traceLocation->" + location);
            if (onTrackCallback!=null){
                onTrackCallback.onReceiveLocation(location);
            }
        }

        @Override
        public void onEntityListCallback(EntityListResponse response) {
            super.onEntityListCallback(response);
            // Entity list results also go to the same single callback.
            if (onTrackCallback!=null){
                onTrackCallback.onEntityListCallback(response);
            }
        }
    };

    /**
     * 轨迹查询监听器
     */
    private final OnTrackListener onTrackListener = new OnTrackListener() {
        @Override
        public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
            super.onHistoryTrackCallback(historyTrackResponse);
            Log.e("XunGengDetailsActivity", "--onHistoryTrackCallback-- historyTrackResponse.getTotal()--->" + historyTrackResponse);
            // With no callback set, the history response is dropped after the log line.
            if (onTrackCallback!=null){
                onTrackCallback.onHistoryTrackCallback(historyTrackResponse);
            }
        }

        @Override
        public void onLatestPointCallback(LatestPointResponse response) {
            super.onLatestPointCallback(response);
            Log.e("XunGengDetailsActivity", "onLatestPointCallback-latestPointResponse->" + response);
            if (onTrackCallback!=null){
                // The latest point reaches the same receiver as real-time and history results.
                onTrackCallback.onLatestPointCallback(response);
            }
        }
    };

    /**
     * A single slot shared by both query listeners; setting a new callback replaces the old one,
     * and null stops all forwarding.
     */
    private OnTrackCallback onTrackCallback;

    public void setOnTrackCallback(OnTrackCallback onTrackCallback) {
        this.onTrackCallback = onTrackCallback;
    }

    /**
     * Implementers get all four result types through one object, so they must tell them apart by
     * which method is called.
     */
    public interface OnTrackCallback {
        void onReceiveLocation(TraceLocation traceLocation);
        void onEntityListCallback(EntityListResponse response);
        void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse);
        void onLatestPointCallback(LatestPointResponse latestPointResponse);
    }
}
