/*
 * Second sign-up step: shows the number the code went to, lets the user resend the code, and
 * submits the number, encoded password and entered code as JSON to Constant.registUrl. A
 * java.util.Timer increments mTime once a second on a background thread and posts a message to a
 * Handler. The Handler updates the resend button's countdown on the main thread and stops the
 * timer at 60. The countdown start is stored in preferences under KEY_FIND_PWD_TIMER_START, so a
 * recreated screen can compute elapsed seconds. On success this screen and RegistActivity's
 * instance are both finished.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.A_TelCodeUI;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistVerifyActivity extends A_BaseActivity {

    private String tel;
    private String psw;
    A_TelCodeUI ui;
    /**
     * Seconds elapsed in the current countdown; written by the timer task and read by the handler.
     */
    private int mTime=0;
    private Timer timer;
    private Dialog progressDialog;
    /**
     * Lets RegistActivity close this screen through exit(); cleared in onDestroy.
     */
    public static RegistVerifyActivity instance;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored and the label uses mTime directly, so mTime 15 shows
            // 45 remaining. At 60 the button is re-enabled and the timer is cancelled so counting
            // stops.
            if (mTime < 60) {
                ui.setButtonClickable(false);
                ui.buttonSend.setText("重新发送(" + (60 - mTime) + ")");
            } else {
                ui.buttonSend.setText("重新发送");
                ui.setButtonClickable(true);
                timer.cancel();
            }
        }
    };

    @Override
    public int initLayoutView() {
        instance = this;
        return -1;
    }

    @Override
    public void initData() {

    }

    /**
     * Static so another screen can close the current instance without holding a reference; does
     * nothing when none exists.
     */
    public static void exit() {
        if (instance != null) {
            instance.finish();
        }
    }

    private void startTimer() {
        // Stores the wall-clock start so a later creation of this screen can resume the countdown
        // at the right second.
        PreferenceUtil.get().setLong("KEY_FIND_PWD_TIMER_START", System.currentTimeMillis());
        startTimer(0);
    }

    /**
     * Counts on from t seconds already elapsed. The old timer is cancelled before a new one is
     * made, so only one task increments mTime. The first tick comes after 1 ms and then every 1000
     * ms, so the label shows 60 - (t + 1) almost at once.
     */
    private void startTimer(int t) {
        mTime = t;
        TimerTask task = new TimerTask() {
            public void run() {

                Message message = new Message();
                mTime ++;
                message.what = mTime;
                handler.sendMessage(message);
            }
        };
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(task, 1, 1000);
        ui.buttonSend.setClickable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (timer != null) timer.cancel();
    }

    @Override
    public View initContentView() {

        // Both extras are put there by start(); psw is the value RegistActivity already encoded.
        tel=getIntent().getStringExtra("tel");
        psw=getIntent().getStringExtra("psw");
        ui=new A_TelCodeUI(this);
        ui.setButtonClickable(true);
        ui.setTitleText("手机号验证");
        ui.button.setText("提交");
        ui.phone.setText("短信验证码已发送至：" + tel);
        ui.phone.setVisibility(View.VISIBLE);
        ui.setBelow(ui.phone,ui.editCode);
        ui.setLeftAlign(ui.phone,ui.editCode);
        ui.buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled during the request: success restarts the countdown, which keeps it
                // disabled, and failure cancels any countdown and re-enables it.
                ui.buttonSend.setClickable(false);
                progressDialog.show();
                DataManager dataManager = DataManager.get();
                String url = Constant.registVerifyCodeUrl + tel;
                dataManager.requestNewPost(url, null, null, null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {

                        // Stores a fresh start time and counts again from zero.
                        startTimer();
                        progressDialog.dismiss();
                        toast("短信验证码已发送！");

                    }

                    @Override
                    public void onFail(DataResult dataResult) {

                        if (dataResult.message == null) dataResult.message = "获取短信验证码失败！";
                        toast(dataResult.message);
                        if (timer != null) timer.cancel();
                        ui.buttonSend.setText("重新发送");
                        ui.setButtonClickable(true);
                        progressDialog.dismiss();
                    }
                });
            }
        });
        ui.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = ui.codeEdit.getText().toString().trim();
                ui.button.setClickable(false);
                progressDialog.show();
                // If building the JSON throws, the request is sent with an empty body.
                String params = "";
                try {
                    JSONObject json = new JSONObject();
                    json.put("mobile", tel);
                    json.put("password", psw);
                    json.put("verifyCode", code);
                    params = json.toString();
                } catch (Exception e) {}
                DataManager dataManager = DataManager.get();
                dataManager.requestNewPost(Constant.registUrl, params, null, null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {

                        Log.e("RegistVerifyActivity", "dataResult-->" + dataResult);
                        // A non-null resultString counts as success; otherwise the resend and
                        // submit buttons are restored so the user can retry.
                        if (dataResult.resultString!=null) {//注册成功！

                            toast("注册成功");
                            // Resetting the start to 0 makes the elapsed-time check on the next
                            // creation come out far above 60.
                            PreferenceUtil.get().setLong("KEY_FIND_PWD_TIMER_START", 0);
                            progressDialog.dismiss();
                            // Also finishes the first step, so back navigation does not return to
                            // the sign-up form.
                            if (RegistActivity.instance != null) {
                                RegistActivity.instance.finish();//关闭注册页面
                            }
                            finish();
                        } else {
                            toast("注册失败");
                            progressDialog.dismiss();
                            if (timer != null) timer.cancel();
                            ui.buttonSend.setText("重新发送");
                            ui.setButtonClickable(true);
                            ui.button.setClickable(true);
                        }

                    }

                    @Override
                    public void onFail(DataResult dataResult) {

                        if (dataResult.message == null) dataResult.message = "注册失败！";
                        toast(dataResult.message);
                        if (timer != null) timer.cancel();
                        ui.buttonSend.setText("重新发送");
                        ui.setButtonClickable(true);
                        ui.button.setClickable(true);
                        progressDialog.dismiss();
                    }
                });
            }
        });

        // Seconds since the stored start. A missing or reset key reads 0, which gives a value far
        // above 60, so no resumed countdown starts. A start 20 s ago gives t = 20 and a countdown
        // from 40.
        long startTime = PreferenceUtil.get().getLong("KEY_FIND_PWD_TIMER_START", 0);
        int t = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (t < 60) startTimer(t);

        // Must exist before either button is tapped, since both click handlers show it.
        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在提交，请稍后").create();
        // Stores a new start time and counts from zero, cancelling any timer started just above.
        startTimer();

        return ui;
    }

    @Override
    public void initViewListener() {

    }


    /**
     * Uses the "tel" and "psw" keys that initContentView reads back.
     */
    public static void start(Context context, String tel, String psw) {
        Intent intent = new Intent(context, RegistVerifyActivity.class);
        intent.putExtra("tel", tel);
        intent.putExtra("psw", psw);
        context.startActivity(intent);
    }
}
