/*
 * Links Aliyun push notifications to the app's stored messages and web pages. A received
 * notification either becomes PAY_RESULT broadcasts or is saved through MsgType as an unread
 * message for the signed-in user, after which the home screen's red count is refreshed. Opening a
 * notification, or a row in the message list, goes through openMessage, which marks the message
 * read and opens its detail page in SimpleWebViewActivity.
 */
package com.melrevel.wuye.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.melrevel.wuye.App;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.SimpleWebViewActivity;
import com.melrevel.wuye.data.TO_Permission;

import org.json.JSONObject;

import java.util.Map;

/**
 * 阿里云推送的接收者
 * 通知的附加参数：type 为消息类型（MsgType.code，或 PAY_RESULT 支付结果），id 为业务id
 */
public class ALiYunReceiver extends MessageReceiver {
    private static final String TAG = "ALiYunReceiver";

    /**
     * 收到通知：按用户保存为未读消息，刷新首页小红点
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e(TAG, "onNotification--title:" + title + "--extraMap:" + extraMap);
        // When extraMap is null, type is null and MsgType.of finds nothing. The extraMap.get call
        // below is therefore only reached with a non-null map.
        String type = extraMap == null ? null : extraMap.get("type");
        // 支付成功：扫码支付页面跳到支付结果，缴费页面关闭
        if ("PAY_RESULT".equals(type)) {
            // Two actions are broadcast, so receivers registered for either action hear the
            // result.
            context.sendBroadcast(new Intent("PAY_RESULT"));
            context.sendBroadcast(new Intent("pay success"));
            return;
        }
        MsgType msgType = MsgType.of(type);
        String userGuid = App.get().getUserGuid();
        // Unknown types are not stored, and neither is any notification that arrives with no
        // signed-in user.
        if (msgType == null || userGuid == null) {
            return;
        }
        MsgType.add(userGuid, new MsgType.Msg(msgType, extraMap.get("id"), title, summary));
        freshRedCount();
    }

    /**
     * 点击通知：打开消息页面
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e(TAG, "onNotificationOpened--title:" + title + "--extraMap:" + extraMap);
        try {
            // Here the extras arrive as a JSON string. A malformed string throws and is only
            // logged, so nothing opens.
            JSONObject extra = new JSONObject(extraMap);
            // optString gives an empty string for a missing type, and that matches no code.
            MsgType msgType = MsgType.of(extra.optString("type"));
            if (msgType != null) {
                openMessage(context, new MsgType.Msg(msgType, extra.has("id") ? extra.getString("id") : null, title, summary));
            }
        } catch (Exception e) {
            Log.e(TAG, "onNotificationOpened--" + e);
        }
    }

    /**
     * 打开消息的详情页面，并清除它的未读标记
     */
    public static void openMessage(Context context, MsgType.Msg msg) {
        String userGuid = App.get().getUserGuid();
        if (userGuid == null) {
            return;
        }
        // The message is marked read before the count refresh, so the refreshed count already
        // leaves it out.
        MsgType.read(userGuid, msg);
        freshRedCount();
        start(context, msg.type.detailUrl(msg.id));
    }

    /**
     * 切换小区、刷新权限后跳到 permissionName（MsgType.code）对应的页面
     */
    public static void intentType(Context context, TO_Permission to, String permissionName) {
        MsgType msgType = MsgType.of(permissionName);
        Log.e(TAG, "intentType--permissionName:" + permissionName + "--to:" + to);
        if (to == null || msgType == null || App.get().getUserGuid() == null) {
            return;
        }
        // Opens the type's list page, not a single message.
        start(context, msgType.listUrl());
    }

    private static void start(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an activity, such as this receiver's,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void freshRedCount() {
        // When the static reference is null, the count is not refreshed now.
        if (NewMainActivity.newMainActivity != null) {
            NewMainActivity.newMainActivity.freshMessageRedCount();
        }
    }
}
