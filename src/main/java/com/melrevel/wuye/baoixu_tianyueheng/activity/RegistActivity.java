/*
 * Collects a phone number and password for sign-up, checks them locally, and posts a code request
 * to Constant.registVerifyCodeUrl with the number appended. On success it opens
 * RegistVerifyActivity with the number and the MD5Util-encoded password. The static instance field
 * lets RegistVerifyActivity finish this screen after registration succeeds, and onBackPressed here
 * finishes the verify screen through its exit method. While a request is in flight the progress
 * dialog is shown and the button is unclickable, and both callback paths undo that.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.A_LoginUI;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.MD5Util;

public class RegistActivity extends A_BaseActivity {

    private A_LoginUI ui;
    private EditText et_tel;
    private EditText et_password;

    private LinearLayout layout;
    private Dialog progressDialog;
    /**
     * Set in initLayoutView and cleared in onDestroy only if it still points to this object, so
     * destroying an older instance does not wipe a newer one's reference.
     */
    static RegistActivity instance;

    @Override
    public int initLayoutView() {
        instance = this;
        return -1;
    }

    @Override
    public void onBackPressed() {
        // If a verify screen still exists, it is finished along with this one, so neither is left
        // behind.
        if (RegistVerifyActivity.instance != null) {
            //手机号验证已生成
            RegistVerifyActivity.exit();//手机号验证页面一块退出！
        }
        super.onBackPressed();

    }

    @Override
    public void initData() {

    }

    @Override
    public View initContentView() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TitleView titleView = new TitleView(this);
        layout.addView(titleView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setText("注册");

        ui = new A_LoginUI(this);
        ui.button.setText("下一步");
        ui.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
        // Field 0 of the shared login form holds the phone number and field 1 holds the password.
        et_tel = ui.editListView.getEditText(0);
        et_password = ui.editListView.getEditText(1);
        layout.addView(ui,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Built once here and reused by every regist call, so regist relies on initContentView
        // having run first.
        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在发送验证码，请注意查看").create();

        return layout;
    }



    @Override
    public void initViewListener() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RegistActivity.class);
        context.startActivity(intent);
    }

    /**
     * Checks run in order and stop at the first failure, focusing the field at fault: empty
     * number, a number App.validateMobileNO rejects, empty password, then a trimmed password
     * length outside 6 to 18. For example, a 5-character password is rejected and an 18-character
     * one passes.
     */
    public void regist() {

        final String tel = et_tel.getText().toString().trim();
        String psw = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            toast("请输入手机号码!");
            et_tel.requestFocus();
            return;
        } else if (!App.validateMobileNO(tel)) {
            toast("请输入正确的手机号码!");
            et_tel.requestFocus();
            return;
        } else if (TextUtils.isEmpty(psw)) {
            toast("请输入密码!");
            et_password.requestFocus();
            return;
        } else if (!(psw.length() >= 6 && psw.length() <= 18)) {
            toast("密码错误！");
            et_password.requestFocus();
            return;
        }

        progressDialog.show();
        // Blocks repeated taps so only one code request is pending; both callbacks make the button
        // clickable again.
        ui.button.setClickable(false);
        // The plain password is used only for the checks above; the value passed on is
        // MD5Util.encode's result.
        final String psw1 = MD5Util.encode(psw);
        DataManager dataManager = DataManager.get();
        String url = Constant.registVerifyCodeUrl + tel;
        dataManager.requestNewPost(url, null, null, null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {

                LOG.test("获取验证码成功！" + dataResult.resultString);
                progressDialog.dismiss();
                ui.button.setClickable(true);

                // The verify screen gets the number and encoded password and sends them with the
                // code in the registration request.
                RegistVerifyActivity.start(getContext(), tel, psw1);

            }

            @Override
            public void onFail(DataResult dataResult) {

                onError(dataResult.message);
                LOG.test("获取验证码失败！" + dataResult.message);
            }
        });
    }

    /**
     * Shared failure path: uses a generic message when the server gave none, then hides the dialog
     * and re-enables the button.
     */
    private void onError(String message) {
        LOG.test("注册失败");
        toast(message == null ? "注册失败！" : message);
        progressDialog.dismiss();
        ui.button.setClickable(true);
    }


}
