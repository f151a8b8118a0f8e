/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits the code for checking. A Timer ticks every second and a Handler on the main thread
 * turns each tick into a 60-second "resend" countdown. The countdown's start time is kept in
 * preferences so that reopening the screen resumes it. A code that checks out clears that start
 * time and opens step two with the phone number, the code and the returned sid.
 */
package com.melrevel.wuye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.java_new.TO_Result;
import com.melrevel.wuye.ui.A_TelCodeUI;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码找回 第一步
 *
 */
public class U_PwdFind1Activity extends A_BaseActivity {

    static U_PwdFind1Activity instance;
    /**
     * Lets other screens close this step, for example once the whole recovery flow has finished.
     */
    public static void exit() {
        if (instance != null)
            instance.finish();
    }

    A_TelCodeUI ui;

    /**
     * Seconds elapsed in the current countdown; the timer thread increments it and the handler
     * reads it.
     */
    private int mTime = 0;
    private Timer timer;

    private Dialog progressDialog;

    private String tel;

    /**
     * A fresh send saves the wall-clock start so a recreated screen can pick up the remaining
     * time, then counts from zero.
     */
    private void startTimer() {
        PreferenceUtil.get().setLong("KEY_FIND_PWD_TIMER_START", System.currentTimeMillis());
        startTimer(0);
    }

    /**
     * Starts counting from the given number of elapsed seconds. Any earlier timer is cancelled
     * first, so only one task drives the countdown. The first tick comes after 1 ms and later
     * ticks every 1000 ms.
     */
    private void startTimer(int time) {
        mTime = time;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                mTime++;
                message.what = mTime;
                handler.sendMessage(message);
            }
        };
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(task, 1, 1000);
        ui.buttonSend.setClickable(false);
    }

    /**
     * Runs on the main thread for every tick. Below 60 it shows the seconds left: with mTime 26
     * the label reads "重新发送(34)". At 60 it restores the button and stops the timer.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mTime < 60) {
                ui.setButtonClickable(false);
                ui.buttonSend.setText("重新发送(" + (60 - mTime) + ")");
            } else {
                ui.buttonSend.setText("重新发送");
                ui.setButtonClickable(true);
                timer.cancel();
            }
        };
    };

    /**
     * Besides validating, this saves the trimmed phone number into tel, which both request URLs
     * read.
     */
    private boolean checkTel() {
        tel = ui.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(getContext(), "请输入手机号！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!App.validateMobileNO(tel)) {
            Toast.makeText(getContext(), "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public int initLayoutView() {
        // Published here, the first hook this class overrides, so exit() can reach the screen.
        instance = this;
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (timer != null)
            timer.cancel();
    }

    @Override
    public View initContentView() {
        // Phone number passed in by start(); it may be null or empty.
        tel = getIntent().getStringExtra("tel");

        ui = new A_TelCodeUI(this);
        ui.setTitleText("密码找回");
        ui.editPhone.setVisibility(View.VISIBLE);
        ui.buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkTel()) {
                    return;
                }

                // The send button is disabled before the request so repeated taps cannot send
                // several SMS requests.
                ui.buttonSend.setClickable(false);
                progressDialog.show();

                // The format string receives the phone number; the send request has no body and no
                // token.
                String url = String.format(Constant.resetCodeUrl, tel);
                Log.e("U_PwdFind1Activity", "发送验证码--url--》" + url);
                DataManager.get().requestNewPost(url, null, null, null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        Log.e("U_PwdFind1Activity", "发送验证码成功--onCompleted--》" + dataResult.resultString);
                        startTimer();
                        progressDialog.dismiss();
                        U_PwdFind1Activity.this.toast("短信验证码已发送！");
                    }

                    @Override
                    public void onFail(DataResult dataResult) {
                        Log.e("U_PwdFind1Activity", "发送验证码失败--onFail--》" + dataResult.resultString);
                        if (dataResult.message == null) {
                            dataResult.message = "获取短信验证码失败！";
                        }
                        U_PwdFind1Activity.this.toast(dataResult.message);
                        // A failed send stops any running countdown so the user can retry at once.
                        if (timer != null) {
                            timer.cancel();
                        }
                        ui.buttonSend.setClickable(true);
                        ui.buttonSend.setText("重新发送");
                        progressDialog.dismiss();
                    }
                });
            }
        });

        ui.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkTel()) {
                    return;
                }
                final String code = ui.codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                ui.button.setClickable(false);
                progressDialog.show();

                // The verification URL is the same code URL with the typed code appended, sent as
                // GET.
                String url = String.format(Constant.resetCodeUrl, tel) + code;
                Log.e("U_PwdFind1Activity", "发送重置密码请求--url--》" + String.format(Constant.resetCodeUrl, tel));
                DataManager.get().requestNewGet(url, null, null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        Log.e("U_PwdFind1Activity", "发送重置密码请求成功--onCompleted--》" + dataResult.resultString);
                        TO_Result result = ZDevBeanUtils.json2Bean(dataResult.resultString, TO_Result.class);
                        if (!result.valid) {
                            U_PwdFind1Activity.this.toast("验证码错误或已过期！");
                            progressDialog.dismiss();
                            ui.button.setClickable(true);
                        } else {
                            // Resetting the saved start to 0 means the next visit sees a huge
                            // elapsed time and starts no countdown.
                            PreferenceUtil.get().setLong("KEY_FIND_PWD_TIMER_START", 0);
                            progressDialog.dismiss();
                            ui.button.setClickable(true);
                            // The code reaches step two through a static field, while the phone
                            // number and sid go through start().
                            U_PwdFind2Activity.code = code;
                            U_PwdFind2Activity.start(getContext(), tel, dataResult.sid);
                        }
                    }

                    @Override
                    public void onFail(DataResult dataResult) {
                        Log.e("U_PwdFind1Activity", "发送重置密码请求失败--onFail--》" + dataResult.resultString);
                        if (dataResult.message == null) {
                            dataResult.message = "验证失败！";
                        }
                        U_PwdFind1Activity.this.toast(dataResult.message);
                        // A failed check also ends any countdown, so the send button is usable
                        // again straight away.
                        if (timer != null) {
                            timer.cancel();
                            ui.buttonSend.setText("重新发送");
                            ui.setButtonClickable(true);
                        }
                        ui.button.setClickable(true);
                        progressDialog.dismiss();
                    }
                });
            }
        });

        // Restores an interrupted countdown. Example: a code sent 25 s ago gives left = 25 and
        // counting resumes with 35 s to go. With no saved start (0), the elapsed time is the whole
        // epoch time in seconds, far over 60, so nothing restarts. This must follow building ui,
        // because startTimer changes its buttons.
        long startFrom = PreferenceUtil.get().getLong("KEY_FIND_PWD_TIMER_START", 0);
        long t = System.currentTimeMillis() - startFrom;
        int left = (int) (t / 1000);
        if (left < 60)
            startTimer(left);

        progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
                .setTitle("提示")
                .setMessage("正在提交，请稍后")
                .create();

        // Fills in the number handed over from the login screen only when one was given.
        if (!TextUtils.isEmpty(tel))
            ui.phoneEdit.setText(tel);

        return ui;
    }

    public static void start(Context context, String tel) {
        Intent intent = new Intent(context, U_PwdFind1Activity.class);
        intent.putExtra("tel", tel);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewListener() {

    }

}
