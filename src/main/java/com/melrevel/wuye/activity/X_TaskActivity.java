/*
 * Shows one patrol task's details and lets the user claim, pause or restart it, driven by the
 * static task_id and status_code that the list screen sets before starting this activity.
 * initContentView builds the title bar and X_TaskUI, then initData calls refreshData, which picks
 * the detail or progress endpoint from status_code and stores the parsed TO_X_Task in to.
 * refreshTitle turns to.status_code into the title text and the right-hand button. The claim,
 * pause and restart requests pass the server's reply to changeStatus, which reloads only when the
 * code or overtime differs. isLoading guards reloads and isRequesting guards the three action
 * requests against repeated taps.
 */
package com.melrevel.wuye.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.Parser;
import com.melrevel.wuye.data.Parser_X;
import com.melrevel.wuye.data.TO_X_Task;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.X_TaskUI;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 巡更任务
 */
public class X_TaskActivity extends A_BaseActivity {

    public X_TaskUI ui;
    LinearLayout layout;
    public TitleView titleView;
    /**
     * Static, so it is shared by every instance; initData resets it so a flag left true by an
     * earlier screen cannot block the first load.
     */
    public static boolean isLoading = false;
    /**
     * Static handle to the current screen, set in initLayoutView and onResume and cleared in
     * onDestroy.
     */
    public static X_TaskActivity instance;
    /**
     * -1 (set by the list screen) selects the detail request; any other value selects the progress
     * request and is sent with it, and 1 also makes initContentView build the map view.
     */
    public static int status_code;
    /**
     * After a successful claim, start replaces this with result.task_proccess_id, so later pause,
     * restart and progress requests use that id.
     */
    public static int task_id;//任务id
    public TO_X_Task to;//任务详情
    /**
     * Per-instance guard so only one of start, pause or restart is in flight; both listener paths
     * clear it.
     */
    boolean isRequesting = false;

    @Override
    public int initLayoutView() {
        instance = this;
        return -1;
    }

    @Override
    public void initData() {
        ui.showLoadingView();
        isLoading = false;
        refreshData();
    }

    @Override
    public void onDestroy() {
        instance = null;
        ui.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ui.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        instance = this;
        ui.onResume();
        // to is still null until the first load completes; refreshTitle returns early in that
        // case, leaving the default title.
        ui.setTo(to);
        refreshTitle();
        super.onResume();
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public View initContentView() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        titleView = new TitleView(this);
        layout.addView(titleView, -1, -2);
        titleView.setText("任务详情");

        ui = new X_TaskUI(this);
        layout.addView(ui, -1, -2);
        // The map view is only created when status_code is 1 at the moment the content view is
        // built.
        if (status_code == 1) ui.initMapView();
        return layout;
    }

    public void onOk() {
        if (ui != null) {
            ui.onOK();
        }
    }

    public void refreshData() {
        // Skips the call while a load is in flight; onFail and onCompleted both clear the flag.
        if (isLoading) return;
        isLoading = true;
        String url;
        List<NameValuePair> params;
        // Example: the list sets -1, so xunGengDetailsUrl is queried with getX_Task(task_id);
        // after changeStatus stores 1, xunGengTaskUrl is queried with task_id and 1.
        if (status_code == -1) {
            url = Constant.xunGengDetailsUrl;
            params = DataManager.getX_Task(task_id);
        } else {
            url = Constant.xunGengTaskUrl;
            params = DataManager.getX_TaskProcess(task_id, status_code);
        }
        DataManager.get().request(url, false, new Parser_X(), params, new DataListener() {

            @Override
            public void onFail(DataResult result) {
                toast("获取任务失败！");
                ui.hideLoadingView();
                isLoading = false;
            }

            @Override
            public void onCompleted(DataResult result) {
                isLoading = false;
                // A reply without a parsed object is handled like a failure: a toast and the
                // loading view is hidden.
                if (result.to == null) {
                    onFail(result);
                } else {
                    to = (TO_X_Task) result.to;
                    // Stamped onto the object because notifyView compares incoming ids against
                    // to.task_id.
                    to.task_id = task_id;
                    ui.setTo(to);
                    refreshTitle();
                    ui.hideLoadingView();
                }
            }
        });
    }

