/*
 * Collects a free-text progress note for a suspended task and submits it once the user confirms.
 * onCreate reads taskGuid and taskId from the launching intent. The report button checks that the
 * note is not empty, then opens a confirmation dialog whose OK button calls reportHangupProgress
 * through SiLinDataManager. The dialog is kept in a field so both result callbacks and onDestroy
 * can dismiss it. On success the screen broadcasts a task-status refresh and closes; on a server
 * or request error it stays open and shows the message.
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

public class ReportHangupProgressActivity extends Activity implements View.OnClickListener {
    private final String TAG = ReportHangupProgressActivity.class.getSimpleName();
    private EditText taskProgressView;
    /**
     * taskGuid identifies the task to the server; taskId is only shown in the confirmation text.
     */
    private String taskGuid;
    private String taskId;
    /**
     * Replaced on each showConfirmationDialog call, so hideDialog dismisses only the most recent
     * dialog.
     */
    private AlertDialog reportConfirmationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_hangup_progress);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        initView();
        hideKeyboard();
        taskGuid = getIntent().getStringExtra("taskGuid");
        taskId = getIntent().getStringExtra("taskId");
    }

    private void initView() {
        TextView backView = (TextView) findViewById(R.id.tv_main_back);
        backView.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_main_title);
        titleView.setText(getString(R.string.hangup_progress));
        taskProgressView = (EditText) findViewById(R.id.edit_task_progress);
        Button reportBtn = (Button) findViewById(R.id.btn_report_hangup_progress);
        reportBtn.setOnClickListener(this);
    }

    /**
     * Making the root container focusable in touch mode gives the screen a focus target other than
     * the note field, so the field does not take focus when the screen opens.
     */
    private void hideKeyboard() {
        RelativeLayout containerView = (RelativeLayout) findViewById(R.id.container);
        containerView.setFocusable(true);
        containerView.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.btn_report_hangup_progress:
                // Rejects an empty note before any dialog opens; whitespace-only text passes
                // because isEmpty does not trim, so " " is sent as is.
                if (taskProgressView.getText() == null || TextUtils.isEmpty(taskProgressView.getText().toString())) {
                    Toast.makeText(this, getString(R.string.warring_report_progress), Toast.LENGTH_SHORT).show();
                    return;
                }
                showConfirmationDialog();
                break;
        }
    }

    private void showConfirmationDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_payinsure, null);
        AlertDialog.Builder payAlert = new AlertDialog.Builder(this, R.style.myDialogTheme);
        payAlert.setView(dialogView);
        reportConfirmationDialog=payAlert.create();
        reportConfirmationDialog.setCancelable(true);
        reportConfirmationDialog.setCanceledOnTouchOutside(true);
        reportConfirmationDialog.show();
        // The description shows the task number, e.g. taskId "1024" gives "提交挂账进展: #1024"; a
        // missing taskId extra shows "null" after the "#".
        TextView payDescriptionView = (TextView) dialogView.findViewById(R.id.payAmoutId);
        String description = "提交挂账进展: #" + taskId;
        payDescriptionView.setText(description);

        Button cancleBtn = dialogView.findViewById(R.id.btn_cancelId);
        Button okBtn = dialogView.findViewById(R.id.btn_okId);

        cancleBtn.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View view) {
                reportConfirmationDialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Disabling OK before sending means a second tap cannot send the same report again
               // while the request runs; the button is never re-enabled, and the dialog is
               // dismissed when a result arrives.
               view.setEnabled(false);
               reportHangupProgress();
            }
        });
    }

    private void reportHangupProgress(){
        // The note is read when the request is sent, not when the dialog opened. Both callbacks
        // dismiss the dialog first, so it closes on every outcome.
        SiLinDataManager.get().reportHangupProgress(taskProgressView.getText().toString(), taskGuid, new OnDataFetchListener<HangupResult>() {
            @Override
            public void onCompleted(HangupResult result) {
                hideDialog();
                // A null result only closes the dialog and shows no message.
                if (result == null) {
                    return;
                }
                if (result.isOk()) {
                    Toast.makeText(ReportHangupProgressActivity.this, "挂账进展提交成功！", Toast.LENGTH_SHORT).show();
                    // Listeners registered for this exact action string are told the task status
                    // changed so they can reload it.
                    sendBroadcast(new Intent("TaskStatusChanged refresh")); //跟新task状态成功
                    finish();
                }else {
                    Toast.makeText(ReportHangupProgressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(DataResult error) {
                hideDialog();
                if (error != null) {
                    Toast.makeText(ReportHangupProgressActivity.this, error.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void hideDialog(){
        // The null check lets this run from onDestroy even when no dialog was ever shown.
        if(reportConfirmationDialog!=null) reportConfirmationDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from staying attached to the window of a destroyed
        // activity.
        hideDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
