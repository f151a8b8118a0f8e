/*
 * Refreshes cached user permissions and the join-permission flag, asking the server only when a
 * local cache is missing or too old. checkPermission uses the timestamp checked by isPermissionOut
 * and, when it is stale, fires the staff-permission request and the organization-permission
 * request. Each callback writes into the user object taken from App, saves it back, and asks
 * WorkFragment.workFragment, when set, to redraw its buttons. ifAllowJoin reads a per-user
 * timestamp string from preferences and either calls getAllowJoin or reuses the cached
 * "allowJoinUrlValue" result. checkIsCompany hands off to CheckIsCompanyUtils when no staff flag
 * exists.
 */
package com.melrevel.wuye.baoixu_tianyueheng.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.OrganizationEntity;
import com.melrevel.wuye.data.OrganizationPermissionEntity;
import com.melrevel.wuye.data.SubSystem;
import com.melrevel.wuye.data.TO_Permission;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.fragment.WorkFragment;
import com.melrevel.wuye.network.RequestOrganizationPermission;
import com.melrevel.wuye.utils.CheckIsCompanyUtils;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 类说明   判断是否有缓存，无缓存则自动请求数据
 */
public class CommonCheckCacheDataUtils {

    /**
     * Log tag used by most log calls in this class; the organization-permission failure logs under
     * its own tag.
     */
    public final static String TAG = "CommonCheckCache";

    /**
     * Whole days a cached allowJoin timestamp stays usable in ifAllowJoin; only a gap of more than
     * this forces a new request.
     */
    public final static int CHACE_TIME_DAY = 7;  //缓存时间7天


    /**
     * 1.判断本地权限缓存是否过期，过期则重新请求权限
     */
    public static void checkPermission() {
        // The two requests are independent and may finish in either order; each one saves the
        // shared user object through App.get().setUser.
        if (isPermissionOut()) {
            loadPermissionNet();
            loadOrganizationPermission();
        }

    }

