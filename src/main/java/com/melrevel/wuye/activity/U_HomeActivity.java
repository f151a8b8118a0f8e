/*
 * Builds and runs the home screen of a logged-in staff app: a title bar with a settings button,
 * and an A_HomeUI body that is refreshed whenever user data changes. Each time the screen resumes,
 * it checks for an app update, refreshes permissions if the cached ones are older than a tenth of
 * a day, refreshes badge counts from permission flags, restarts the location upload service if it
 * is not running, and decides whether to show a join button. Permission and organization results
 * are written back to App's user and then redrawn through ui.onRefresh(). The join decision is
 * cached per user guid in preferences, as a time string plus a "true"/"false" value.
 */
package com.melrevel.wuye.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.activity.AccountWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.utils.RefreshBaoXiuCountUtils;
import com.melrevel.wuye.baoixu_tianyueheng.utils.VersionUpdateUtils;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.OrganizationEntity;
import com.melrevel.wuye.data.OrganizationPermissionEntity;
import com.melrevel.wuye.data.SubSystem;
import com.melrevel.wuye.data.TO_Permission;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.network.RequestOrganizationPermission;
import com.melrevel.wuye.service.UpLoadLocationService;
import com.melrevel.wuye.ui.A_HomeUI;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.utils.CheckIsCompanyUtils;
import com.melrevel.wuye.utils.Logger;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.TimeUtils;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import shortcutbadger.ShortcutBadger;

public class U_HomeActivity extends A_BaseActivity {
    A_HomeUI ui;
    /**
     * Static handle used by refreshTip; set in initData and cleared in onDestroy, so tips that
     * arrive while no home screen exists are dropped.
     */
    public static U_HomeActivity currentActivity;

    LinearLayout layout;
    private TitleView titleView;
    /**
     * Number of whole days a cached join decision stays valid; only an age strictly above this
     * triggers a new request.
     */
    private int chaceTimeDay = 7;

