/*
 * Reports whether the device lacks an active network by asking ConnectivityManager for the active
 * network info.
 */
package com.melrevel.wuye.baoixu_tianyueheng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DetectionNewConnectUtils {

    /**
     * 无网络连接时返回true
     */
    public static boolean getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前的网络连接的信息，getActiveNetworkInfo（）当前活动的网络的信息
        NetworkInfo info = manager.getActiveNetworkInfo();// 这里需要注意下，如果没有网络，那么info就为空。
        // Only a null NetworkInfo counts as offline; any non-null info, connected or not, returns
        // false.
        if (info == null) {

            return true;
        } else {
            return false;
        }
    }
}
