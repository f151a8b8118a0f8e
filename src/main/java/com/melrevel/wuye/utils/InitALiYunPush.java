/*
 * Sets up cloud push: initCloudChannel creates the notification channel on Android 8.0 and later,
 * starts the push SDK and registers the device. After registration the device ID is saved in
 * preferences, and if a user GUID is known, bindAccountToDeviceId binds that GUID to the device. A
 * successful bind then calls upALiYunDeviceId, which posts the device ID to the app server unless
 * an earlier upload is recorded as done. The flags isALiyunBind and isALiyunDeviceIdUp record how
 * the bind and the upload ended. unBindAccountToDeviceId removes the binding and only logs the
 * result.
 */
package com.melrevel.wuye.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InitALiYunPush {
    private static final String TAG = "ALiYunReceiver";
    public static void initCloudChannel(final Context applicationContext) {
        createNotificationChannel(applicationContext);
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
                // With no device ID nothing is stored or bound, and with no user GUID no bind
                // happens here.
                if(pushService.getDeviceId() != null){
                    App.getPreferenceUtil().setString("ailiyunDeviceId",pushService.getDeviceId());

                    if(App.get() != null && App.get().getUserGuid() != null){
                        bindAccountToDeviceId(pushService,App.get().getUserGuid());
                    }
                }

            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
    /**
     * android 8.0及以上的版本创建通知渠道
     * @param context
     */
    private static void createNotificationChannel(Context context){
        // 通知渠道的id
        String id = "2";
        // 用户可以看到的通知渠道的名字.
        CharSequence name = "notification channel";
        // 用户可以看到的通知渠道的描述
        String description = "notification description";
        // IMPORTANCE_HIGH lets notifications on this channel make sound and show as heads-up.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // NotificationChannel exists only from API 26 (Android 8.0); older versions skip channel
        // creation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void bindAccountToDeviceId(final CloudPushService cloudPushService, final String account){
        cloudPushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "init bindAccountToDeviceId success----绑定账号-deviceId："+cloudPushService.getDeviceId()+"，userGuid:"+account);
                App.getPreferenceUtil().setBoolean("isALiyunBind",true);
                //deviceId还没有上传成功时，再上传一次
                if(!App.getPreferenceUtil().getBoolean("isALiyunDeviceIdUp", false) && cloudPushService.getDeviceId() != null) {
                    // A failed upload sets the flag back to false, so the next successful bind
                    // tries again; once an upload succeeds, later binds skip it.
                    upALiYunDeviceId(cloudPushService.getDeviceId());
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, "init bindAccountToDeviceId onFailed----绑定账号--s->"+s+"-----s1--"+s1);
                // Only records the failure; nothing here retries the bind.
                App.getPreferenceUtil().setBoolean("isALiyunBind",false);

            }
        });
    }
    /**同步阿里云deviceId到服务器
     * @param aliYunDeviceId*/
    public static void upALiYunDeviceId(final String aliYunDeviceId){
        RequestParams params = new RequestParams(Constant.aliyunPushUrl);
        // Client, token and app identity go in headers, while the device ID and the fixed platform
        // value go in the body.
        params.addHeader("X-ClientId", Constant.getClint_id());
        params.addHeader("Content-Type", "application/json;charset=utf-8");
        params.addHeader("X-Token", App.get().getToken());
        params.addHeader("X-App-Id", Constant.app_id);
        params.addBodyParameter("deviceId",aliYunDeviceId);
        params.addBodyParameter("platform","ANDROID");
        //请求参数以json的格式提交
        params.setAsJsonContent(true);
        // The request runs asynchronously; the method returns before any result, and only the
        // callbacks below change isALiyunDeviceIdUp.
        x.http().request(HttpMethod.POST, params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, "---upALiYunDeviceId-result--onError->"+arg0);
                App.getPreferenceUtil().setBoolean("isALiyunDeviceIdUp",false);

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                Log.e(TAG, "---upALiYunDeviceId-result--onSuccess-->"+arg0);
                App.getPreferenceUtil().setBoolean("isALiyunDeviceIdUp",true);

            }
        });

    }

    /**解绑账号*/
    public static void unBindAccountToDeviceId(final CloudPushService cloudPushService){
        // Both preference flags stay as they are, whether the unbind succeeds or fails.
        cloudPushService.unbindAccount(new CommonCallback() {

            @Override
            public void onSuccess(String arg0) {
                Log.d(TAG, " unBindAccountToDeviceId-- success----解绑账号---");
            }

            @Override
            public void onFailed(String arg0, String arg1) {
                Log.d(TAG, " unBindAccountToDeviceId-- onFailed----解绑账号---");
            }
        });
    }
}
