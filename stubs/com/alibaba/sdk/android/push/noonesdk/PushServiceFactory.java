// Stand-in for the Alibaba cloud push SDK's PushServiceFactory (a push service is not rebuilt):
// init makes the one push service of the app.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

import anet.channel.heartbeat.HeartbeatManager;

public class PushServiceFactory {

    private static CloudPushService service;

    /**
     * The context is ignored and init only makes the service object, whereas the cloud push SDK's
     * init sets the SDK up for the app.
     */
    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalPushService();
        }
    }

    /** Null before init. */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }

    private static class LocalPushService implements CloudPushService {

        private static final String PREFS = "cloud_push_stand_in";
        private static final String CHANNEL = "cloud_push";

        private final Handler handler = new Handler(Looper.getMainLooper());
        private String deviceId;
        private String account;
        private int notificationId = 0;

        /**
         * Unlike the cloud push SDK, which registers with its server and can answer onFailed, this
         * stub makes the device id on the device and always reports success, posted to the main
         * looper.
         */
        @Override
        public void register(Context context, final CommonCallback callback) {
            final Context app = context.getApplicationContext();
            // The device id is made once on the device and kept.
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
            final String registered = id;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deviceId = registered;
                    // The channel's heartbeat starts with the registration.
                    HeartbeatManager heartbeat = HeartbeatManager.a(app);
                    heartbeat.a(heartbeat.a() * 1000);
                    callback.onSuccess("success");
                }
            });
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        /**
         * The account is only held in memory and lost with the process, while the SDK binds it to
         * the device on its server, where the call can fail.
         */
        @Override
        public void bindAccount(final String account, final CommonCallback callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LocalPushService.this.account = account;
                    callback.onSuccess("success");
                }
            });
        }

        @Override
        public void unbindAccount(final CommonCallback callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    account = null;
                    callback.onSuccess("success");
                }
            });
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public void deliverNotification(Context context, String title, String summary, Map<String, String> extraMap) {
            String extras = new JSONObject(extraMap == null ? new java.util.HashMap<String, String>() : extraMap).toString();
            context.sendBroadcast(broadcast(context, MessageReceiver.ACTION_RECEIVE_NOTIFICATION, title, summary, extras));
            // Shown as the push service shows it; a tap sends the opened broadcast.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            int id = ++notificationId;
            PendingIntent opened = PendingIntent.getBroadcast(context, id,
                    broadcast(context, MessageReceiver.ACTION_NOTIFICATION_OPENED, title, summary, extras),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送通知",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            int icon = context.getApplicationInfo().icon;
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(title)
                    .setContentText(summary)
                    .setAutoCancel(true)
                    .setContentIntent(opened);
            manager.notify(id, builder.build());
        }

        private static Intent broadcast(Context context, String action, String title, String summary, String extras) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("title", title);
            intent.putExtra("summary", summary);
            intent.putExtra("extraMap", extras);
            return intent;
        }
    }
}