    @Override
    public void initData() {
        currentActivity = this;
        // A user who is not logged in is sent to login, and the UI is not refreshed.
        if (!App.get().isLogined()) {
            U_LoginActivity.start(this);
        } else {
            onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentActivity = null;
    }

    public static void refreshTip(String to, int messageCount, String content) {
        if (currentActivity != null && currentActivity.ui != null) {
            currentActivity.ui.refreshTip(to, messageCount, content);
        }
    }

    @Override
    public View initContentView() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        titleView = new TitleView(this);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the title spans the width at its natural
        // height, and the body below fills the rest.
        layout.addView(titleView, -1, -2);
        titleView.setText(getString(R.string.app_name));
        titleView.hideBackButton();
        titleView.setRightButton("个人设置", new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), U_PersonSetActivity.class));
            }
        });

        ui = new A_HomeUI(this);
        layout.addView(ui, -1, -1);
        return layout;
    }

    @Override
    public int initLayoutView() {
        return -1;
    }

    @Override
    public void initViewListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by finish(), so a screen that is already closing skips all network and service work.
        if(isFinished){
            return;
        }
        new VersionUpdateUtils(this).checkAppVersion(null,false);
        // 检查权限
        checkPermission();
        refreshCounts();
        try {
            ShortcutBadger.with(App.get()).count(0);
        } catch (Exception e) {
            Logger.e("ShortcutBadger", e);
        }

        // The service is matched by its fully qualified class name, so this string must change if
        // the service class is renamed or moved.
        if(App.get().isLogined()&&!isServiceRunning("com.melrevel.wuye.service.UpLoadLocationService")){
            Log.e("U_HomeActivity","--U_HomeActivity-服务被kill，重新开启！");
            Intent intent01 = new Intent(this, UpLoadLocationService.class);
            startService(intent01);
        }

        // Both run on every resume; checkIsCompany only reaches the network while the company
        // status is still unknown.
        checkIsCompany();
        ifAllowJoin();

    }
    public void checkIsCompany() {
        // A null result means the status has not been loaded yet; any non-null value is kept and
        // no request is made.
        if (CheckIsCompanyUtils.isCompanyStaff() == null) {
            Log.e("U_HomeActivity", "--checkIsCompany---null-");
            CheckIsCompanyUtils checkIsCompanyUtils = new CheckIsCompanyUtils();
            checkIsCompanyUtils.getIsCompanyNet();
        }

    }

    boolean isFinished = false;
    @Override
    public void finish() {
        super.finish();
        isFinished = true;
    }

    private void refreshCounts() {
        try {
            // Each counter is refreshed only when its permission type is positive. An exception,
            // such as a missing user, is logged and skips the checks that remain.
            TO_Permission permission = App.get().getUser_2().permission;
            if (permission.getType("financialConsultant") > 0)
                DataManager.get().refreshBankTipCount();
            if (permission.getType("repair") > 0)
                DataManager.get().refreshXiuCount();

            if (permission.getType("repairv2") > 0)
                RefreshBaoXiuCountUtils.refreshBaoXiuCount();
        } catch (Exception e) {
            Logger.e("refreshCounts", e);
        }
    }

    public void onRefresh() {
        if (ui != null) {
            ui.onRefresh();
        }
    }


    /**
     * 检测权限              上次请求时间作为判断
     */
    private void checkPermission() {
        // The profile permissions and the first organization's permissions are requested together,
        // and each success redraws the UI on its own.
        if (isPermissionOut()) {
            loadPermissionNet();

            loadOrganizationPermission();
        }
    }

    public void loadPermissionNet() {

        final TO_User user = App.get().getUser_2();
        // If the serialization below fails, body stays null and the request is still sent.
        if (user == null) return;
        String body = null;
        try {
            SubSystem subSystem = new SubSystem(new String[]{"chime", "community"});
            body = JSON.toJSONString(subSystem);
            Log.e("U_LoginActivity", "loadPermissionNet更新用户权限body----->" + body);
        } catch (Exception e) {
            Logger.e("subSystem2Json", e);
        }
        DataManager.get().requestNewPost(Constant.staffPermisson, body, user.user.token,null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("U_HomeActivity", "---U_HomeActivity---loadPermissionNet-->" + dataResult.resultString);
                // The timestamp is stored before the response is parsed, so even an unparseable
                // reply stops retries for the next tenth of a day. A request that fails keeps the
                // old time, so the next resume tries again.
                PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME", System.currentTimeMillis());
                TO_Permission permissions = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_Permission.class);
                Log.e("U_HomeActivity", "--U_HomeActivity刷新权限permissions---》" + permissions);
                if (permissions == null)
                    onFail(dataResult);
                else {
                    user.permission = permissions;
                    // Only the first role becomes userRole; an empty or missing role list leaves
                    // the previous value in place.
                    if (permissions.roles != null && permissions.roles.length > 0)
                        user.userRole = permissions.roles[0];
                    App.get().setUser(user);
                    ui.onRefresh();
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("U_HomeActivity", "U_HomeActivity--更新用户权限失败！" + dataResult.errorMsg);
            }
        });
    }

    /**
     * 加载第一个组织的权限
     */
    private void loadOrganizationPermission() {
        final TO_User user = App.get().getUser_2();
        if (user != null) {
            // Only the first organization is queried; a user without one gets no organization
            // permissions.
            OrganizationEntity.OrganizationRole firstOrganization = user.firstOrganization();
            if (firstOrganization != null) {

                RequestOrganizationPermission.newInstance(firstOrganization.getOrganizationGuid())
                        .setCallback(new RequestOrganizationPermission.Callback() {
                            @Override
                            public void onSuccess(OrganizationPermissionEntity organizationPermissionEntity) {
                                user.organizationPermissionEntity = organizationPermissionEntity;
                                App.get().setUser(user);
                                if (ui != null) {
                                    ui.onRefresh();
                                }
                            }

                            @Override
                            public void onFailed(RequestOrganizationPermission.ErrorMsg errorMsg) {
                                Log.e("U_HomeActivity", "U_HomeActivity--更新用户权限失败！" + errorMsg.getMsg());
                            }
                        }).request(user.user.token);
            }
        }
    }

    /**
     * 检测上次权限更新时间
     *
     * @return 是否过期 （更新）
     */
    private boolean isPermissionOut() {
        Log.e("U_HomeActivity", "--U_HomeActivity-----isPermissionOut------>");
        // A default of 0 means the first run always counts as expired.
        long lastTime = PreferenceUtil.get().getLong("KEY_LAST_REFRESHPERMISSION_TIME", 0);
        //86400000是一天，此处为十分之一天
        return (System.currentTimeMillis() - lastTime) > 86400000 / 10 ;
    }

    private boolean isServiceRunning(String ServiceName) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        // 0x7FFFFFFF asks for as many running services as the system will report. This first pass
        // only logs a match; the second pass decides the result.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(0x7FFFFFFF)) {
            if (ServiceName.equals(runningServiceInfo.service.getClassName())) {
                Log.e("UpLoadLocationService", "--首页--getSystemService---获取当前系统中处于活动上报位置Service------>" + runningServiceInfo.service.getClassName());
            }
        }
        //获取当前系统中处于活动的服务
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(0x7FFFFFFF)) {
            if (ServiceName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public void getAllowJoin() {
        DataManager.get().requestNewGet(Constant.allowJoinUrl, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("U_HomeActivity", "getAllowJoin-！---" + dataResult.resultString);
                if (dataResult.resultString != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(dataResult.resultString);
                        // getBoolean throws if the key is missing or not a boolean; the catch
                        // below logs it and the title is left as it was.
                        boolean allowJoin = object.getBoolean("allowJoin");
                        // Only a false answer is cached. A true answer shows the button but stores
                        // no time, so the next resume asks again.
                        if (allowJoin) {
                            //展示“我要加盟”按钮
                            setLeftButton();
                        } else {
                            String curTime = TimeUtils.getCurTime(TimeUtils.fm);
                            PreferenceUtil.get().setString("allowJoinUrl_" + App.get().getUserGuid(), curTime);
                            PreferenceUtil.get().setString("allowJoinUrlValue" + App.get().getUserGuid(), allowJoin + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("U_HomeActivity", "getAllowJoin-err！---" + dataResult.resultString);
                // Empty strings mark the cache as missing, so ifAllowJoin requests again on the
                // next resume.
                PreferenceUtil.get().setString("allowJoinUrl_" + App.get().getUserGuid(), "");
                PreferenceUtil.get().setString("allowJoinUrlValue" + App.get().getUserGuid(), "");
                titleView.hideBackButton();
            }
        });
    }

    private void setLeftButton() {
        titleView.setLeftButton("  我要加盟", new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AccountWebViewActivity.class);
                // The token, user guid and phone number from App are read when the button is
                // tapped, not when it is created.
                intent.putExtra("url", Constant.accountUrl + "?token=" + App.get().getToken() + "&appid=YOUR_APP_ID&userguid=" + App.get().getUserGuid() +
                        "&mobile=" + App.get().getUser_2().tel + "#/isVerified/certification");
                startActivity(intent);
            }
        });
        // The join button sits in the left slot; elsewhere, hideBackButton is what removes it
        // again.
        titleView.showBackButton();
    }
    public void ifAllowJoin() {
        final String allowJoinUrl = PreferenceUtil.get().getString("allowJoinUrl_" + App.get().getUserGuid(), "");
        Log.e("U_HomeActivity", "App.get().allowJoinUrl()=====>" + App.get().getUserGuid() + "====allowJoinUrl----cacheTime--->" + allowJoinUrl);
        // An empty time means there is no cache, after a failure, an expiry or a true answer, so
        // the server is asked directly.
        if ("".equals(allowJoinUrl)) {
            Log.e("U_HomeActivity", "allowJoinUrl---没有缓存-直接判断资质认证状态---->");
            getAllowJoin();
        } else {
            try {
                //设置日期格式
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parsing expects the stored time to match this pattern. A parse error is caught
                // below, and then no request is made and the button is left unchanged.
                Date date2 = df.parse(allowJoinUrl);
                // Formatting and then parsing now drops the milliseconds, so both dates share the
                // same precision.
                Date now = df.parse(df.format(new Date()));
                long l = now.getTime() - date2.getTime();
                // Integer division gives whole days: 8 days 3 hours gives 8, which is above 7 and
                // refreshes, while 7 days 23 hours gives 7 and uses the cache. abs also expires a
                // cached time that lies far in the future.
                long day = l / (24 * 60 * 60 * 1000);
                Log.e("U_HomeActivity", "--缓存天数-days-->" + Math.abs(day));
                if (Math.abs(day) > chaceTimeDay) {
                    Log.e("U_HomeActivity", "allowJoinUrl---取缓存时间〉7天--->" + Math.abs(day));
                    //清空缓存时间
                    PreferenceUtil.get().setString("allowJoinUrl_" + App.get().getUserGuid(), "");
                    //请求是否可以加盟接口
                    getAllowJoin();
                } else {
                    // The cached value is compared as the text "true"; any other value, including
                    // an empty one, hides the button.
                    if ("true".equals(PreferenceUtil.get().getString("allowJoinUrlValue" + App.get().getUserGuid(), ""))) {
                        //展示“我要加盟”按钮
                        setLeftButton();
                    }else{
                        titleView.hideBackButton();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("U_HomeActivity", "U_HomeActivity:---allowJoinUrl判断缓存Exception-->" + e.getMessage());
            }
        }
    }




}
