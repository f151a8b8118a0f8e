/*
 * Collects a reason and a remark for putting one task on hold, then sends that request to the
 * server. The reason is picked from a list shown in a bottom dialog and stored in reasonId, and
 * the remark is typed into a text field. Submitting checks both, then opens a confirmation dialog
 * that names the task id. Confirming calls one of two SiLinDataManager requests, chosen by the
 * action extra. On success the screen broadcasts a refresh intent and finishes, and onDestroy
 * closes whichever dialogs are still open.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevel.wuye.baoixu_tianyueheng.PickHangupReasonLayout;
import com.melrevel.wuye.baoixu_tianyueheng.data.HangupReason;
import com.melrevel.wuye.baoixu_tianyueheng.data.HangupResult;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.utils.DialogUtil;
import com.melrevel.wuye.views.PickerView;
import com.silinkeji.wuguan.R;

public class HangupTaskActivity extends Activity implements View.OnClickListener {
    private final String TAG = HangupTaskActivity.class.getSimpleName();
    private TextView hangupReasonView;
    private EditText hangupRemarkView;
    /**
     * Stays null until the picker returns a non-null reason, and the submit check uses that null
     * to block sending; later closes of the picker without a selection keep the earlier value.
     */
    private String reasonId;
    /**
     * A single bottom dialog shared by every picker opening, created on first use in
     * showDialogData.
     */
    private Dialog dialog;
    /**
     * Replaced with a new dialog each time showConfirmationDialog runs, so hideDialog only reaches
     * the most recent one.
     */
    private AlertDialog hangupConfirmationDialog;
    /**
     * The next three fields come from the launching Intent: taskGuid is sent with the request,
     * taskId only appears in the confirmation text, and action selects which request is made.
     */
    private String taskGuid;
    private String taskId;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangup_task);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        initView();
        hideKeyboard();
        // getStringExtra returns null when the Intent lacks a key, so each of these three fields
        // can be null.
        taskGuid = getIntent().getStringExtra("taskGuid");
        taskId = getIntent().getStringExtra("taskId");
        action = getIntent().getStringExtra("action");
    }

    private void initView() {
        TextView backView = (TextView) findViewById(R.id.tv_main_back);
        backView.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.tv_main_title);
        titleView.setText(getString(R.string.hangup_task));

        hangupRemarkView = (EditText) findViewById(R.id.edit_hangup_task_remark);

        Button hangupBtn = (Button) findViewById(R.id.btn_hangup_task);
        hangupBtn.setOnClickListener(this);

        hangupReasonView = (TextView) findViewById(R.id.edit_hangup_reason);
        // The label starts as hint text in the hint colour and switches to text_deep once a reason
        // is chosen; submission checks reasonId, not this text.
        setReason(getString(R.string.check_hangup_reason_hint), getResources().getColor(R.color.hint_color));
        LinearLayout reasonContainer = (LinearLayout) findViewById(R.id.result_reason_container);
        reasonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickHangupReasonView();
            }
        });
    }

    private void setReason(String text, int color) {
        hangupReasonView.setText(text);
        hangupReasonView.setTextColor(color);
    }

    private void showPickHangupReasonView() {
        // A new picker layout is built on every opening, and both its listeners close the shared
        // dialog.
        PickHangupReasonLayout pickReason = new PickHangupReasonLayout(this);
        pickReason.setOnDataSelectListener(new PickerView.OnSelectListener<HangupReason>() {

            @Override
            public void onSelect(HangupReason selectedData) {
                // A null selection still closes the picker but leaves reasonId and the label
                // unchanged.
                if (selectedData != null) {
                    // The id is stored as a String because both request methods take reasonId as a
                    // String.
                    reasonId = String.valueOf(selectedData.getId());
                    setReason(selectedData.getContent(), getResources().getColor(R.color.text_deep));
                }
                dismissHangupReasonView();
            }
        });
        pickReason.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHangupReasonView();
            }
        });
        showDialogData(pickReason);
    }

    private void dismissHangupReasonView() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void hideKeyboard() {
        // Makes the root container able to take focus in touch mode, so focus does not have to
        // land on the remark field.
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.btn_hangup_task:
                // The reason is checked before the remark; each failure shows a toast and returns
                // before any dialog opens.
                if (reasonId == null) {
                    Toast.makeText(HangupTaskActivity.this, getString(R.string.warring_select_hangup_reason),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // TextUtils.isEmpty only tests for length zero, so a remark of a single space
                // passes this check and is sent as is.
                if (hangupRemarkView.getText() == null || TextUtils.isEmpty(hangupRemarkView.getText().toString())) {
                    Toast.makeText(HangupTaskActivity.this, getString(R.string.warring_input_hangup_reason),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                showConfirmationDialog();
                break;
        }
    }

    /**
     * 显示对话
     */
    private void showDialogData(View pickView) {
        // The first call creates the dialog around the given picker view and sets it cancelable;
        // later calls swap in the new picker with setContentView and keep those settings.
        if (dialog == null) {
            dialog = DialogUtil.getFullScreenDialog(this, pickView, R.style.MyDialogStyleBottom);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setContentView(pickView);
        }
        dialog.show();
    }

    private void showConfirmationDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View pay_insurance_view = inflater.inflate(R.layout.dialog_payinsure, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        dialogBuilder.setView(pay_insurance_view);
        hangupConfirmationDialog = dialogBuilder.create();
        hangupConfirmationDialog.setCancelable(true);
        hangupConfirmationDialog.setCanceledOnTouchOutside(true);
        hangupConfirmationDialog.show();
        TextView amount_hint = (TextView) pay_insurance_view.findViewById(R.id.payAmoutId);
        // For taskId "1024" the prompt ends with ": #1024"; a null taskId is shown as "#null".
        amount_hint.setText("是否确认挂账" + ": " + "#" + taskId);

        Button btn_cancel = (Button) pay_insurance_view.findViewById(R.id.btn_cancelId);
        Button btn_enter = (Button) pay_insurance_view.findViewById(R.id.btn_okId);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hangupConfirmationDialog.dismiss();
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the confirm button at the first tap stops a second request from being
                // sent while the first is still pending.
                v.setEnabled(false);
                checkHangupTask();
            }
        });
    }

    /**
     * 挂账
     */
    private void checkHangupTask() {
        // The action extra is compared, ignoring case, with two fixed strings; both branches send
        // the same reasonId, current remark text and taskGuid, and differ only in the manager
        // method and the success toast.
        if (true==action.equalsIgnoreCase("申请挂账")) {
            SiLinDataManager.get().requireHangupTask(reasonId, hangupRemarkView.getText().toString(), taskGuid, new OnDataFetchListener<HangupResult>() {
                @Override
                public void onCompleted(HangupResult result) {
                    // The confirmation dialog is closed before the result is inspected, so it goes
                    // away even when the result is null and nothing else happens.
                    hideDialog();
                    if(result==null){
                        return;
                    }
                    if(result.isOk() ){
                        Toast.makeText(HangupTaskActivity.this, "申请工单挂账成功！", Toast.LENGTH_SHORT).show();
                        // Other components listening for this action can refresh task status
                        // before this screen closes.
                        sendBroadcast(new Intent("TaskStatusChanged refresh"));
                        finish();
                    } else{
                        // A result that is not ok shows the message from the server and keeps the
                        // screen open.
                        Toast.makeText(HangupTaskActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(DataResult errorResult) {
                    // The error path also closes the confirmation dialog first; a null errorResult
                    // closes it without a toast.
                    hideDialog();
                    if (errorResult != null) {
                        //数据获取失败
                        Toast.makeText(HangupTaskActivity.this, errorResult.errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if(true==action.equalsIgnoreCase("挂账")){
            // Same flow as the branch above, but through hangupTask and with its own success
            // toast.
            SiLinDataManager.get().hangupTask(reasonId, hangupRemarkView.getText().toString(), taskGuid, new OnDataFetchListener<HangupResult>() {
                @Override
                public void onCompleted(HangupResult result) {
                    hideDialog();
                    if(result==null){
                        return;
                    }
                    if(result.isOk() ){
                        Toast.makeText(HangupTaskActivity.this, "工单挂账成功！", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("TaskStatusChanged refresh"));
                        finish();
                    } else{
                        Toast.makeText(HangupTaskActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(DataResult errorResult) {
                    hideDialog();
                    if (errorResult != null) {
                        //数据获取失败
                        Toast.makeText(HangupTaskActivity.this, errorResult.errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Touches only the confirmation dialog; the picker dialog is closed by
     * dismissHangupReasonView.
     */
    private void hideDialog() {
        if (hangupConfirmationDialog != null) {
            hangupConfirmationDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed when the activity is destroyed so neither stays attached to a
        // window that is going away.
        dismissHangupReasonView();
        hideDialog();
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the default resume behaviour.
        super.onResume();
    }
}
