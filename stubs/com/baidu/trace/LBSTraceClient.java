// Stand-in for the Baidu trace SDK's LBSTraceClient (a device and a track service): while
// gathering, it records the device position (the location stand-in's) for the started trace, and
// answers the track queries from the points recorded. Callbacks come on the main looper.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.LocationClient;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.TraceLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LBSTraceClient {

    // Result codes, as the app reads them.
    private static final int SUCCESS = 0;
    private static final int TRACE_ALREADY_STARTED = 10003;
    private static final int TRACE_NOT_STARTED = 11004;
    private static final int GATHER_NO_TRACE = 12002;
    private static final int GATHER_ALREADY_STARTED = 12003;
    private static final int GATHER_NOT_STARTED = 13003;

    // The points of each entity ("serviceId/entityName"), kept as the track service keeps them.
    private static final Map<String, List<TrackPoint>> TRACKS = new HashMap<>();

    // One trace service per process, as the SDK's: every client sees the same trace and gathering.
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static int gatherInterval = 5;
    private static Trace trace;
    private static boolean gathering = false;

    private static final Runnable gather = new Runnable() {
        @Override
        public void run() {
            if (gathering && trace != null) {
                record(trace);
                handler.postDelayed(this, gatherInterval * 1000L);
            }
        }
    };

    // marks this client's pending real-time answers, which stopRealTimeLoc drops
    private final Object realTimeToken = new Object();

    public LBSTraceClient(Context context) {
    }

    private static String key(long serviceId, String entityName) {
        return serviceId + "/" + entityName;
    }

    private static void record(Trace trace) {
        double[] p = LocationClient.getDevicePosition();
        TrackPoint point = new TrackPoint(new LatLng(p[0], p[1]), System.currentTimeMillis() / 1000);
        synchronized (TRACKS) {
            String k = key(trace.getServiceId(), trace.getEntityName());
            List<TrackPoint> points = TRACKS.get(k);
            if (points == null) {
                TRACKS.put(k, points = new ArrayList<>());
            }
            points.add(point);
        }
    }

    private static List<TrackPoint> points(long serviceId, String entityName) {
        synchronized (TRACKS) {
            List<TrackPoint> points = TRACKS.get(key(serviceId, entityName));
            return points == null ? new ArrayList<TrackPoint>() : new ArrayList<>(points);
        }
    }

    /** Seconds between two gathered points; the stand-in sends each point at once, so no packing. */
    public void setInterval(int gatherInterval, int packInterval) {
        LBSTraceClient.gatherInterval = Math.max(1, gatherInterval);
    }

    /** The stand-in sends nothing over a network. */
    public void setProtocolType(ProtocolType protocolType) {
    }

    /** The stand-in device has one fix source. */
    public void setLocationMode(LocationMode locationMode) {
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        final boolean running = LBSTraceClient.trace == trace;
        LBSTraceClient.trace = trace;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartTraceCallback(running ? TRACE_ALREADY_STARTED : SUCCESS,
                            running ? "服务已开启" : "成功");
                }
            }
        });
    }

    /** Stopping the trace also stops the gathering. */
    public void stopTrace(Trace trace, final OnTraceListener listener) {
        final boolean running = trace != null && LBSTraceClient.trace == trace;
        if (running) {
            LBSTraceClient.trace = null;
            gathering = false;
            handler.removeCallbacks(gather);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopTraceCallback(running ? SUCCESS : TRACE_NOT_STARTED,
                            running ? "成功" : "服务未开启");
                }
            }
        });
    }

    /** Records the device position now and then every gather interval, for the started trace. */
    public void startGather(final OnTraceListener listener) {
        final int code = trace == null ? GATHER_NO_TRACE : gathering ? GATHER_ALREADY_STARTED : SUCCESS;
        if (code == SUCCESS) {
            gathering = true;
            handler.post(gather);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartGatherCallback(code, code == SUCCESS ? "成功"
                            : code == GATHER_NO_TRACE ? "服务未开启" : "采集已开启");
                }
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        final boolean wasGathering = gathering;
        gathering = false;
        handler.removeCallbacks(gather);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopGatherCallback(wasGathering ? SUCCESS : GATHER_NOT_STARTED,
                            wasGathering ? "成功" : "采集未开启");
                }
            }
        });
    }

    /** Drops the real-time answers not given yet. */
    public void stopRealTimeLoc() {
        handler.removeCallbacksAndMessages(realTimeToken);
    }

    /** One real-time position: the device's, now. */
    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                double[] p = LocationClient.getDevicePosition();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                listener.onReceiveLocation(new TraceLocation(SUCCESS, p[0], p[1], time));
            }
        }, realTimeToken, SystemClock.uptimeMillis());
    }

    /** The newest recorded point of the entity, or none. */
    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        List<TrackPoint> points = points(request.getServiceId(), request.getEntityName());
        TrackPoint last = points.isEmpty() ? null : points.get(points.size() - 1);
        final LatestPoint latest = last == null ? null : new LatestPoint(last.getLocation(), last.getLocTime());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(new LatestPointResponse(SUCCESS, latest));
            }
        });
    }

    /** The entity's points from the start to the end time (inclusive), in time order, one page. */
    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<TrackPoint> inRange = new ArrayList<>();
        for (TrackPoint p : points(request.getServiceId(), request.getEntityName())) {
            if (p.getLocTime() >= request.getStartTime() && p.getLocTime() <= request.getEndTime()) {
                inRange.add(p);
            }
        }
        int size = Math.max(1, request.getPageSize());
        int from = Math.min(inRange.size(), (Math.max(1, request.getPageIndex()) - 1) * size);
        int to = Math.min(inRange.size(), from + size);
        final HistoryTrackResponse response = new HistoryTrackResponse(inRange.size(),
                new ArrayList<>(inRange.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }
}
