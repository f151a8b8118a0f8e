/*
 * Drives phone-and-password sign-in and then hands off to the main screen. A tap on the button
 * runs login(), which checks the input, posts the MD5 of the password and builds a TO_User from
 * the reply. loadPermissionNet() and loadOrganization() then add role and organization data to
 * that same user. onLogined() stores the user in App and opens the main page. Any failing step
 * goes to onError(), which closes the progress dialog and makes the button tappable again.
 * onResume() skips all of this when App already holds or can load a user.
 */
package com.melrevel.wuye.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.RegistVerifyActivity;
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
import com.melrevel.wuye.ui.A_LoginUI;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.Logger;
import com.melrevel.wuye.utils.MD5Util;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.StringUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.melrevel.wuye.views.NormalDialogFragment;
import com.silinkeji.wuguan.R;

import org.json.JSONObject;

import java.util.List;

/**
 * 登录页面
 *
 */
public class U_LoginActivity extends A_BaseActivity implements DialogInterface.OnDismissListener {

    /**
     * Static handle to the live login screen; onDestroy clears it only while it still points at
     * this object, so an older screen being destroyed does not wipe a newer one.
     */
    public static U_LoginActivity instance; // 当前实例
    private EditText et_tel, et_password;
    private LinearLayout layout;
    private A_LoginUI ui;
    private Dialog progressDialog;
    /**
     * User built up across the chained login callbacks; it stays partly filled until onLogined
     * hands it to App.
     */
    private TO_User user;

    private static final int REQUEST_PERMISSIONS_CODE = 1000;

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() { // 退出主页面
        // Leaving login also closes the home screen behind it, so going back does not reveal pages
        // that need a signed-in user.
        if (U_HomeActivity.currentActivity != null)
            U_HomeActivity.currentActivity.finish();
        super.onBackPressed();
    }

