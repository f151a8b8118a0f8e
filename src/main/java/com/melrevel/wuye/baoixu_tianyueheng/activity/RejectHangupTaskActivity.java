/*
 * Screen for rejecting a hangup task with a written comment. The reject button checks that a
 * comment was entered, then opens a confirmation dialog naming the task id. The dialog's OK button
 * sends the comment and task GUID through SiLinDataManager.rejectHangupTask. Both ids come from
 * intent extras read in onCreate. A successful result broadcasts the action "TaskStatusChanged
 * refresh" and finishes; other results and errors show a toast and leave the screen open.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevel.wuye.baoixu_tianyueheng.data.HangupResult;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.silinkeji.wuguan.R;

public class RejectHangupTaskActivity extends Activity implements View.OnClickListener {

    private final String TAG = RejectHangupTaskActivity.class.getSimpleName();

    private EditText rejectCommentView;

    private AlertDialog rejectHangupConfirmationDialog;
    private String taskGuid;
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_hangup);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        initView();
        hideKeyboard();
        // The extras are read after the views are set up, which is enough because they are used
        // only once a button is tapped.
        taskGuid = getIntent().getStringExtra("taskGuid");
        taskId = getIntent().getStringExtra("taskId");
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_main_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_main_title)).setText(getString(R.string.reject_hangup_task));
        rejectCommentView = findViewById(R.id.edit_reject_hangup_comment);
        findViewById(R.id.btn_reject_hangup).setOnClickListener(this);
    }

    /**
     * Making the root container focusable in touch mode lets it hold focus instead of the comment
     * field.
     */
    private void hideKeyboard() {
        RelativeLayout ctn = findViewById(R.id.container);
        ctn.setFocusable(true);
        ctn.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reject_hangup:
                // Only an empty comment triggers the warning; whitespace-only text is not empty
                // for TextUtils.isEmpty and goes on to confirmation.
                if (rejectCommentView.getText() == null || TextUtils.isEmpty(rejectCommentView.getText().toString())) {
                    Toast.makeText(this, getString(R.string.warring_reject_hangup_comment), Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmationDialog();
                }
                break;
            case R.id.tv_main_back:
                finish();
                break;
        }
    }

    /**
     * Reuses the dialog_payinsure layout, with its amount text view holding the question. A new
     * dialog replaces the field on each call, so hideDialog dismisses the latest one.
     */
    private void showConfirmationDialog() {
        View dialogPayView = LayoutInflater.from(this).inflate(R.layout.dialog_payinsure, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setView(dialogPayView);
        rejectHangupConfirmationDialog = builder.create();
        rejectHangupConfirmationDialog.setCancelable(true);
        rejectHangupConfirmationDialog.setCanceledOnTouchOutside(true);
        rejectHangupConfirmationDialog.show();

        TextView tvPayAmount = dialogPayView.findViewById(R.id.payAmoutId);
        Button btnCancel = (Button) dialogPayView.findViewById(R.id.btn_cancelId);
        Button btnOK = (Button) dialogPayView.findViewById(R.id.btn_okId);
        tvPayAmount.setText("是否驳回挂账: #" + taskId);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectHangupConfirmationDialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling OK stops a second reject request while the first is pending; either
                // callback then dismisses the dialog.
                v.setEnabled(false);
                rejectHangupTask();
            }
        });
    }

    private void rejectHangupTask() {
        SiLinDataManager.get().rejectHangupTask(rejectCommentView.getText().toString(), taskGuid, new OnDataFetchListener<HangupResult>() {
            @Override
            public void onCompleted(HangupResult result) {
                hideDialog();
                // A null result only closes the dialog and shows no message.
                if (result == null) {
                    return;
                }

                if (result.isOk()) {
                    Toast.makeText(RejectHangupTaskActivity.this, "驳回挂账成功！", Toast.LENGTH_SHORT).show();
                    // Receivers must match this plain action string exactly.
                    sendBroadcast(new Intent("TaskStatusChanged refresh"));
                    finish();
                } else {
                    Toast.makeText(RejectHangupTaskActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(DataResult errorResult) {
                hideDialog();
                // Shows errorMsg from the error result; a null errorResult shows nothing.
                if (errorResult != null) {
                    Toast.makeText(RejectHangupTaskActivity.this, errorResult.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void hideDialog() {
        if (rejectHangupConfirmationDialog != null) {
            rejectHangupConfirmationDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still open so it does not outlive the activity's window.
        super.onDestroy();
        hideDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
