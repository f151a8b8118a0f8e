/*
 * Runs a background service that, while location reporting is on, starts one LocationUtils
 * listener and posts received coordinates to the server at most once a minute. onStartCommand
 * creates the listener only when none exists, so repeated starts reuse it, and onDestroy stops it.
 * Every fix is stored on App. A fix is uploaded only for a logged-in user and only when
 * UPLOAD_INTERVAL has passed since the time kept under lastLocationUpdateTime, which lives in
 * preferences and so outlasts the service.
 */
package com.melrevel.wuye.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.LocationUtils;
import com.melrevel.wuye.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * 上报位置的后台服务：定位后把经纬度上报到 upLoadLocationUrl
 * App.LOCATION_REPORT_ENABLED 为 false 时不定位，启动后立即停止
 */
public class UpLoadLocationService extends Service {
    private static final String TAG = "UpLoadLocationService";
    // 两次上报的最短间隔
    private static final long UPLOAD_INTERVAL = 60 * 1000;

    private LocationUtils locationUtils;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With reporting off, the service stops at once and returns START_NOT_STICKY, so the
        // system does not start it again.
        if (!App.LOCATION_REPORT_ENABLED) {
            Log.e(TAG, "---位置上报已关闭--");
            stopSelf();
            return START_NOT_STICKY;
        }
        if (locationUtils == null) {
            locationUtils = new LocationUtils(this, new LocationUtils.LocCallback() {
                @Override
                public void response(double lng, double lat) {
                    upLoadLocation(lng, lat);
                }
            });
            locationUtils.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void upLoadLocation(double lng, double lat) {
        App.get().setLongitude(lng);
        App.get().setLatitude(lat);
        long now = System.currentTimeMillis();
        // 未登录或距上次上报不到间隔时不上报
        if (!App.get().isLogined() || now - PreferenceUtil.get().getLong("lastLocationUpdateTime", 0) < UPLOAD_INTERVAL) {
            return;
        }
        // The time is saved before the request is sent, so fixes arriving while it runs are
        // skipped: a fix 30000 ms later gives 30000 < 60000 and returns early.
        PreferenceUtil.get().setLong("lastLocationUpdateTime", now);
        String body = null;
        try {
            JSONObject json = new JSONObject();
            json.put("longitude", lng);
            json.put("latitude", lat);
            body = json.toString();
        } catch (Exception e) {
        }
        DataManager.get().requestNewPost(Constant.upLoadLocationUrl, body, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e(TAG, "---上报位置成功--" + dataResult.resultString);
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e(TAG, "---上报位置失败--" + dataResult.errorMsg);
                // 失败时下次定位再上报
                PreferenceUtil.get().setLong("lastLocationUpdateTime", 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (locationUtils != null) {
            locationUtils.stop();
        }
        super.onDestroy();
    }
}
