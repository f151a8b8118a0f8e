/*
 * Lets a logged-in user change their password on a form that takes the old password and the new
 * one entered twice. initData runs initView, which sets up the header, masks the three fields and
 * attaches the submit handler, then builds the progress dialog that the handler shows. On submit
 * the input is validated, and MD5 hashes of the old and new passwords are sent with the current
 * token in a PUT request. On success the new hash and the token returned by the server are written
 * into the stored user before the screen finishes. Every failure goes through one error path that
 * shows a message and makes the button clickable again.
 */
package com.melrevel.wuye.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.ui.BaseRelativeLayout;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.MD5Util;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class U_PwdRestActivity extends A_BaseActivity implements View.OnClickListener {

    @BindID(id = R.id.et_person_password)
    private EditText et_person_password;
    @BindID(id = R.id.et_new_password1)
    private EditText et_new_password1;
    @BindID(id = R.id.et_new_password2)
    private EditText et_new_password2;

    @BindID(id = R.id.tv_main_back)
    private TextView tv_head_back;
    @BindID(id = R.id.tv_function)
    private TextView tv_head_function;
    @BindID(id = R.id.tv_main_title)
    private TextView tv_head_title;
    private Dialog progressDialog;

    @Override
    public void initData() {
        initView();
        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在修改，请稍后").create();
    }

    public void initView() {
        tv_head_back.setVisibility(View.VISIBLE);
        tv_head_title.setText("修改密码");
        tv_head_back.setOnClickListener(this);
        tv_head_function.setOnClickListener(this);

        BaseRelativeLayout.setEditPassword(et_person_password);
        BaseRelativeLayout.setEditPassword(et_new_password1);
        BaseRelativeLayout.setEditPassword(et_new_password2);

        final TextView label_pwd_commit = (TextView) findViewById(R.id.button);
        label_pwd_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TO_User user = App.get().getUser_2();
                // Without a stored user the click does nothing, not even a toast, because the
                // success path has to update that user.
                if (user == null) return;

                String oldPwd = et_person_password.getText().toString().trim();
                final String newpwd1 = et_new_password1.getText().toString().trim();
                String newpwd2 = et_new_password2.getText().toString().trim();
                // Trimmed values are put back into the fields so the user sees what will be
                // hashed.
                et_person_password.setText(oldPwd);
                et_new_password1.setText(newpwd1);
                et_new_password2.setText(newpwd2);
                if (TextUtils.isEmpty(oldPwd)) {
                    toast("请输入原密码！");
                    return;
                }
                if (TextUtils.isEmpty(newpwd1)) {
                    toast("请输入新密码！");
                    return;
                }
                if (TextUtils.isEmpty(newpwd2)) {
                    toast("请输入确认密码！");
                    return;
                }
                // Only the new password's length is checked, 6 to 18 characters after trimming;
                // the old password is sent whatever its length.
                if (newpwd1.length() < 6 || newpwd1.length() > 18) {
                    toast("请输入6~18位密码！");
                    return;
                }
                if (!newpwd1.equals(newpwd2)) {
                    toast("两次密码输入不一致！");
                    return;
                }

                // This looks up the same view as label_pwd_commit; it is kept final so the error
                // path can make it clickable again.
                final TextView button = (TextView) findViewById(R.id.button);
                button.setClickable(false);
                progressDialog.show();

                // The new password is hashed once here, and that same hash is both sent and saved
                // on success.
                String pwd1 = MD5Util.encode(oldPwd);
                String pwd2 = MD5Util.encode(newpwd1);

                String bdyStr = null;
                try {
                    JSONObject bdy = new JSONObject();
                    bdy.put("password", pwd2);
                    bdy.put("oldPassword", pwd1);
                    bdyStr = bdy.toString();
                } catch (Exception e) {
                }
                DataManager.get().requestNewPut(Constant.editPswUrl, bdyStr, App.get().getToken(), null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        // Success depends on whether the response parses into a TO_User, not only
                        // on the request completing; a body that cannot be parsed is handed to
                        // onFail.
                        TO_User user1 = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_User.class);
                        if (user1 != null) {
                            TO_User userold = App.get().getUser_2();
                            userold.user.pwd = pwd2;
                            // Only the password hash and the token change; the rest of the stored
                            // user is kept and saved back through setUser.
                            userold.user.token = user1.user.token;
                            App.get().setUser(userold);
                            toast("修改密码成功！");
                            progressDialog.dismiss();
                            finish();
                        } else {
                            onFail(dataResult);
                        }
                    }

                    @Override
                    public void onFail(DataResult dataResult) {
                        onError(dataResult.message);
                    }

                    private void onError(String msg) {
                        // A null message falls back to a generic failure text.
                        if (msg == null) msg ="修改失败！";
                        toast(msg);
                        progressDialog.dismiss();
                        button.setClickable(true);
                    }
                });
            }
        });
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public int initLayoutView() {
        return R.layout.person_alert_password;
    }

    @Override
    public void onClick(View v) {
        // Only the back view has an action here; any other click, including the header function
        // view, does nothing.
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;

            default:
                break;
        }
    }

}
