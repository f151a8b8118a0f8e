/*
 * Wraps a Baidu LocationClient so that a caller gets longitude and latitude through a LocCallback.
 * The constructor builds the client and keeps the callback. start() sets the options, registers a
 * listener and starts the client, and stop() halts it. The listener sorts each result by its
 * location type: GPS, network and offline fixes with positive coordinates reach the callback, and
 * every other type is only logged.
 */
package com.melrevel.wuye.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {

    private boolean isFirst=true;

    private LocationClient locClient;
    private Context context;
    private LocCallback lCallback;

    /**
     * The client is created here but is not configured or started until start(); lCallback is the
     * only receiver of fixes, so it must be non-null by the time a successful fix arrives.
     */
    public LocationUtils(Context context, final LocCallback lCallback){
        this.context=context;
        locClient = new LocationClient(context);
        this.lCallback=lCallback;
    }

    /**
     * Each call builds a fresh option set, registers another listener on the same client and then
     * starts it, so nothing reaches the callback before this runs.
     */
    public void start() {
        LocationClientOption option = new LocationClientOption();
        // bd09ll puts the reported latitude and longitude in Baidu's own coordinate system rather
        // than WGS-84, so values handed to the callback are in that system.
        option.setCoorType("bd09ll"); // 设置定位结果类型
        option.setOpenGps(true);
        option.setIsNeedAddress(false);// 获取地址信息，true表示需要获取地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间 单位毫秒
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);// 设置是否收集Crash信息，默认收集
        locClient.setLocOption(option);

        // 注册位置监听器
        locClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null result is dropped without logging or calling back.
                if (location == null){
                    return;
                }
                // GPS定位成功
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    Log.i("LocationUtils", "LocationUtils--GPS定位成功！");
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    // Only fixes with both values above zero are passed on, so (0, 0) or any
                    // southern or western coordinate is dropped; the callback receives longitude
                    // first, then latitude.
                    if (lat > 0 && lon > 0) {
                        lCallback.response(lon, lat);
                    }
                    // 网络定位成功
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    Log.i("LocationUtils", "LocationUtils---网络定位成功！");
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    if (lat > 0 && lon > 0) {
                        lCallback.response(lon, lat);
                    }
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    Log.i("LocationUtils", "LocationUtils---离线定位成功！");
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    if (lat > 0 && lon > 0) {
                        lCallback.response(lon, lat);
                    }
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    Log.i("LocationUtils", "LocationUtils---服务端网络定位失败！");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Log.i("LocationUtils", "LocationUtils---网络不同导致定位失败，请检查网络是否通畅！");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    Log.i("LocationUtils", "LocationUtils---无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机！");
                } else if (location.getLocType() == 162) {
                    Log.i("LocationUtils", "LocationUtils---请求串密文解析失败，一般是由于客户端SO文件加载失败造成！");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    Log.i("LocationUtils", "LocationUtils---服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位！");
                } else if (location.getLocType() == 502) {
                    Log.i("LocationUtils", "LocationUtils--- key参数错误，请按照说明文档重新申请KE！");
                } else if (location.getLocType() == 505) {
                    Log.i("LocationUtils", "LocationUtils--- key不存在或者非法，请按照说明文档重新申请KEY！");
                } else if (location.getLocType() == 602) {
                    Log.i("LocationUtils", "LocationUtils--- key mcode不匹配，您的ak配置过程中安全码设置有问题，请确保：sha1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请KEY！");
                } else {
                    // Any code not matched above is logged with its numeric value, and nothing
                    // reaches the callback.
                    Log.i("LocationUtils", "LocationUtils---定位返回码：" + location.getLocType());
                }

                // Runs for every non-null result, whatever its type, after the branch-specific
                // log.
                Log.i("LocationUtils", "????latitude????longitude??????????"
                        + location.getLatitude() + "," + location.getLongitude());
            }
        });

        // Starting only after setLocOption and listener registration means the first result
        // already uses these options and has a receiver.
        locClient.start();
    }

    /**
     * Halts the requests begun by start(); the callback gets no further fixes after the client
     * stops.
     */
    public void stop(){
        locClient.stop();
    }

    /**
     * Receives each accepted fix; the first parameter, named log, carries longitude and the second
     * carries latitude, matching the argument order used in the listener.
     */
    public interface LocCallback{
        public void response(double log,double lat);
    }

}
