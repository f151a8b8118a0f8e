/*
 * Switches the user to another community, then reloads that user's permissions and navigates.
 * loadCommunity fetches the community info and writes name, guid, address and cid onto the current
 * user. Only after that parse succeeds does it call loadPermissionNet. That call stores the
 * permission object, refreshes the home screen if one is active, and hands off to
 * ALiYunReceiver.intentType to open the screen named by permissionName. Any failure along the
 * chain only logs, so the user data and screen stay as they were at that point.
 */
package com.melrevel.wuye.utils;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.U_HomeActivity;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.TO_Permission;
import com.melrevel.wuye.receiver.ALiYunReceiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 切换小区操作
 *
 */
@NBSInstrumented
public class ChangeCommunity {
    /**
     * 切换小区操作
     * 
     * @param communityGuid
     *            要切换的小区guid
     * @param context
     * @param permissionName
     *            要跳转的界面
     */
    public static void loadCommunity(final String communityGuid, final Context context, String permissionName) {

        // The request sends the client id, token and app id headers, with community_guid as a
        // parameter.
        String url = "http://api.example:20000/api/v1/community/info";
        RequestParams params = new RequestParams(url);
        params.addHeader("X-ClientId", Constant.getClint_id());
        params.addHeader("Content-Type", "application/json;charset=utf-8");
        params.addHeader("X-Token", App.get().getToken());
        params.addHeader("X-App-Id", Constant.app_id);
        params.addBodyParameter("community_guid", communityGuid);

        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("ALiYunReceiver", "--ChangeCommunity---loadCommunity---onSuccess---->" + result);
                if (result != null) {
                    // 开始解析json
                    try {
                        // The reply must contain a "community" object with name, community_guid,
                        // address and cid. A missing key throws JSONException, which stops the
                        // chain before permissions are loaded.
                        JSONObject obj2 = NBSJSONObjectInstrumentation.init(result).getJSONObject("community");
                        String communityDesc = obj2.getString("name");
                        App.get().getUser_2().communityGuid = obj2.getString("community_guid");// 设置已选中的小区id
                        App.get().getUser_2().address = obj2.getString("address");
                        App.get().getUser_2().cid = obj2.getString("cid");
                        App.get().getUser_2().communityDesc = communityDesc;
                        Log.e("ALiYunReceiver", "--ChangeCommunity---loadCommunity---obj2---->" + obj2);
                        // The permission request uses the guid passed in, not the one returned in
                        // the reply.
                        loadPermissionNet(context, communityGuid, permissionName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("ALiYunReceiver", "--ChangeCommunity---loadCommunity---onError---->" + ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 加载用户的权限信息
     * 
     * @param communityGuid
     */
    public static void loadPermissionNet(final Context context, String communityGuid, final String permissionName) {
        String url = Constant.url_sso + "/v1/user/permission";
        // If building the JSON fails, body stays null and the request is still sent.
        String body = null;
        try {
            JSONObject json = new JSONObject();
            json.put("communityGuid", communityGuid);
            Log.e("ALiYunReceiver", "--ChangeCommunity---loadCommunity---communityGuid---->" + communityGuid);
            body = NBSJSONObjectInstrumentation.toString(json);
        } catch (Exception e) {
        }

        DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataListener() {
            @Override
            public void onFail(DataResult dataResult) {
                Log.e("ALiYunReceiver", "--ChangeCommunity----loadPermissionNet---更新用户权限失败！"
                        + dataResult.errorMsg);
            }

            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("ALiYunReceiver", "--ChangeCommunity---loadPermissionNet---onSuccess---->"
                        + dataResult.resultString);
                // The refresh time is recorded before parsing, so it is updated even when the
                // reply cannot be turned into permissions.
                PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME", System.currentTimeMillis());
                TO_Permission to = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_Permission.class);
                Log.e("ALiYunReceiver", "--ChangeCommunity---loadPermissionNet---to---->" + to);
                // A reply that does not convert is treated as a failure. It is only logged, and no
                // navigation happens.
                if (to == null) {
                    onFail(dataResult);
                    return;
                } else {
                    App.get().getUser_2().permission = to;
                    // U_HomeActivity.currentActivity is non-null only while a home screen instance
                    // is registered. Without one, the permissions are stored but nothing is
                    // redrawn.
                    if (U_HomeActivity.currentActivity != null) {
                        Log.e("ALiYunReceiver", "--ChangeCommunity---loadPermissionNet--1-//刷新主界面---->");
                        U_HomeActivity.currentActivity.onRefresh();
                        Log.e("ALiYunReceiver", "--ChangeCommunity---loadPermissionNet--2-//刷新主界面---->");
                    } else {
                        Log.e("ALiYunReceiver", "--ChangeCommunity---loadPermissionNet--3-//刷新主界面---->");
                    }
                }
                ALiYunReceiver.intentType(context, to, permissionName);// 跳到相应的页面
            }
        });
    }
}