    /**
     * Posts the serialized subsystem list with the user's token and stores the parsed
     * TO_Permission on the current user.
     */
    public static void loadPermissionNet() {
        final TO_User user = App.get().getUser_2();
        if (user == null)
            return;
        // If serialization throws, subSystem stays null and the request is still sent with that
        // null body.
        String subSystem = null;
        try {
            String[] str = new String[]{"chime", "community"};
            SubSystem subSystema = new SubSystem(str);
            subSystem = JSON.toJSONString(subSystema);
            Log.e(TAG, "CommonCheckCacheDataUtils---loadPermissionNet-->" + subSystem);

        } catch (Exception e) {
        }
        DataManager.get().requestNewPost(Constant.staffPermisson, subSystem, user.user.token, null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                Log.e(TAG, "---CommonCheckCacheDataUtils---loadPermissionNet-onCompleted->" + result.resultString);
                // The refresh time is stored before parsing, so even an unparseable response
                // restarts the expiry window checked by isPermissionOut.
                PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME", System.currentTimeMillis());
                TO_Permission to = ZDevBeanUtils.json2Bean(result.resultString, TO_Permission.class);
                Log.e(TAG, "--CommonCheckCacheDataUtils-loadPermissionNet--onCompleted  解析后to--》" + to);

                // A null parse result is routed to onFail, which only logs.
                if (to == null) {
                    onFail(result);
                    return;
                }
                user.permission = to;
                // The first role becomes the user's current role; a missing or empty roles array
                // leaves userRole unchanged.
                if (to.roles != null && to.roles.length > 0) {
                    user.userRole = to.roles[0];
                }
                App.get().setUser(user);
                if (WorkFragment.workFragment != null) WorkFragment.workFragment.freshWorkButton();

            }

            @Override
            public void onFail(DataResult result) {
                Log.e(TAG, "CommonCheckCacheDataUtils-loadPermissionNet---onFail更新用户权限失败！" + result.errorMsg);
            }
        });
    }

    /**
     * Fetches permissions for the user's first organization only; it returns early without a user
     * or an organization.
     */
    private static void loadOrganizationPermission() {
        final TO_User user = App.get().getUser_2();
        if (user == null)
            return;
        OrganizationEntity.OrganizationRole firstOrganization = user.firstOrganization();
        if (firstOrganization == null)
            return;

        RequestOrganizationPermission.newInstance(firstOrganization.getOrganizationGuid())
                .setCallback(new RequestOrganizationPermission.Callback() {
                    @Override
                    public void onSuccess(OrganizationPermissionEntity entity) {
                        user.organizationPermissionEntity = entity;
                        App.get().setUser(user);
                        if (WorkFragment.workFragment != null) WorkFragment.workFragment.freshWorkButton();

                    }

                    @Override
                    public void onFailed(RequestOrganizationPermission.ErrorMsg msg) {
                        Log.e("U_HomeActivity", "U_HomeActivity--更新用户权限失败！" + msg.getMsg());
                    }
                }).request(user.user.token);
    }


    public static void ifAllowJoin() {
        // Key is per user guid; the value is the time of the last negative answer in "yyyy-MM-dd
        // HH:mm:ss", or "" when absent or cleared.
        String allowJoin = PreferenceUtil.get().getString("allowJoinUrl_" + App.get().getUserGuid(), "");

        Log.e(TAG, "CommonCheckCacheDataUtils---ifAllowJoin---App.get().allowJoinUrl()=====>" + App.get().getUserGuid() + "====allowJoinUrl----cacheTime--->" + allowJoin);
        if ("".equals(allowJoin)) {
            Log.e(TAG, "CommonCheckCacheDataUtils--ifAllowJoin-没有缓存-直接判断资质认证状态---->");
            getAllowJoin();  //直接判断资质认证状态

        } else {
            try {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                date = format.parse(allowJoin);
                Date date2 = null;

                // Formatting and reparsing now drops milliseconds, so both dates have the same
                // second precision.
                date2 = format.parse(format.format(new Date()));         //今天的日期
                long diff = date2.getTime() - date.getTime();
                // Integer division truncates to whole days: a stamp 8 days 3 hours old gives 8,
                // which exceeds 7 and refetches, while 7 days 23 hours gives 7 and keeps the
                // cache. Math.abs also treats a future stamp by its distance.
                long days = diff / (1000 * 60 * 60 * 24);
                Log.e(TAG, "--缓存天数-days-->" + Math.abs(days));
                if (Math.abs(days) > CHACE_TIME_DAY) {         //取缓存时间7天
                    Log.e(TAG, "CommonCheckCacheDataUtils-ifAllowJoin--allowJoinUrl---取缓存时间》" + CHACE_TIME_DAY + "天--->" + Math.abs(days));
                    // Clearing the stamp first means a failed request leaves no old timestamp
                    // behind.
                    PreferenceUtil.get().setString("allowJoinUrl_" + App.get().getUserGuid(), "");
                    getAllowJoin();
                } else {
                    // The value key has no underscore, unlike the timestamp key; only the string
                    // "true" shows the join button.
                    if ("true".equals(PreferenceUtil.get().getString("allowJoinUrlValue" + App.get().getUserGuid(), ""))) {
                        if (WorkFragment.workFragment != null) WorkFragment.workFragment.freshJoinButton(true);

                    } else {
                        if (WorkFragment.workFragment != null) WorkFragment.workFragment.freshJoinButton(false);
                    }
                }
            } catch (Exception e) {
                // A malformed stored time is only logged; on this call neither a request nor a
                // button refresh happens.
                e.printStackTrace();
                Log.e(TAG, "CommonCheckCacheDataUtils:-allowJoinUrl--allowJoinUrl判断缓存Exception-->" + e.getMessage());
            }

        }
    }

    /**
     * GETs the allowJoin flag with the app token and updates the join button or the cache.
     */
    public static void getAllowJoin() {
        DataManager.get().requestNewGet(Constant.allowJoinUrl, App.get().getToken(), null, new DataListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onCompleted(DataResult result) {
                Log.e(TAG, "gCommonCheckCacheDataUtils---onCompleted-！---" + result.resultString);
                // A null response body is ignored with no UI change.
                if (result.resultString != null) {
                    try {
                        JSONObject json = new JSONObject(result.resultString);
                        // A missing "allowJoin" key throws, and the exception is only printed
                        // below.
                        boolean jsonbuy = json.getBoolean("allowJoin");
                        // A positive answer updates the button but is never cached, so the next
                        // ifAllowJoin finds no stamp and asks again.
                        if (jsonbuy) {
                            if (WorkFragment.workFragment != null) WorkFragment.workFragment.freshJoinButton(true);

                        } else {
                            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date d = new Date();
                            // Stores the current time and "false" so ifAllowJoin can reuse this
                            // negative answer for up to CHACE_TIME_DAY days.
                            String time = dataFormat.format(d);
                            PreferenceUtil.get().setString("allowJoinUrl_" + App.get().getUserGuid(), time);
                            PreferenceUtil.get().setString("allowJoinUrlValue" + App.get().getUserGuid(), jsonbuy + "");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult result) {
                Log.e(TAG, "CommonCheckCacheDataUtils  getAllowJoin-onFail！---" + result.resultString);
                // A failed request clears both keys and hides the join button.
                PreferenceUtil.get().setString("allowJoinUrl_" + App.get().getUserGuid(), "");
                PreferenceUtil.get().setString("allowJoinUrlValue" + App.get().getUserGuid(), "");
                if (WorkFragment.workFragment != null) WorkFragment.workFragment.freshJoinButton(false);
            }
        });
    }

    public static void checkIsCompany() {
        // A null staff flag means no cached answer, so the network lookup starts on a new
        // CheckIsCompanyUtils instance.
        if (CheckIsCompanyUtils.isCompanyStaff() == null) {  //没有员工标识则需要获取缓存
            Log.e(TAG, "--checkIsCompany---null-");
            CheckIsCompanyUtils my = new CheckIsCompanyUtils();
            my.getIsCompanyNet();
        }

    }

    /**
     * 2.用户权限本地缓存是否过期
     */
    public static boolean isPermissionOut() {
        Log.e(TAG, "--CommonCheckCacheDataUtils-----isPermissionOut------>");
        // Defaults to 0 when never refreshed, so the first check always reports expired.
        long oldTime = PreferenceUtil.get().getLong("KEY_LAST_REFRESHPERMISSION_TIME", 0l);
        // 8640000 ms is 2.4 hours, so permissions count as stale once the last refresh is older
        // than that.
        return (System.currentTimeMillis() - oldTime) > 8640000L;
    }


}