    @Override
    public int initLayoutView() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View initContentView() {
        // Published here because content creation is the earliest point the screen exists for
        // other classes.
        instance = this;
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TitleView titleView = new TitleView(this);
        layout.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setText("登录");
        titleView.hideBackButton();

        ui = new A_LoginUI(this);
        ui.button.setText("登录");
        ui.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        ui.find.setVisibility(View.VISIBLE);
        ui.find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever phone number is typed so far is passed on, so the recovery page can
                // show it already filled in.
                String tel = et_tel.getText().toString();
                U_PwdFind1Activity.start(getContext(), tel);
            }
        });

        // INVISIBLE rather than GONE keeps the registration link's space in the layout while
        // hiding it.
        ui.regist.setVisibility(View.INVISIBLE);

        // Field 0 of the shared edit list is the phone and field 1 the password; login() and
        // onResume read these two references.
        et_tel = ui.editListView.getEditText(0);
        et_password = ui.editListView.getEditText(1);

        layout.addView(ui, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
                .setTitle("提示")
                .setMessage("正在登录，请稍后")
                .create();

        Constant.getPhoneInfo(getApplicationContext());

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the last phone number that signed in successfully, which login() saves under the
        // same key; this is empty the first time.
        String wuguanUserTel = PreferenceUtil.get().getString("KEY_LOGINED_USER_TEL", "");
        et_tel.setText(wuguanUserTel);

        // The in-memory user is checked first; loadUser() runs only when it is null, and either
        // one being present skips the login form.
        if (App.get().getUser_2() != null || App.get().loadUser() != null) { // 登录用户不为空，直接进入主页面
            startMainPageWithoutLocationReport();
        }
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 起始初加载
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, U_LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Checks run in order (empty phone, phone format, empty password, length) and stop at the
     * first failure, focusing the field at fault. Only after all pass is the button disabled, so a
     * second tap cannot start a parallel login.
     */
    public void login() {
        final String tel = et_tel.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            toast("请输入手机号码!");
            et_tel.requestFocus();
            return;
        }

        if (!App.validateMobileNO(tel)) {
            toast("请输入正确的手机号码!");
            et_tel.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            toast("请输入密码!");
            et_password.requestFocus();
            return;
        }

        // Passwords are trimmed first, so "  abc123  " counts as 6 characters and passes; 5 or 19
        // characters are refused here without any network call.
        if (pwd.length() < 6 || pwd.length() > 18) {
            toast("密码错误！");
            et_password.requestFocus();
            return;
        }

        progressDialog.show();
        ui.button.setClickable(false);

        // Only the MD5 digest leaves the device; the same digest is later kept as user.user.pwd.
        final String password = MD5Util.encode(pwd);
        // The phone number is appended to the path, while the body carries only {"password":
        // digest}.
        String url = Constant.loginUrl + tel;
        String data = null;
        try {
            JSONObject object = new JSONObject();
            object.put("password", password);
            data = object.toString();
        } catch (Exception e) {
        }

        DataManager.get().requestNewPost(url, data, null, null, new DataListener() {

            @Override
            public void onCompleted(DataResult dataResult) {
                LOG.test("登录成功！");
                // A reply that does not parse into TO_User is routed to onFail, so the user sees
                // the server message and can retry.
                user = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_User.class);
                if (user == null) {
                    onFail(dataResult);
                    return;
                }

                // Starts the next step in the chain; the fields below are filled on the same user
                // object that this step's callbacks later extend.
                loadPermissionNet(); // 请求用户权限

                PreferenceUtil.get().setString("KEY_LOGINED_USER_TEL", tel);
                PreferenceUtil.get().setString("wuguanLoginToken", user.user.token);
                user.uid = user.user.uid;
                user.user.pwd = password;
                if (!TextUtils.isEmpty(user.user.avatar)) {
                    // Appending the current millis makes the avatar URL differ on every login,
                    // e.g. "a.png" becomes "a.png?time=1700000000000".
                    user.user.avatar = user.user.avatar + "?time=" + System.currentTimeMillis();
                }
                user.tel = tel;

            }

            @Override
            public void onFail(DataResult dataResult) {
                U_LoginActivity.this.onError(dataResult.message);
            }
        });
    }

    /**
     * 加载用户权限
     */
    private void loadPermissionNet() {
        String body = null;
        try {
            String[] subSystem = {"chime", "community"};
            SubSystem entity = new SubSystem(subSystem);
            body = JSON.toJSONString(entity);
            Log.e("U_LoginActivity", "更新用户权限body----->" + body);
        } catch (Exception e) {

        }

        DataManager.get().requestNewPost(Constant.staffPermisson, body, user.user.token, null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("U_LoginActivity", "更新用户权限 成功----->" + dataResult.resultString);
                // The refresh time is recorded only when the server answers, before the body is
                // checked.
                PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME", System.currentTimeMillis());
                TO_Permission permissions = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_Permission.class);
                Log.e("U_LoginActivity", "--刷新权限permissions---》" + permissions);
                if (permissions != null) {
                    // 保存用户权限
                    user.permission = permissions;
                    if (permissions.roles != null && permissions.roles.length > 0) {
                        // When several roles come back, the first one becomes the user's role; an
                        // empty or missing array leaves userRole unchanged.
                        user.userRole = permissions.roles[0];
                    }
                } else {
                    // A body that does not parse counts as a failure and ends the chain with
                    // "获取权限失败！".
                    onFail(dataResult);
                    return;
                }
                // 去请求获取登录机构信息
                loadOrganization();
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("U_LoginActivity", "更新用户权限失败！" + dataResult.errorMsg);
                U_LoginActivity.this.onError("获取权限失败！");
            }
        });
    }

    /**
     * Third step: reads the organization list with the token. If it does not parse or has no
     * usable entry, login finishes without organization data. Otherwise the first usable
     * organization's permissions are fetched before onLogined runs.
     */
    private void loadOrganization() {
        DataManager.get().requestNewGet(Constant.organizationUrl,
                user.user.token, null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        Logger.d(dataResult.resultString);
                        // An empty body is treated as an error and shows errorMsg, while a body
                        // that does not parse still counts as a completed login.
                        if (StringUtil.isEmpty(dataResult.resultString)) {
                            onFail(dataResult);
                            return;
                        }

                        OrganizationEntity organizationEntity = ZDevBeanUtils.json2Bean(dataResult.resultString, OrganizationEntity.class);
                        if (organizationEntity == null) {
                            onLogined();
                            return;
                        }
                        OrganizationEntity.OrganizationRole canUseOrganization = organizationEntity.firstUsable();

                        if (canUseOrganization == null) {
                            onLogined();
                            return;
                        }
                        user.organizationEntity = organizationEntity;
                        // The request is scoped by the guid of the first usable organization and
                        // signed with the same session token.
                        RequestOrganizationPermission.newInstance(canUseOrganization.getOrganizationGuid())
                                .setCallback(new RequestOrganizationPermission.Callback() {
                                    @Override
                                    public void onSuccess(OrganizationPermissionEntity organizationPermissionEntity) {
                                        user.organizationPermissionEntity = organizationPermissionEntity;
                                        onLogined();
                                    }

                                    @Override
                                    public void onFailed(RequestOrganizationPermission.ErrorMsg msg) {
                                        U_LoginActivity.this.onError(msg.getMsg());
                                    }
                                })
                                .request(user.user.token);
                    }

                    @Override
                    public void onFail(DataResult dataResult) {
                        U_LoginActivity.this.onError(dataResult.errorMsg);
                    }
                });
    }

    /**
     * Scans every running service, since Integer.MAX_VALUE sets no limit on the list size, and
     * compares each class name with serviceName.
     */
    private void stopUpLocationService(String serviceName) {
        ActivityManager myManager = (ActivityManager) getSystemService
                (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (serviceName.equals(runningService.get(i).service.getClassName())) {
                stopService(new Intent(U_LoginActivity.this, UpLoadLocationService.class));
            }
        }
    }

    /**
     * Same navigation as startMainPageWithoutLocationReport, but App.get().init() runs first.
     */
    private void startMainPageWithLocationReport() {
        App.get().init();
        if (RegistVerifyActivity.instance != null) {
            RegistVerifyActivity.instance.finish();
        }
        if (U_HomeActivity.currentActivity != null) {
            U_HomeActivity.currentActivity.onRefresh();
        }
        // A new main activity is started only when none is live; an existing one is reused and
        // login just closes over it.
        if (NewMainActivity.newMainActivity == null) {
            startActivity(new Intent(U_LoginActivity.this, NewMainActivity.class));
        }
        finish();
    }

    private void startMainPageWithoutLocationReport() {
        if (RegistVerifyActivity.instance != null) {
            RegistVerifyActivity.instance.finish();
        }
        if (U_HomeActivity.currentActivity != null) {
            U_HomeActivity.currentActivity.onRefresh();
        }
        if (NewMainActivity.newMainActivity == null) {
            startActivity(new Intent(U_LoginActivity.this, NewMainActivity.class));
        }
        finish();
    }

    private boolean checkPermissions() {
        // Below API 23 permissions are granted at install time, so this is true; on newer systems
        // all three permissions must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                                == PackageManager.PERMISSION_GRANTED);
    }

    private void showReasonForRequestingPermission() {
        // Records that the explanation was shown before the dialog appears.
        PreferenceUtil.get().setBoolean("KEY_LOCATION_PERMISSION_HAS_BEEN_REQUIRED", true);
        NormalDialogFragment
                .newInstance(getText(R.string.location_require_notify).toString())
                .show(getFragmentManager(), "notice");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing any dialog that reports to this listener, such as the explanation above,
        // triggers the system permission request.
        requestPermissions();
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // An empty result array returns without opening any page.
                if (grantResults == null || grantResults.length == 0) {
                    return;
                }
                // Only the first entry, coarse location, decides which path is taken; the results
                // for fine location and phone state are not checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startMainPageWithLocationReport();
                } else {
                    startMainPageWithoutLocationReport();
                }
                break;
        }
    }

    public void onLogined() {
        toast("登录成功，欢迎回来！");
        // The user is stored before navigating, so the main page and the next onResume find it
        // through App.
        App.get().setUser(user);
        progressDialog.dismiss();
        startMainPageWithoutLocationReport();
    }

    private void onError(String msg) {
        LOG.test("登录失败");
        // A null message falls back to a generic text, so the toast is never blank.
        if (msg == null)
            msg = "登录失败！";
        toast(msg);
        progressDialog.dismiss();
        // Makes the login button tappable again; login() turned it off before sending.
        ui.button.setClickable(true);
    }

}
