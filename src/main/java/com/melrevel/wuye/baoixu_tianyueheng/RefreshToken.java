/*
 * Logs in again with the stored mobile number and the password held on the current user, to get a
 * fresh token. getToken posts the password as JSON to the SSO login URL through DataManager. The
 * listener copies the returned user into a TO_User.User, saves the token in preferences and on
 * App, updates the static token and broadcasts isTokenRefreshed. It then binds the user guid to
 * the push device.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.UserLoginInfo;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.utils.InitALiYunPush;
import com.melrevel.wuye.utils.PreferenceUtil;

import org.json.JSONObject;

/***
 * 刷新token
 * **/
@NBSInstrumented
public class RefreshToken {

    /**
     * The last token obtained by a refresh, shared by all calls. It is returned unchanged whenever
     * no refresh happens.
     */
    private static String token;

    public synchronized static String getToken(final Context context){

        final String mobil = PreferenceUtil.get().getString("KEY_LOGINED_USER_TEL", null);
        // Without a current user there is no password to send, so no request is made and the
        // previous token, possibly null, is returned.
        if(App.get().getUser_2()==null)return token;
        if (App.get().getUser_2().user == null)return token;
        final String pwd = App.get().getUser_2().user.pwd;
        String url = Constant.url_sso +"/v1/login/" + mobil;

        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("password", pwd);
            json = NBSJSONObjectInstrumentation.toString(object);
        } catch (Exception e) {
        }


        DataManager.get().requestNewPost(url, json, null, null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                String resultString = dataResult.resultString;
                if (resultString != null) {
                    try {
                        UserLoginInfo uLoginInfo = JSON.parseObject(resultString, UserLoginInfo.class);
                        final TO_User.User user = new TO_User.User();

                        // A null parse result goes to onFail, which only logs.
                        if (uLoginInfo == null) {
                            onFail(dataResult);
                        } else {
                            user.userGuid = uLoginInfo.getUser().getUserGuid();
                            user.mobile = uLoginInfo.getUser().getMobile();
                            user.token = uLoginInfo.getUser().getToken();
                            user.type = uLoginInfo.getUser().getType();
                            user.state = uLoginInfo.getUser().getState();
                            user.pwd = pwd;
                            user.nickName = uLoginInfo.getUser().getNickName();
                            user.avatar = uLoginInfo.getUser().getAvatar();
                            user.uid = uLoginInfo.getUser().getUid();
                            user.userName = uLoginInfo.getUser().getUserName();
                            //保存wuguanLoginToken 登录令牌
                            PreferenceUtil.get().setString("wuguanLoginToken", uLoginInfo.getUser().getToken());

                            Log.e("RefreshToken", "--- 提交维修结果---获取token---onCompleted--》" + user);
                            App.get().setLoginUserInfo(user);

                            // The static field is set before the broadcast, so the new value is
                            // already in place when receivers react.
                            token = user.token;
                            context.sendBroadcast(new Intent("isTokenRefreshed"));
                            //绑定阿里云推送的deviceId(登录以后)
                            CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
                            // Push binding needs both the push service and a user guid; otherwise
                            // it is skipped.
                            if (cloudPushService != null && uLoginInfo.getUser().getUserGuid() != null) {
                                InitALiYunPush.bindAccountToDeviceId(cloudPushService, uLoginInfo.getUser().getUserGuid());
                            }
                        }

                    } catch (Exception e) {
                        // Any exception, for example a response with no user object, is only
                        // printed and the previous token stays.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("RefreshToken", "---获取报修列表---获取token---onFail--》" + dataResult);
            }
        });

        // token is only assigned inside the listener, so this returns the new value only if
        // requestNewPost ran the listener before returning.
        return token;
    }
}
