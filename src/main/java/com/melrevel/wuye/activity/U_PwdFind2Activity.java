/*
 * Second step of password recovery: the user enters a new password twice, the code checks it, and
 * it sends the MD5 hash with the reset code to a URL built from the phone number. start packs tel
 * and sid into the intent. initContentView reads them back, builds the A_ResetUI form and wires
 * its button to resetPwd. The static code field is shared by every instance and must hold the
 * reset code before the button is pressed. On success the phone number is stored, the first step
 * is closed through U_PwdFind1Activity.exit, and this screen finishes.
 */
package com.melrevel.wuye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.A_ResetUI;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.MD5Util;
import com.melrevel.wuye.utils.PreferenceUtil;

import org.json.JSONObject;

public class U_PwdFind2Activity extends A_BaseActivity {
    private String tel;
    private String sid;
    private A_ResetUI ui;
    private EditText et_pwd1;
    private EditText et_pwd2;
    private Dialog progressDialog;
    public static String code;

    @Override
    public int initLayoutView() {
        // Returns a layout-params constant instead of a layout resource; the content for this
        // screen is the view that initContentView returns.
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public View initContentView() {
        tel=getIntent().getStringExtra("tel");
        sid=getIntent().getStringExtra("sid");

        ui=new A_ResetUI(this);
        // resetPwd reads field 0 as the password and field 1 as its confirmation.
        et_pwd1=ui.editListView.getEditText(0);
        et_pwd2=ui.editListView.getEditText(1);
        ui.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetPwd();
            }
        });

        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在提交，请稍后").create();
        return ui;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewListener() {

    }

    public void resetPwd(){
        String pwd1=et_pwd1.getText().toString().trim();
        String pwd2=et_pwd2.getText().toString().trim();
        // The trimmed text is written back so the fields show exactly what is validated and
        // hashed; leading or trailing spaces never reach the server.
        et_pwd1.setText(pwd1);
        et_pwd2.setText(pwd2);
        if(TextUtils.isEmpty(pwd1)){
            Toast.makeText(getContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(pwd2)){
            Toast.makeText(getContext(), "请输入确认密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first entry's trimmed length is checked, and the equality test below extends
        // the rule to the second. For example, "abc12" (5 characters) is rejected and "abc123" (6)
        // passes.
        if (pwd1.length() < 6 || pwd1.length() > 18) {
            toast("请输入6~18位密码！");
            return;
        }
        if(!pwd1.equals(pwd2)){
            toast("两次密码输入不一致！");
            return;
        }
        // The button is made unclickable before the request so a second tap cannot send a
        // duplicate reset; onFail makes it clickable again, while success finishes the activity.
        progressDialog.show();
        ui.button.setClickable(false);

        String pwd=MD5Util.encode(pwd1);
        String bdyStr = null;
        try {
            JSONObject bdy = new JSONObject();
            bdy.put("password", pwd);
            bdy.put("resetCode", code);
            bdyStr = bdy.toString();
        } catch (Exception e) {
        }

        String url = String.format(Constant.setPswUrl,tel);
        Log.e("U_PwdFind1Activity","U_PwdFind2Activity-修改密码url-》"+url);
        DataManager.get().requestNewPut(url, bdyStr,null,null,new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("U_PwdFind1Activity","U_PwdFind2Activity-修改密码onCompleted-》"+dataResult.resultString);
                progressDialog.dismiss();
                PreferenceUtil.get().setString("KEY_LOGINED_USER_TEL", tel);
                toast("密码重置成功！");
                // The first recovery step is told to exit before this one finishes, so both
                // screens close together.
                U_PwdFind1Activity.exit();
                finish();
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("U_PwdFind1Activity","U_PwdFind2Activity-修改密码onCompleted-》"+dataResult.resultString);
                // A null server message is replaced by a generic failure text so the toast always
                // has text.
                if (dataResult.message == null) dataResult.message = "重置密码失败！";
                toast(dataResult.message);
                ui.button.setClickable(true);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * initContentView reads both extras back; tel becomes part of the reset URL.
     */
    public static void start(Context c,String tel,String sid){
        Intent intent=new Intent(c,U_PwdFind2Activity.class);
        intent.putExtra("tel",tel);
        intent.putExtra("sid",sid);
        c.startActivity(intent);
    }
}
