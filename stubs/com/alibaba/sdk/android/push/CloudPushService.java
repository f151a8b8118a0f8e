// Stand-in for the Alibaba cloud push SDK's CloudPushService (a push service is not rebuilt):
// registering gives a device id made on the device; binding keeps the account.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.Map;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    /** Null until registered. */
    String getDeviceId();

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    /** The account bound now, or null. */
    String getAccount();

    /**
     * Hands a notification to the app as the push service does: the app's MessageReceiver gets
     * it in onNotification, and a tap on the notification shown gives onNotificationOpened.
     */
    void deliverNotification(Context context, String title, String summary, Map<String, String> extraMap);
}