    private void refreshTitle() {
        if (to == null) return;
        // 0 offers claim, 1 offers pause, 2 offers restart; any other code is treated as finished
        // and the right button is hidden.
        if (to.status_code == 0) {// 等待
            titleView.setText("任务详情");
            titleView.setRightButton("领取", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm dialog only opens when ui.isGps() returns true; otherwise the
                    // tap does nothing here.
                    if (ui.isGps()) {
                        new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("是否确定领取该任务？").setLeftButton("领取", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                start();
                            }
                        }).setRigthButton("取消", null).create().show();

                    }
                }
            });
        } else if (to.status_code == 1) {// 执行
            // Shows done nodes over total, e.g. nodes_size 8 and undone_nodes 3 give "任务进度（5/8）".
            titleView.setText("任务进度（" + (to.nodes_size - to.undone_nodes) + "/" + to.nodes_size + "）");
            titleView.setRightButton("暂停", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("是否确定暂停该任务？").setLeftButton("暂停", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            puase();
                        }
                    }).setRigthButton("取消", null).create().show();

                }
            });
        } else if (to.status_code == 2) {// 暂停
            titleView.setText("任务进度（" + (to.nodes_size - to.undone_nodes) + "/" + to.nodes_size + "）");
            titleView.setRightButton("重启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ui.isGps()) {
                        new DialogBuildUtils(getContext(), DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("是否确定重启该任务？").setLeftButton("重启", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                restart();
                            }
                        }).setRigthButton("取消", null).create().show();

                    }
                }
            });
        } else {// 完成
            titleView.setText("任务详情");
            titleView.hideRightButton();
        }
    }

    private void start() {
        if (isRequesting) return;
        isRequesting = true;
        List<NameValuePair> params = DataManager.getX_StartTask(task_id);
        DataManager.get().request(Constant.startXunGengUrl, false, new Parser(), params, new DataListener() {

            @Override
            public void onFail(DataResult result) {
                isRequesting = false;
                if (!TextUtils.isEmpty(result.info)) {
                    toast(result.info);
                } else {
                    toast("领取任务失败！");
                }
            }

            @Override
            public void onCompleted(DataResult result) {
                isRequesting = false;
                if (result.status == 1) {
                    // The claimed task is tracked by the process id from the reply from here on.
                    task_id = result.task_proccess_id;
                    changeStatus(result.status_code, result.over_time);
                    toast("领取任务成功！");
                } else {
                    onFail(result);
                }
            }
        });
    }

    private void puase() {
        if (isRequesting) return;
        isRequesting = true;
        List<NameValuePair> params = DataManager.getX_PauseTask(task_id);
        DataManager.get().request(Constant.pauseXunGengTaskUrl, false, new Parser(), params, new DataListener() {

            @Override
            public void onFail(DataResult result) {
                isRequesting = false;
                if (!TextUtils.isEmpty(result.info)) {
                    toast(result.info);
                } else {
                    toast("暂停任务失败！");
                }
            }

            @Override
            public void onCompleted(DataResult result) {
                isRequesting = false;
                if (result.status == 1) {
                    changeStatus(result.status_code, result.over_time);
                    toast("暂停任务成功！");
                } else {
                    // Even a refused pause applies the status carried by the reply, so the screen
                    // reloads if the server reports a different state before the error is shown.
                    changeStatus(result.status_code, result.over_time);
                    onFail(result);
                }
            }
        });
    }

    private void restart() {
        if (isRequesting) return;
        isRequesting = true;
        List<NameValuePair> params = DataManager.getX_RestartTask(task_id);
        DataManager.get().request(Constant.reStartXunGengUrl, false, new Parser(), params, new DataListener() {

            @Override
            public void onFail(DataResult result) {
                isRequesting = false;
                if (!TextUtils.isEmpty(result.info)) {
                    toast(result.info);
                } else {
                    toast("重启任务失败！");
                }
            }

            @Override
            public void onCompleted(DataResult result) {
                isRequesting = false;
                if (result.status == 1) {
                    changeStatus(result.status_code, result.over_time);
                    toast("重启任务成功！");
                } else {
                    changeStatus(result.status_code, result.over_time);
                    onFail(result);
                }
            }
        });
    }

    public void changeStatus(int nCode, int nTime) {
        // The home screen is told to refresh first, before any early return, so it updates even
        // when this screen does not reload.
        X_HomeActivity.refreshData();
        if (to == null) return;
        // Negative code or time values are ignored.
        if (nCode < 0 || nTime < 0) return;
        // Example: to.status_code 0 and overtime 0 with a reply of (1, 0) pass this check, set
        // status_code to 1 and reload progress; a reply of (0, 0) stops here.
        if (nCode == to.status_code && nTime == to.overtime) return;
        status_code = nCode;
        refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a scan started with X_TaskUI.SCANNIN_GREQUEST_CODE that returned RESULT_OK is
        // handled; its "result" string extra is passed to the UI.
        if (requestCode == X_TaskUI.SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            ui.onSanmiao(scanResult);
        }
    }

    public void notifyView(int task_id) {
        if (to == null) return;
        // Notifications for any task other than the one shown are ignored.
        if (task_id != to.task_id) return;
        ui.notifyView(false);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so leaving the screen is left to
        // X_TaskUI.onBackPressed.
        if (ui != null) {
            ui.onBackPressed();
        }
    }
}
