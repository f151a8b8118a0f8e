/*
 * Shows one repair task, loaded from the server by the task guid in the intent, and offers the
 * step the current user may take next. onCreate binds views in findView. getDetail then parses the
 * response into baoxiuInfo, and initData fills each section by task status and user role, ending
 * with the labels of the two bottom buttons. onClick chooses a button's action from its current
 * label, so the text set while rendering is the state a tap acts on. Server-side actions set
 * isNeedFreshList and call getDetail again; the site photo goes through a permission check, the
 * camera, onActivityResult, the upload in sendRequest, then doArrive.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrevel.wuye.App;
import com.melrevel.wuye.CercleRadusImageView;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.A_PicHuaDongActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuDetial;
import com.melrevel.wuye.baoixu_tianyueheng.utils.CalculateWeekUtils;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.RoundImageView;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.utils.CheckIsCompanyUtils;
import com.melrevel.wuye.utils.MainUtil;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.melrevel.wuye.utils.Util;
import com.melrevel.wuye.views.NormalDialogFragment;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 报修详情界面 --包括查看详情，接单，派单等功能
 */

public class BaoXiuInfoActivity extends Activity implements View.OnClickListener, ImageLoadingListener, DialogInterface.OnDismissListener {
    /**
     * Section containers bound in findView. initData and its helpers switch them between VISIBLE
     * and GONE on every render, and hiddenView collapses the action area and most result sections
     * together.
     */
    private LinearLayout lodingProgressId, lin_closeId, lin_baoxiuInfoId, lin_preferential,
            lin_evaluationId, lin_assionPicId, lin_personId;
    private LinearLayout lin_presentOption, lin_presentButtons, lin_hangupInfo;
    private TextView vt_fram0Id, tv_preferentialId, tv_weixiuResultId, tv_artificial_costId, tv_materialMoney_Id, tv_presentValue;
    private Button btn_needPresent, btn_noNeedPresent;
    private TextView tv_material_Id, tv_totalMoneyId;
    private RoundImageView roudView1Id, roudView2Id, roudView3Id, roudView4Id;
    private ImageView img_receiveOrder1Id, img_receiveOrder2Id, img_receiveOrder3Id, img_receiveOrder4Id,
            img_selectRepairPersion;
    /**
     * Filled in findView with the four receive-order images, in the same slot order as imgView and
     * tv.
     */
    private ImageView[] starfAcceptImg = new ImageView[4];

    private Button leftButton, rightButton, takeSitePicButton, prepareHangupTaskButton;
    private CercleRadusImageView cercleRadusAssionPicId, cercleRadus_arrive1Id, cercleRadus_arrive2Id, cercleRadus_arrive3Id
            , cercleRadus_arrive4Id, cercleRadus_arrive5Id, cercleRadus_arrive6Id, cercleRadus_arrive7Id, cercleRadus_arrive8Id;
    private TextView vt_framId, tvTime1Id, tvTime2Id, tvTime3Id, tvTime4Id
            , tvTime5Id, tvTime6Id, tvTime7Id, tvTime8Id, tv1Id, tv2Id, tv3Id, tv4Id, tv_pingjiaInfoId, tv_closeReasonId;
    private TextView tv_reportType1Id, tv_reportType2Id, tv_reportType3Id, tv_cNameId, tv_hangupReason, tv_requireHangupPerson,
            tv_hangupPerson, tv_hangupTime;
    private TextView tv_appointmentTimeId, tv_name1Id, tv_name2Id, tv_name3Id, tv_name4Id, tv_name5Id, tv_name6Id
            , tv_name7Id, tv_name8Id, tv_linId, tv_dispatchTypeId;
    /**
     * Eight parallel slots for presence rows: index i of the name, time and image arrays shows the
     * same row. findView fills all three arrays in the same order, and initPresentInfo writes
     * them.
     */
    private TextView[] arrivePersonNameViews = new TextView[8];
    private TextView[] arriveTimeViews = new TextView[8];
    private CercleRadusImageView[] arriveImgViews = new CercleRadusImageView[8];
    private LinearLayout linPresentPicSet1, linPresentPicSet2;
    private TextView nameId, addressId, baoxiuTimeId, baoxiuDecId;
    private RatingBar ratingBarId;
    private TextView tv_main_back, callNumId, receivePerson, receiveTime;
    private LinearLayout rel_goAssionmentId, lin_arriveId, lin_baoxiuPicsId, lin_weixiu_costlId, lin_weixiu_resultReport,
            lin_communityInfoId, lin_repair_man_listId, receivePersonContainer, closePicContainer;
    private CercleRadusImageView cercleRadusImg1Id, cercleRadusImg2Id, cercleRadusImg3Id, cercleRadusImg4Id;
    /**
     * The task being shown. It stays null until the first getDetail response parses, and each
     * reload replaces it, so a local change such as the need-present choice lasts only until the
     * next reload. Most onClick branches read it directly and expect a loaded task.
     */
    private BaoXiuDetial baoxiuInfo;

    private RelativeLayout rel_appointmentTimeId, lin_pay;
    /**
     * Avatar and name slots for the first four assigned staff. Slot i holds repairTaskStaffs[i],
     * so a tap on slot i can read that array entry directly in showWeiXiuPersionIndo.
     */
    private RoundImageView[] imgView = new RoundImageView[4];
    private TextView[] tv = new TextView[4];
    /**
     * User guids of the staff placed in the slots, rebuilt on each render. They are sent to the
     * dispatch screen as the list's toString text; for example, two guids a and b become "[a, b]".
     */
    private List<String> assionedManList = new ArrayList<>();
    /**
     * Holds the single signature URL when the task has one, so a tap on the signature image can
     * preview it.
     */
    private List<String> assionPicList;
    /**
     * URLs of the report pictures in slot order, rebuilt by initRepairPictureInfo, so showBigImg
     * receives the same index the user tapped.
     */
    private ArrayList<String> baoxiuPicList;
    private MyGridView gridView_labelId;
    private String address = "";
    /**
     * taskGuid comes from the intent and keys every request. backPage decides whether leaving
     * opens the main screen. totalCoasts is the two-decimal amount text made by showRepairedResult
     * and passed to signature and payment. labelJson is the raw label response passed on to the
     * completion screen.
     */
    private String taskGuid, backPage, totalCoasts, labelJson;
    /**
     * isFromAssionment picks the dispatcher accept endpoint and the dispatch layout.
     * isNeedFreshList turns true after a successful server action, so the back button then
     * broadcasts "isWeiXiuUp".
     */
    private boolean isFromAssionment, isNeedFreshList, isTaskClosed;
    /**
     * The last dialog made by showConfirmationDialog. hideDialog dismisses it once approve or
     * cancel succeeds, and again in onDestroy.
     */
    private AlertDialog confirmationDialog;
    /**
     * A compile-time constant, so the same text can label the left button in initActionButton and
     * serve as a case label in onClick. The two must match exactly for the close action to run.
     */
    private final String confirmCloseOrderText = "确认结单";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_list_info);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);

        // Closes this screen when any "isWeiXiuUp" broadcast arrives; the matching unregister is
        // in onDestroy.
        receiver = new UpWeiXiuReveiver();
        IntentFilter filter = new IntentFilter("isWeiXiuUp");
        registerReceiver(receiver, filter);

        // Reloads the task when a "TaskStatusChanged refresh" broadcast arrives, and passes the
        // news on with "freshBaoXiuList".
        freshReceiver = new RefreshBroadcastReceiver();
        IntentFilter freshFilter = new IntentFilter("TaskStatusChanged refresh");
        registerReceiver(freshReceiver, freshFilter);

        // Missing boolean extras read as false, so a plain launch shows the staff view rather than
        // the dispatch view.
        taskGuid = getIntent().getStringExtra("taskGuid");
        isFromAssionment = getIntent().getBooleanExtra("isFromAssionment", false);
        isTaskClosed = getIntent().getBooleanExtra("isTaskClosed", false);
        backPage = getIntent().getStringExtra("backPage");
        // findView has to run before getDetail, because getDetail shows lodingProgressId at once
        // and its response writes into the bound views.
        findView();

        // init data
        getDetail();

        // Picks the camera output path once per instance: the external cache when storage is
        // mounted, otherwise the internal cache, which is also used when the external lookup
        // throws. The name is "temp" plus the current milliseconds. Every capture in this screen
        // reuses that path, so each photo overwrites the previous file.
        if (filePath == null) { // 缓存路径
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    filePath = getExternalCacheDir().getAbsolutePath() + "/temp"
                            + System.currentTimeMillis();
                } catch (Exception e) {
                }
            }
            if (filePath == null)
                filePath = getCacheDir().getAbsolutePath() + "/temp"
                        + System.currentTimeMillis(); // 内部存储
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_main_back:
                // The refresh broadcast goes out only after a server action succeeded here, so an
                // unchanged task does not make other screens reload.
                if (isNeedFreshList)
                    this.sendBroadcast(new Intent("isWeiXiuUp"));
                goMainActivity();
                finish();
                break;
            case R.id.callNumId:
                if (baoxiuInfo != null)
                    prepareMakePhoneCall();
                break;
            case R.id.rel_goAssionmentId:
                // Dispatching needs a need-present choice first, except for tasks whose source is
                // "SHOUKAI12345", which never show that choice. The same check guards the right
                // button's "派工" label.
                if (!baoxiuInfo.getTaskSource().equalsIgnoreCase("SHOUKAI12345") &&
                        baoxiuInfo.getNeedPresent() == null) {
                    Toast.makeText(this, getString(R.string.no_present_request), Toast.LENGTH_SHORT).show();
                } else {
                    goDispatchActivity();
                }
                break;
            case R.id.btn_underlinePay:
                // The action follows the label text, so every label set by initActionButton or
                // notCompanyHideUnderLinePayBtn must equal one of these cases to do anything. An
                // unknown label falls through with no effect.
                if (leftButton.getText() == null) {
                    return;
                }
                switch (leftButton.getText().toString()) {
                    case confirmCloseOrderText:
                        Intent intent = new Intent(this, CloseOrderActivity.class);
                        intent.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
                        intent.putExtra("orderid", baoxiuInfo.getId() + "");
                        startActivity(intent);
                        break;
                    case "驳回挂账":
                        rejectHangup();
                        break;
                    case "报告进展":
                        reportProgress();
                        break;
                }
                break;
            case R.id.btn_takeSitePic:
                prepareTakeSitePhoto();
                break;
            case R.id.btn_sweepcodePay:
                // Labels taken from string resources, such as the arrive, finish and
                // confirm-receive texts set in initStaffCurButton, reach these cases only when the
                // resource text equals the literal here.
                if (rightButton.getText() == null) {
                    return;
                }
                switch (rightButton.getText().toString()) {
                    case "确认接单":
                    case "接单":
                        // Disabling the button and showing the loading view before the request
                        // keeps a second tap from sending a duplicate accept. receiveOrder
                        // re-enables both buttons in either callback.
                        rightButton.setClickable(false);
                        lodingProgressId.setVisibility(View.VISIBLE);
                        receiveOrder();
                        break;
                    case "用户签名":
                        // The amount goes out with a yen sign; for example, totalCoasts "12.50"
                        // becomes "￥12.50". totalCoasts is filled only after showRepairedResult
                        // ran for this task.
                        String price = "￥" + totalCoasts;
                        Intent intent = new Intent(BaoXiuInfoActivity.this, SignatureActivity.class);
                        intent.putExtra("orderid", baoxiuInfo.getId() + "");
                        intent.putExtra("description", baoxiuInfo.getDescription());
                        intent.putExtra("paytype", baoxiuInfo.getPayType());
                        intent.putExtra("taskGuid", taskGuid);
                        intent.putExtra("amount", price);
                        startActivity(intent);
                        break;
                    case "到场":
                        prepareTakeSitePhoto();
                        break;
                    case "支 付":
                        goToPay();
                        break;
                    case "完成工单":
                        Intent intent1 = new Intent(BaoXiuInfoActivity.this, BaoXiuUpActivity.class);
                        intent1.putExtra("taskguid", baoxiuInfo.getTaskGuid());
                        intent1.putExtra("address", baoxiuInfo.getAddress());
                        // The label list is forwarded only when getLabelList found at least one
                        // label.
                        if (labelJson != null) {
                            intent1.putExtra("labelList", labelJson);
                        }
                        startActivity(intent1);
                        break;
                    case "派工":
                        if (!baoxiuInfo.getTaskSource().equalsIgnoreCase("SHOUKAI12345") &&
                                baoxiuInfo.getNeedPresent() == null) {
                            Toast.makeText(this, getString(R.string.no_present_request), Toast.LENGTH_SHORT).show();
                        } else {
                            goDispatchActivity();
                        }
                        break;
                    case "确认结单":
                        Intent intentConfirmOrderClosed = new Intent(BaoXiuInfoActivity.this, CloseOrderActivity.class);
                        intentConfirmOrderClosed.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
                        intentConfirmOrderClosed.putExtra("orderid", baoxiuInfo.getId() + "");
                        startActivity(intentConfirmOrderClosed);
                        break;
                    case "撤销挂账":
                        // Action code 2 leads to cancelHangup and code 1 to approveHangup once the
                        // dialog's confirm button is tapped. The prompt carries the numeric task
                        // id, as in "确认撤销工单 42 挂账".
                        showConfirmationDialog(String.format("确认撤销工单 %d 挂账", baoxiuInfo.getId()), 2);
                        break;
                    case "核准挂账":
                        showConfirmationDialog(String.format("确认核准工单 %d 挂账", baoxiuInfo.getId()), 1);
                        break;
                }
                break;
            case R.id.btn_prepare_hangup_task: {
                Intent prepareHangupTaskIntend = new Intent(this, HangupTaskActivity.class);
                prepareHangupTaskIntend.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
                prepareHangupTaskIntend.putExtra("taskId", String.valueOf(baoxiuInfo.getId()));
                // The button's own text goes along as the action. The hang-up screen therefore
                // gets "挂账" from the scheduler path in initActionButton, or "申请挂账" from the staff
                // path in initStaffCurButton.
                prepareHangupTaskIntend.putExtra("action", prepareHangupTaskButton.getText().toString());
                startActivity(prepareHangupTaskIntend);
                break;
            }
            case R.id.btn_needPresent:
                // The choice only changes the loaded task object and the shown text; nothing is
                // sent here. It reaches the dispatch screen through goDispatchActivity's
                // "needPresent" extra, and a reload from getDetail replaces it with the server's
                // value.
                baoxiuInfo.setNeedPresent("YES");
                tv_presentValue.setText("需要到场维修");
                break;
            case R.id.btn_noNeedPresent:
                baoxiuInfo.setNeedPresent("NO");
                tv_presentValue.setText("无");
                break;
            case R.id.cercleRadusAssionPicId:
                // assionPicList holds the one signature URL set by initSignInfo, which is also
                // what makes this image's section visible.
                showPreview(assionPicList.get(0));
                break;
            case R.id.cercleRadusImg1Id:
                // Indices 0 to 3 match the order in which initRepairPictureInfo loaded the report
                // pictures into these four views.
                showBigImg(0, baoxiuPicList);
                break;
            case R.id.cercleRadusImg2Id:
                showBigImg(1, baoxiuPicList);
                break;
            case R.id.cercleRadusImg3Id:
                showBigImg(2, baoxiuPicList);
                break;
            case R.id.cercleRadusImg4Id:
                showBigImg(3, baoxiuPicList);
                break;
            case R.id.cercleRadus_arrive1Id:
                // Each presence image carries its URL in its view tag, set by initPresentInfo
                // together with this listener, so all eight slots share the same handling.
                showPreview((String) view.getTag());
                break;
            case R.id.cercleRadus_arrive2Id:
                showPreview((String) view.getTag());
                break;
            case R.id.cercleRadus_arrive3Id:
                showPreview((String) view.getTag());
                break;
            case R.id.cercleRadus_arrive4Id:
            case R.id.cercleRadus_arrive5Id:
            case R.id.cercleRadus_arrive6Id:
            case R.id.cercleRadus_arrive7Id:
            case R.id.cercleRadus_arrive8Id:
                showPreview((String) view.getTag());
                break;
            case R.id.cercleradus_close1:
                // closePics is built by checkTaskClosed in the same order as the four close
                // images, so the tapped index opens the same picture in the pager.
                showBigImg(0, closePics);
                break;
            case R.id.cercleradus_close2:
                showBigImg(1, closePics);
                break;
            case R.id.cercleradus_close3:
                showBigImg(2, closePics);
                break;
            case R.id.cercleradus_close4:
                showBigImg(3, closePics);
                break;
            case R.id.roudView1Id:
                // The slot index equals the index into repairTaskStaffs, so the dialog shows the
                // staff member whose avatar was tapped.
                showWeiXiuPersionIndo(0);
                break;
            case R.id.roudView2Id:
                showWeiXiuPersionIndo(1);
                break;
            case R.id.roudView3Id:
                showWeiXiuPersionIndo(2);
                break;
            case R.id.roudView4Id:
                showWeiXiuPersionIndo(3);
                break;
        }
    }

    private void showPreview(String url) {
        // Opens a single image by URL in the full-screen viewer. It serves the signature and the
        // presence pictures; picture sets go through showBigImg.
        Intent intent = new Intent(this, ShowBigImgActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("c", "---onActivityResult-requestCode:" + requestCode + "---resultCode--->" + resultCode + "---data-->" + data);
        // Result codes are checked before the request code, so a returned 200 or 299 wins over the
        // camera branch. The camera returns the standard result codes, and a successful capture
        // reaches the 568 branch.
        // A result of 200 leaves this screen the way the back button does, but without the refresh
        // broadcast.
        if (resultCode == 200) {
            goMainActivity();
            finish();
        } else if (resultCode == 299) { //派工成功，刷新
            // Resets all four staff slots before reloading, because initReapairManInfo only
            // rewrites slots that have staff. After a redispatch to fewer people, leftover slots
            // would otherwise keep the old avatar and name.
            for (int i = 0; i < 4; i++) {
                imgView[i].setImageResource(R.drawable.activity_myinformation_headimg);
                imgView[i].setVisibility(View.INVISIBLE);
                tv[i].setVisibility(View.INVISIBLE);
            }
            getDetail();
        } else if (requestCode == 568 && resultCode == RESULT_OK) {
            // Prefers the full-size file that the camera wrote to filePath through EXTRA_OUTPUT.
            // The small "data" thumbnail is used only when that file cannot be decoded. A
            // cancelled capture does not reach this branch, so nothing is uploaded for it.
            Bitmap bitmap = compressImageFromFile(new File(filePath).getAbsolutePath());
            if (bitmap == null && data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
                Log.d("BaoiuInfoActivity", "data != null");
            }
            Log.e("BaoiuInfoActivity", "---拍照-bitmap--》" + bitmap + "---requestCode--->" + requestCode + "---resultCode-->" + resultCode);
            if (bitmap != null) {
                // Bitmap.copy needs a config, and getConfig can return null for some formats, so
                // ARGB_8888 is used then. The copy is mutable so that a Canvas can be attached to
                // it.
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_8888;
                }
                Bitmap dstBitmap = bitmap.copy(config, true);
                Canvas annoteStickCanvas = new Canvas(dstBitmap);
                int color = BaoXiuInfoActivity.this.getResources()
                        .getColor(R.color.main_blue);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(color);

                float density = getResources()
                        .getDisplayMetrics().density;
                // The text size is 12 scaled by screen density plus 0.5; for example, 24.5 pixels
                // at density 2.0.
                paint.setTextSize(12 * density + 0.5f);
                paint.setDither(true);
                paint.setFilterBitmap(true);

                // The millisecond file name is what sendRequest later uses to find, upload and
                // delete the saved copy in the image manager's cache.
                String fileName = System.currentTimeMillis() + ".jpg";
                App.getImageManager().save(dstBitmap, fileName);

                sendRequest(fileName);
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed avatar load falls back to the default head image; other image views keep
        // whatever they showed.
        if (view instanceof RoundImageView) {
            ((RoundImageView) view).setImageResource(R.drawable.activity_myinformation_headimg);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A loaded view is made visible here, so a slot whose layout starts hidden appears only
        // once its image arrives.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate and are unregistered here as a pair. The
        // confirmation dialog is dismissed so it does not outlive the window.
        unregisterReceiver(receiver);
        unregisterReceiver(freshReceiver);
        hideDialog();
        super.onDestroy();
    }

    private void goMainActivity() {

        // Opens the main screen only when this screen was launched with backPage
        // "New_MainActivity" and the list screen's static reference is null. In every other case,
        // finishing simply returns to the screen below.
        if (backPage != null && "New_MainActivity".equals(backPage)) {
            if (BaoXiuListActivity.baoXiuListActivity == null) {
                startActivity(new Intent(this, NewMainActivity.class));
            }
        }
    }

    private void findView() {
        // Binds every view once per instance and wires the click listeners that onClick dispatches
        // on. The numbered views are also gathered into the index arrays used by the render
        // methods.
        tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_main_title)).setText("报修详情");
        lin_baoxiuInfoId = (LinearLayout) findViewById(R.id.lin_baoxiuInfoId);
        lin_personId = (LinearLayout) findViewById(R.id.lin_personId);

        tv_reportType1Id = (TextView) findViewById(R.id.tv_reportType1Id);
        tv_reportType2Id = (TextView) findViewById(R.id.tv_reportType2Id);
        tv_reportType3Id = (TextView) findViewById(R.id.tv_reportType3Id);

        rel_appointmentTimeId = (RelativeLayout) findViewById(R.id.rel_appointmentTimeId);
        tv_appointmentTimeId = (TextView) findViewById(R.id.tv_appointmentTimeId);
        lin_presentOption = (LinearLayout) findViewById(R.id.lin_presentOption);
        lin_presentButtons = (LinearLayout) findViewById(R.id.lin_presentButtons);
        btn_needPresent = (Button) findViewById(R.id.btn_needPresent);
        btn_noNeedPresent = (Button) findViewById(R.id.btn_noNeedPresent);
        tv_presentValue = (TextView) findViewById(R.id.tv_presentValue);
        lin_weixiu_resultReport = (LinearLayout) findViewById(R.id.lin_weixiu_resultReport);
        tv_material_Id = (TextView) findViewById(R.id.tv_material_Id);
        lin_weixiu_costlId = (LinearLayout) findViewById(R.id.lin_weixiu_costlId);
        tv_weixiuResultId = (TextView) findViewById(R.id.tv_weixiuResultId);
        tv_materialMoney_Id = (TextView) findViewById(R.id.tv_materialMoney_Id);
        tv_artificial_costId = (TextView) findViewById(R.id.tv_artificial_costId);
        tv_totalMoneyId = (TextView) findViewById(R.id.tv_totalMoneyId);
        tv_preferentialId = (TextView) findViewById(R.id.tv_preferentialId);
        lin_preferential = (LinearLayout) findViewById(R.id.lin_preferential);

        lin_baoxiuPicsId = (LinearLayout) findViewById(R.id.lin_baoxiuPicsId);
        cercleRadusImg1Id = (CercleRadusImageView) findViewById(R.id.cercleRadusImg1Id);
        cercleRadusImg2Id = (CercleRadusImageView) findViewById(R.id.cercleRadusImg2Id);
        cercleRadusImg3Id = (CercleRadusImageView) findViewById(R.id.cercleRadusImg3Id);
        cercleRadusImg4Id = (CercleRadusImageView) findViewById(R.id.cercleRadusImg4Id);
        cercleRadusImg1Id.setOnClickListener(this);
        cercleRadusImg2Id.setOnClickListener(this);
        cercleRadusImg3Id.setOnClickListener(this);
        cercleRadusImg4Id.setOnClickListener(this);
        nameId = (TextView) findViewById(R.id.nameId);
        addressId = (TextView) findViewById(R.id.addressId);
        callNumId = (TextView) findViewById(R.id.callNumId);
        baoxiuTimeId = (TextView) findViewById(R.id.baoxiuTimeId);
        baoxiuDecId = (TextView) findViewById(R.id.baoxiuDecId);
        callNumId.setOnClickListener(this);

        roudView1Id = (RoundImageView) findViewById(R.id.roudView1Id);
        roudView2Id = (RoundImageView) findViewById(R.id.roudView2Id);
        roudView3Id = (RoundImageView) findViewById(R.id.roudView3Id);
        roudView4Id = (RoundImageView) findViewById(R.id.roudView4Id);

        img_receiveOrder1Id = (ImageView) findViewById(R.id.img_receiveOrder1Id);
        img_receiveOrder2Id = (ImageView) findViewById(R.id.img_receiveOrder2Id);
        img_receiveOrder3Id = (ImageView) findViewById(R.id.img_receiveOrder3Id);
        img_receiveOrder4Id = (ImageView) findViewById(R.id.img_receiveOrder4Id);
        starfAcceptImg[0] = img_receiveOrder1Id;
        starfAcceptImg[1] = img_receiveOrder2Id;
        starfAcceptImg[2] = img_receiveOrder3Id;
        starfAcceptImg[3] = img_receiveOrder4Id;

        lodingProgressId = (LinearLayout) findViewById(R.id.lodingProgressId);

        roudView1Id.setOnClickListener(this);
        roudView2Id.setOnClickListener(this);
        roudView3Id.setOnClickListener(this);
        roudView4Id.setOnClickListener(this);
        imgView[0] = roudView1Id;
        imgView[1] = roudView2Id;
        imgView[2] = roudView3Id;
        imgView[3] = roudView4Id;

        tv1Id = (TextView) findViewById(R.id.tv1Id);
        tv2Id = (TextView) findViewById(R.id.tv2Id);
        tv3Id = (TextView) findViewById(R.id.tv3Id);
        tv4Id = (TextView) findViewById(R.id.tv4Id);
        tv[0] = tv1Id;
        tv[1] = tv2Id;
        tv[2] = tv3Id;
        tv[3] = tv4Id;

        lin_closeId = (LinearLayout) findViewById(R.id.lin_closeId);
        tv_closeReasonId = (TextView) findViewById(R.id.tv_closeReasonId);
        closePicContainer = (LinearLayout) findViewById(R.id.lin_close_pic);
        lin_hangupInfo = (LinearLayout) findViewById(R.id.lin_hangup_info);
        tv_hangupReason = (TextView) findViewById(R.id.tv_hang_up_reason);
        tv_requireHangupPerson = (TextView) findViewById(R.id.tv_req_hangup_person);
        tv_hangupPerson = (TextView) findViewById(R.id.tv_hangup_person);
        tv_hangupTime = (TextView) findViewById(R.id.tv_hangup_time);

        CercleRadusImageView cercleradus_close1 = (CercleRadusImageView) findViewById(R.id.cercleradus_close1);
        CercleRadusImageView cercleradus_close2 = (CercleRadusImageView) findViewById(R.id.cercleradus_close2);
        CercleRadusImageView cercleradus_close3 = (CercleRadusImageView) findViewById(R.id.cercleradus_close3);
        CercleRadusImageView cercleradus_close4 = (CercleRadusImageView) findViewById(R.id.cercleradus_close4);
        cercleradus_close1.setOnClickListener(this);
        cercleradus_close2.setOnClickListener(this);
        cercleradus_close3.setOnClickListener(this);
        cercleradus_close4.setOnClickListener(this);
        // Raw list of the four close images, indexed by checkTaskClosed when it shows up to four
        // close pictures.
        closePicViews = new ArrayList();
        closePicViews.add(cercleradus_close1);
        closePicViews.add(cercleradus_close2);
        closePicViews.add(cercleradus_close3);
        closePicViews.add(cercleradus_close4);

        lin_assionPicId = (LinearLayout) findViewById(R.id.lin_assionPicId);
        cercleRadusAssionPicId = (CercleRadusImageView) findViewById(R.id.cercleRadusAssionPicId);
        cercleRadusAssionPicId.setOnClickListener(this);

        lin_pay = (RelativeLayout) findViewById(R.id.lin_pay);
        leftButton = (Button) findViewById(R.id.btn_underlinePay);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_sweepcodePay);
        rightButton.setOnClickListener(this);
        takeSitePicButton = (Button) findViewById(R.id.btn_takeSitePic);
        takeSitePicButton.setOnClickListener(this);
        // The site-photo and hang-up buttons start invisible. Only initStaffCurButton and
        // initActionButton reveal them, for the matching status and role.
        takeSitePicButton.setVisibility(View.INVISIBLE);
        prepareHangupTaskButton = (Button) findViewById(R.id.btn_prepare_hangup_task);
        prepareHangupTaskButton.setOnClickListener(this);
        prepareHangupTaskButton.setVisibility(View.INVISIBLE);

        lin_evaluationId = (LinearLayout) findViewById(R.id.lin_evaluationId);
        tv_pingjiaInfoId = (TextView) findViewById(R.id.tv_pingjiaInfoId);
        ratingBarId = (RatingBar) findViewById(R.id.ratingBarId);
        // The task rating is only displayed here, so the bar is set as an indicator and ignores
        // touches.
        ratingBarId.setIsIndicator(true);
        tv_linId = (TextView) findViewById(R.id.tv_linId);

        img_selectRepairPersion = (ImageView) findViewById(R.id.img_selectRepairPersion);
        lin_repair_man_listId = (LinearLayout) findViewById(R.id.lin_repair_man_listId);
        rel_goAssionmentId = (LinearLayout) findViewById(R.id.rel_goAssionmentId);
        rel_goAssionmentId.setOnClickListener(this);
        gridView_labelId = (MyGridView) findViewById(R.id.gridView_labelId);
        vt_framId = (TextView) findViewById(R.id.vt_framId);
        lin_arriveId = (LinearLayout) findViewById(R.id.lin_arriveId);
        linPresentPicSet1 = (LinearLayout) findViewById(R.id.lin_present_pic_set1);
        linPresentPicSet2 = (LinearLayout) findViewById(R.id.lin_present_pic_set2);

        cercleRadus_arrive1Id = (CercleRadusImageView) findViewById(R.id.cercleRadus_arrive1Id);
        cercleRadus_arrive2Id = (CercleRadusImageView) findViewById(R.id.cercleRadus_arrive2Id);
        cercleRadus_arrive3Id = (CercleRadusImageView) findViewById(R.id.cercleRadus_arrive3Id);
        cercleRadus_arrive4Id = (CercleRadusImageView) findViewById(R.id.cercleRadus_arrive4Id);
        cercleRadus_arrive5Id = (CercleRadusImageView) findViewById(R.id.cercleRadus_arrive5Id);
        cercleRadus_arrive6Id = (CercleRadusImageView) findViewById(R.id.cercleRadus_arrive6Id);
        cercleRadus_arrive7Id = (CercleRadusImageView) findViewById(R.id.cercleRadus_arrive7Id);
        cercleRadus_arrive8Id = (CercleRadusImageView) findViewById(R.id.cercleRadus_arrive8Id);

        arriveImgViews[0] = cercleRadus_arrive1Id;
        arriveImgViews[1] = cercleRadus_arrive2Id;
        arriveImgViews[2] = cercleRadus_arrive3Id;
        arriveImgViews[3] = cercleRadus_arrive4Id;
        arriveImgViews[4] = cercleRadus_arrive5Id;
        arriveImgViews[5] = cercleRadus_arrive6Id;
        arriveImgViews[6] = cercleRadus_arrive7Id;
        arriveImgViews[7] = cercleRadus_arrive8Id;

        tv_name1Id = (TextView) findViewById(R.id.tv_name1Id);
        tv_name2Id = (TextView) findViewById(R.id.tv_name2Id);
        tv_name3Id = (TextView) findViewById(R.id.tv_name3Id);
        tv_name4Id = (TextView) findViewById(R.id.tv_name4Id);
        tv_name5Id = (TextView) findViewById(R.id.tv_name5Id);
        tv_name6Id = (TextView) findViewById(R.id.tv_name6Id);
        tv_name7Id = (TextView) findViewById(R.id.tv_name7Id);
        tv_name8Id = (TextView) findViewById(R.id.tv_name8Id);

        arrivePersonNameViews[0] = tv_name1Id;
        arrivePersonNameViews[1] = tv_name2Id;
        arrivePersonNameViews[2] = tv_name3Id;
        arrivePersonNameViews[3] = tv_name4Id;
        arrivePersonNameViews[4] = tv_name5Id;
        arrivePersonNameViews[5] = tv_name6Id;
        arrivePersonNameViews[6] = tv_name7Id;
        arrivePersonNameViews[7] = tv_name8Id;

        tvTime1Id = (TextView) findViewById(R.id.tvTime1Id);
        tvTime2Id = (TextView) findViewById(R.id.tvTime2Id);
        tvTime3Id = (TextView) findViewById(R.id.tvTime3Id);
        tvTime4Id = (TextView) findViewById(R.id.tvTime4Id);
        tvTime5Id = (TextView) findViewById(R.id.tvTime5Id);
        tvTime6Id = (TextView) findViewById(R.id.tvTime6Id);
        tvTime7Id = (TextView) findViewById(R.id.tvTime7Id);
        tvTime8Id = (TextView) findViewById(R.id.tvTime8Id);

        arriveTimeViews[0] = tvTime1Id;
        arriveTimeViews[1] = tvTime2Id;
        arriveTimeViews[2] = tvTime3Id;
        arriveTimeViews[3] = tvTime4Id;
        arriveTimeViews[4] = tvTime5Id;
        arriveTimeViews[5] = tvTime6Id;
        arriveTimeViews[6] = tvTime7Id;
        arriveTimeViews[7] = tvTime8Id;

        tv_dispatchTypeId = (TextView) findViewById(R.id.tv_dispatchTypeId);
        tv_cNameId = (TextView) findViewById(R.id.tv_cNameId);
        lin_communityInfoId = (LinearLayout) findViewById(R.id.lin_communityInfoId);
        vt_fram0Id = (TextView) findViewById(R.id.vt_fram0Id);
        receivePerson = (TextView) findViewById(R.id.tv_receive_person);
        receiveTime = (TextView) findViewById(R.id.tv_receive_time);
        receivePersonContainer = (LinearLayout) findViewById(R.id.layout_receive_person);

    }

    /**
     * Renders baoxiuInfo in a fixed order. Requester, time, types, appointment, description,
     * need-present choice and report pictures are drawn for every status. Closed and expired tasks
     * then stop after their own section, and statuses outside the known seven hide the action
     * area. The rest get staff, presence, hang-up, result, rating, dispatcher and signature
     * sections. initStaffCurButton runs before initActionButton, so where both set the same
     * button, the later one's value remains.
     */
    private void initData() {
        // 报修人信息
        initRepairUserInfo();

        // 报修时间信息
        initRepairTimeInfo();

        //报修类型信息
        initRepairTypeInfo();

        //预约时间信息
        initAppointmentTimeInfo();

        // A task without a description keeps whatever text the view held before.
        if (baoxiuInfo.getDescription() != null) {
            baoxiuDecId.setText(baoxiuInfo.getDescription());
        }

        // The need-present row is hidden for the "SHOUKAI12345" source and for new tasks.
        // Otherwise it shows the stored choice, and only a scheduler at CC_ACCEPT or ASSIGNMENT
        // gets the buttons to change it. A null task source throws here, and getDetail's catch
        // ends the render at this point.
        if (baoxiuInfo.getTaskSource().equalsIgnoreCase("SHOUKAI12345")) {
            lin_presentOption.setVisibility(View.GONE);
        } else if ("CREATE".equalsIgnoreCase(baoxiuInfo.getTaskStatus())) {
            lin_presentOption.setVisibility(View.GONE);
        } else {
            lin_presentOption.setVisibility(View.VISIBLE);
            if (baoxiuInfo.getNeedPresent() == null) {
                tv_presentValue.setText(R.string.null_need_present);
            } else if (baoxiuInfo.getNeedPresent().equalsIgnoreCase("YES")) {
                tv_presentValue.setText(R.string.need_present);
            } else if (baoxiuInfo.getNeedPresent().equalsIgnoreCase("NO")) {
                tv_presentValue.setText(R.string.no_need_present);
            }
            if (App.get().isScheduler() && ("CC_ACCEPT".equalsIgnoreCase(baoxiuInfo.getTaskStatus())
                    || "ASSIGNMENT".equalsIgnoreCase(baoxiuInfo.getTaskStatus()))) {
                lin_presentButtons.setVisibility(View.VISIBLE);
                btn_needPresent.setOnClickListener(this);
                btn_noNeedPresent.setOnClickListener(this);
            } else {
                lin_presentButtons.setVisibility(View.GONE);
            }
        }

        // 报修图片
        initRepairPictureInfo();

        // 已派维修人员列表
        assionedManList.clear();

        // The staff guid list was just cleared, so a reload does not stack guids from the last
        // render. Closed and expired tasks return here, so no staff, hang-up, result or button
        // setup happens for them.
        if (checkTaskClosed())
            return;

        if (checkExpire())
            return;

        // Any status other than these seven, with CLOSE and EXPIRE already handled, gets the same
        // collapsed view as an expired task.
        if (!"CREATE".equals(baoxiuInfo.getTaskStatus())
                && !"CC_ACCEPT".equals(baoxiuInfo.getTaskStatus())
                && !"ASSIGNMENT".equals(baoxiuInfo.getTaskStatus())
                && !"RANK".equals(baoxiuInfo.getTaskStatus())
                && !"DONE".equals(baoxiuInfo.getTaskStatus())
                && !"WAIT_HANG_UP".equals(baoxiuInfo.getTaskStatus())
                && !"HANG_UP".equals(baoxiuInfo.getTaskStatus())) {
            lin_closeId.setVisibility(View.GONE);
            lin_hangupInfo.setVisibility(View.GONE);
            hiddenView();
        } else {
            //分配公司信息
            if ("false".equals(CheckIsCompanyUtils.isCompanyStaff()) && baoxiuInfo.getJoinType() != null) {
                // The join type label is set only when isCompanyStaff returns the text "false" and
                // the task has a join type. A company join also shows the community row with the
                // tenant it was assigned to.
                if ("SELF_VALUE".equals(baoxiuInfo.getJoinType())) {

                    tv_dispatchTypeId.setText("本部人员");
                } else if ("PERSONAL_VALUE".equals(baoxiuInfo.getJoinType())) {

                    tv_dispatchTypeId.setText("加盟个人");
                } else if ("COMPANY_VALUE".equals(baoxiuInfo.getJoinType())) {

                    tv_dispatchTypeId.setText("加盟企业");
                    lin_communityInfoId.setVisibility(View.VISIBLE);
                    tv_cNameId.setText("已分配给：" + baoxiuInfo.getJoinTenantName());
                    vt_fram0Id.setVisibility(View.VISIBLE);
                }
            }

            BaoXiuDetial[] repairManList = baoxiuInfo.getRepairTaskStaffs();

            // A new task has no staff yet, so the staff list stays hidden and no presence rows are
            // built; every later status builds both.
            if ("CREATE".equals(baoxiuInfo.getTaskStatus())) {
                lin_repair_man_listId.setVisibility(View.GONE);
            } else {
                // 维修人员信息
                initReapairManInfo(repairManList);
                initPresentInfo(baoxiuInfo);
            }

            // Hang-up details show for a pending or granted hang-up. The reason is wrapped in
            // parentheses, so "no parts" becomes "(no parts)", and an empty reason clears the
            // line. Each person line is a name followed by the mobile in parentheses.
            if ("WAIT_HANG_UP".equals(baoxiuInfo.getTaskStatus()) || "HANG_UP".equals(baoxiuInfo.getTaskStatus())) {
                // 挂账原因
                if (baoxiuInfo.getHangupReason() != null) {
                    String reason = TextUtils.isEmpty(baoxiuInfo.getHangupReason()) ? "" : "(" + baoxiuInfo.getHangupReason() + ")";
                    tv_hangupReason.setText(reason);
                }
                // 申请挂账人
                if (baoxiuInfo.getStaffRequireHangup() != null) {
                    String info = String.format("申请挂账:  %s(%s)", baoxiuInfo.getStaffRequireHangup().getName(), baoxiuInfo.getStaffRequireHangup().getMobile());
                    tv_requireHangupPerson.setText(info);
                }
                // 挂账人
                if (baoxiuInfo.getStaffHangup() != null) {
                    String info = String.format("挂账:  %s(%s)", baoxiuInfo.getStaffHangup().getName(), baoxiuInfo.getStaffHangup().getMobile());
                    tv_hangupPerson.setText(info);
                }
                // 挂账时间
                if (baoxiuInfo.getGmtHangup() != null) {
                    String info = String.format("挂账时间:  %s", baoxiuInfo.getGmtHangup());
                    tv_hangupTime.setText(info);
                }
                lin_hangupInfo.setVisibility(View.VISIBLE);
            }

            // DONE shows the repair result here; RANK gets the same through initEvaluationData.
            if (baoxiuInfo.getTaskStatus().equals("DONE")) {
                // 维修结果
                showRepairedResult();
            }

            // 用户评价
            initEvaluationData();

            // Only the dispatch entry point opens the staff picker row, and only while the task is
            // CC_ACCEPT or ASSIGNMENT. lin_pay is hidden here first, and initActionButton may show
            // it again for a scheduler. With no staff yet, the empty list is hidden but the picker
            // row stays.
            if (isFromAssionment) {//报修-派工-派工，派给个人
                lin_pay.setVisibility(View.GONE);
                if (baoxiuInfo.getTaskStatus().equals("ASSIGNMENT") || baoxiuInfo.getTaskStatus().equals("CC_ACCEPT")) {
                    if (repairManList == null || repairManList.length == 0) {
                        lin_repair_man_listId.setVisibility(View.GONE);
                    }
                    img_selectRepairPersion.setVisibility(View.VISIBLE);
                    rel_goAssionmentId.setClickable(true);
                    rel_goAssionmentId.setVisibility(View.VISIBLE);
                    lin_personId.setVisibility(View.VISIBLE);
                } else {
                    rel_goAssionmentId.setVisibility(View.GONE);
                    rel_goAssionmentId.setClickable(false);
                }
            } else {
                rel_goAssionmentId.setVisibility(View.GONE);
                rel_goAssionmentId.setClickable(false);
            }

            // 报修接单人信息
            if (!TextUtils.isEmpty(baoxiuInfo.getCcAcceptGuid())) {
                // The dispatcher line appears only when a dispatcher guid is set. The mobile is
                // appended in parentheses when present, giving "调度员:  name(mobile)".
                receivePerson.setText("调度员:  " + baoxiuInfo.getCcAcceptNickName());
                if (!TextUtils.isEmpty(baoxiuInfo.getCcAcceptMobile())) {
                    receivePerson.append("(");
                    receivePerson.append(baoxiuInfo.getCcAcceptMobile());
                    receivePerson.append(")");
                }
                receiveTime.setText("接单时间:  " + baoxiuInfo.getGmtCcAccept());
                receivePersonContainer.setVisibility(View.VISIBLE);
            } else {
                receivePersonContainer.setVisibility(View.GONE);
            }

            // 签名
            initSignInfo();

            //验证status和staffStatus
            initStaffCurButton();

            //验证taskStatus
            initActionButton();
        }
    }

    private boolean checkExpire() {
        // Returns true, after collapsing the sections, only for EXPIRE; initData then stops
        // rendering.
        if (!"EXPIRE".equals(baoxiuInfo.getTaskStatus()))
            return false;

        lin_closeId.setVisibility(View.GONE);
        lin_hangupInfo.setVisibility(View.GONE);
        hiddenView();
        return true;
    }

    private ArrayList<String> closePics;
    private ArrayList closePicViews;

    private boolean checkTaskClosed() {
        // For CLOSE, this shows the close section, collapses the rest and returns true so initData
        // stops. The reason line is the reason remark plus the reason text in parentheses when
        // that text is set. getReason() must be non-null for a closed task.
        if (!"CLOSE".equals(baoxiuInfo.getTaskStatus()))
            return false;

        if (baoxiuInfo.getReason().getRemark() != null) {
            String extInfo = TextUtils.isEmpty(baoxiuInfo.getReasonText()) ? "" : "(" + baoxiuInfo.getReasonText() + ")";
            tv_closeReasonId.setText(baoxiuInfo.getReason().getRemark() + extInfo);
            String cloPics = baoxiuInfo.getClosePics();
            if (!TextUtils.isEmpty(cloPics)) {
                String[] presentPics = cloPics.split(",");
                Log.d("BaoXiuInfoActivity", "cloPics--:" + presentPics);
                if (presentPics != null && presentPics.length > 0) {
                    // Capped at the four image views: "a,b,c,d,e" shows a to d, and closePics
                    // keeps the same four in order for the pager.
                    int size = Math.min(presentPics.length, 4);
                    closePics = new ArrayList<String>();
                    for (int i = 0; i < size; i++) {
                        CercleRadusImageView imageView = (CercleRadusImageView) closePicViews.get(i);
                        imageView.setVisibility(View.VISIBLE);
                        closePics.add(presentPics[i]);
                        App.loadImage(presentPics[i], imageView, this);
                    }
                    closePicContainer.setVisibility(View.VISIBLE);
                } else {
                    closePics = null;
                    closePicContainer.setVisibility(View.GONE);
                }
            }
        }
        lin_closeId.setVisibility(View.VISIBLE);
        hiddenView();
        return true;
    }

    private void initRepairUserInfo() {
        // Each value is appended as a coloured span after its label. setText first replaces any
        // earlier render, so reloads do not repeat the label.
        String userName = baoxiuInfo.getUserName();
        if (userName != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(userName);
            ForegroundColorSpan span = new ForegroundColorSpan(UIUtil.getColor(R.color.text));
            builder.setSpan(span, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            nameId.setText("姓名：");
            nameId.append(builder);
        }

        // 地址
        address = baoxiuInfo.getAddress();
        // The address field always takes the new value, but an empty address leaves the view's
        // previous text.
        if (address != null && !"".equals(address)) {
            addressId.setText(address);
        }

        String mobile = baoxiuInfo.getUserMobile();
        if (mobile != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(mobile);
            ForegroundColorSpan span = new ForegroundColorSpan(UIUtil.getColor(R.color.text_link));
            builder.setSpan(span, 0, mobile.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            callNumId.setText("联系电话：");
            callNumId.append(builder);
            // The phone line becomes clickable only when the task has a mobile, and onClick then
            // uses that number for the call.
            callNumId.setClickable(true);
        }
    }

    private void initRepairTimeInfo() {
        // Uses the same label-plus-coloured-value pattern as the requester name, and is skipped
        // when the creation time is null.
        String repairTime = baoxiuInfo.getGmtCreate();
        if (repairTime != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(repairTime);
            ForegroundColorSpan span = new ForegroundColorSpan(UIUtil.getColor(R.color.text));
            builder.setSpan(span, 0, repairTime.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            baoxiuTimeId.setText("报修时间：");
            baoxiuTimeId.append(builder);
        }
    }

    private void initRepairTypeInfo() {
        // Up to three type tags are shown, each only when its type object and name exist and the
        // name is not "无". A tag that is skipped keeps the visibility it already had.
        if (baoxiuInfo.getRepairType1() != null && !"".equals(baoxiuInfo.getRepairType1())) {
            if (baoxiuInfo.getRepairType1().getTypeNmae() != null && !"无".equals(baoxiuInfo.getRepairType1().getTypeNmae())) {
                tv_reportType1Id.setText(baoxiuInfo.getRepairType1().getTypeNmae());
                tv_reportType1Id.setVisibility(View.VISIBLE);
            }
        }
        if (baoxiuInfo.getRepairType2() != null && !"".equals(baoxiuInfo.getRepairType2())) {
            if (baoxiuInfo.getRepairType2().getTypeNmae() != null && !"无".equals(baoxiuInfo.getRepairType2().getTypeNmae())) {
                tv_reportType2Id.setText(baoxiuInfo.getRepairType2().getTypeNmae());
                tv_reportType2Id.setVisibility(View.VISIBLE);
            }
        }
        if (baoxiuInfo.getRepairType3() != null && !"".equals(baoxiuInfo.getRepairType3())) {
            if (baoxiuInfo.getRepairType3().getTypeNmae() != null && !"无".equals(baoxiuInfo.getRepairType3().getTypeNmae())) {
                tv_reportType3Id.setText(baoxiuInfo.getRepairType3().getTypeNmae());
                tv_reportType3Id.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRepairPictureInfo() {
        // The thumbnail limit is a fifth of the stored window width; for example, 216 pixels when
        // windowWidth is 1080. At most four pictures are shown even when more are listed.
        int width = PreferenceUtil.get().getInt("windowWidth", 0);
        if (baoxiuInfo.getReportPics() != null && !"".equals(baoxiuInfo.getReportPics())) {
            String[] reportPics = baoxiuInfo.getReportPics().split(",");
            CercleRadusImageView[] civImg = {cercleRadusImg1Id, cercleRadusImg2Id, cercleRadusImg3Id, cercleRadusImg4Id};
            baoxiuPicList = new ArrayList<String>();
            for (int i = 0; i < Math.min(reportPics.length, civImg.length); i++) {
                CercleRadusImageView civ = civImg[i];
                civ.setMaxWidth(width / 5);
                civ.setMaxHeight(width / 5);
                App.loadImage(reportPics[i], civImg[i], this);
                baoxiuPicList.add(reportPics[i]);
            }
            lin_baoxiuPicsId.setVisibility(View.VISIBLE);
        }
    }

    private void initAppointmentTimeInfo() {
        // The appointment text is cut by position. Characters 0 to 9 form the date, which is also
        // passed to CalculateWeekUtils for the weekday, and characters 11 to 15 form the hour and
        // minute. A value shorter than 16 characters throws, and getDetail's catch swallows it.
        if (baoxiuInfo.getAppointment() != null && !"".equals(baoxiuInfo.getAppointment())) {
            tv_appointmentTimeId.setText(baoxiuInfo.getAppointment().substring(0, 10)
                    + CalculateWeekUtils.getWeek(baoxiuInfo.getAppointment().substring(0, 10))
                    + " " + baoxiuInfo.getAppointment().substring(11, 16));
            rel_appointmentTimeId.setVisibility(View.VISIBLE);
        }
    }

    private void initSignInfo() {
        // Loads the signature only when its URL is non-null, and keeps it as a one-item list for
        // the preview tap.
        if (baoxiuInfo.getSignUrl() != null) {
            App.loadImage(baoxiuInfo.getSignUrl(), cercleRadusAssionPicId, this);
            assionPicList = new ArrayList<String>();
            assionPicList.add(baoxiuInfo.getSignUrl());
            lin_assionPicId.setVisibility(View.VISIBLE);
        }
    }

    private void initReapairManInfo(BaoXiuDetial[] repairManList) {
        // Shows at most four staff, with slot i taking repairTaskStaffs[i]. An entry without a
        // staff object leaves its slot untouched rather than shifting later staff up. A missing
        // avatar uses the default head image.
        if (repairManList != null && repairManList.length > 0) {
            lin_repair_man_listId.setVisibility(View.VISIBLE);
            for (int i = 0; i < ((repairManList.length > 4) ? 4 : repairManList.length); i++) {
                if (repairManList[i].getStaff() != null) {
                    assionedManList.add(repairManList[i].getStaff().getUserGuid());
                    tv[i].setText(repairManList[i].getStaff().getName());
                    tv[i].setVisibility(View.VISIBLE);
                    String avatar = repairManList[i].getStaff().getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        imgView[i].setVisibility(View.VISIBLE);
                        App.loadImage(avatar, imgView[i], this);
                    } else {
                        imgView[i].setImageResource(R.drawable.activity_myinformation_headimg);
                        imgView[i].setVisibility(View.VISIBLE);
                    }
                }
            }
            lin_personId.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Number of shown presence rows, out of at most eight, whose name matches the logged-in user's
     * name, ignoring case. initStaffCurButton shows the arrive button until this reaches 2.
     */
    private int currentPresentPicCount = 0;
    /**
     * Number of all presence rows, including any beyond the eight shown. At 8 or more the
     * site-photo button is hidden, and above 4 the second picture row is shown.
     */
    private int totalPresentPicCount = 0;

    private void initPresentInfo(BaoXiuDetial m) {
        // Builds presence rows from one of two sources. With a server record list, every record is
        // kept, and each staff member whose name matches no record gets a "未到场" row with that
        // staff's picture URL; for example, three records and four staff, two of them matched,
        // give five rows. Without a record list, each staff member gets a row timed by their
        // stamp, or "未到场" when the stamp is not positive.
        List<BaoXiuDetial.PresentInfo> presentDetails = new ArrayList<>();
        BaoXiuDetial.PresentInfo presentContainer = m.getPresentInfo();
        BaoXiuDetial[] repairmanList = m.getRepairTaskStaffs();
        if (presentContainer != null) {
            List<BaoXiuDetial.PresentInfo> presentList = presentContainer.getRecord();
            presentDetails.addAll(presentList);
            if (repairmanList != null) {
                for (BaoXiuDetial man : repairmanList) {
                    String strName = man.getStaff().getName();
                    boolean isFound = false;
                    for (BaoXiuDetial.PresentInfo presentInfo : presentList) {
                        if (presentInfo.getStaff().equalsIgnoreCase(strName)) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        BaoXiuDetial.PresentInfo info = new BaoXiuDetial.PresentInfo();
                        info.setStaff(strName);
                        info.setUrl(man.getPresentPicUrl());
                        info.setTime("未到场");
                        presentDetails.add(info);
                    }
                }
            }
        } else {
            if (repairmanList != null && repairmanList.length > 0) {
                for (BaoXiuDetial man : repairmanList) {
                    String strName = man.getStaff().getName();
                    String url = man.getPresentPicUrl();
                    long stamp = man.getPresentStamp();
                    BaoXiuDetial.PresentInfo info = new BaoXiuDetial.PresentInfo();
                    info.setStaff(strName);
                    info.setUrl(url);
                    // SimpleDateFormat.format takes the boxed millisecond value as a date and
                    // renders it as MM-dd HH:mm.
                    info.setTime(stamp > 0 ? new SimpleDateFormat("MM-dd HH:mm").format(stamp) : "未到场");
                    presentDetails.add(info);
                }
            }
        }
        if (presentDetails.size() > 0) {
            lin_arriveId.setVisibility(View.VISIBLE);
            currentPresentPicCount = 0;
            totalPresentPicCount = 0;
            // totalPresentPicCount is zero during this loop, so row i lands in slot i, and at most
            // eight rows are drawn.
            for (int i = 0; i < (presentDetails.size() > 8 ? 8 : presentDetails.size()); i++) {
                BaoXiuDetial.PresentInfo info = presentDetails.get(i);
                String strName = info.getStaff();
                String url = info.getUrl();
                String time = info.getTime();
                arrivePersonNameViews[i + totalPresentPicCount].setText(strName);
                arriveTimeViews[i + totalPresentPicCount].setText(time);
                // Only rows with a URL get an image, a tag and a click listener; the other slots
                // are left as they were.
                if (url != null) {
                    App.loadImage(url, arriveImgViews[i + totalPresentPicCount], this);
                    arriveImgViews[i + totalPresentPicCount].setTag(url);
                    Log.e("BaoiuInfoActivity", "绑定图片--》" + arriveImgViews[i + totalPresentPicCount].getTag());
                    arriveImgViews[i + totalPresentPicCount].setOnClickListener(this);
                }
                // Every shown row is compared with the user's name, placeholder rows included, and
                // the count is kept for initStaffCurButton.
                if (strName.equalsIgnoreCase(App.get().getUserName())) {
                    ++currentPresentPicCount;
                }
            }
            totalPresentPicCount = presentDetails.size();
        }
        // With five or more rows, the second set of four slots is shown.
        if (totalPresentPicCount > 4) {
            linPresentPicSet2.setVisibility(View.VISIBLE);
        } else {
            linPresentPicSet2.setVisibility(View.GONE);
        }
    }

    private void initEvaluationData() {
        // Ratings show only for RANK, and a blank or whitespace-only description hides both the
        // text and its divider. A rated task also shows its repair result, so showRepairedResult
        // runs from here as well as from the DONE path.
        if (baoxiuInfo.getTaskStatus().equals("RANK")) {
            float rank = baoxiuInfo.getRank();
            ratingBarId.setRating(rank);
            if (baoxiuInfo.getRankDescription() != null && !"".equals(baoxiuInfo.getRankDescription().trim())) {
                tv_pingjiaInfoId.setText(baoxiuInfo.getRankDescription());
                tv_linId.setVisibility(View.VISIBLE);
            } else {
                tv_pingjiaInfoId.setVisibility(View.GONE);
                tv_linId.setVisibility(View.GONE);
            }
            lin_evaluationId.setVisibility(View.VISIBLE);
            showRepairedResult();
        } else {
            lin_evaluationId.setVisibility(View.GONE);
        }
    }

    private void getDetail() {
        // Every load and reload goes through here. The task guid is formatted into the detail URL,
        // the response's task object replaces baoxiuInfo, and then initData and getLabelList run
        // on it.
        lodingProgressId.setVisibility(View.VISIBLE);
        String url = String.format(Constant.repairDetails, taskGuid);
        DataManager.get().requestNewGet(url, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---报修详情----" + dataResult.resultString);
                if (dataResult.resultString != null) {
                    try {
                        // An exception while parsing or rendering is printed and the screen keeps
                        // what it had. A null task skips both rendering and labels.
                        baoxiuInfo = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuDetial.class).getTask();
                        if (baoxiuInfo != null) {
                            initData();
                            getLabelList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                // A failed request only hides the loading view; the previous render, if any, stays
                // on screen.
                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---报修详情--onFail--" + dataResult.resultString);
            }
        });
    }

    private void getLabelList() {
        // Labels are skipped when the task has neither a building id nor a unit id (both below 1)
        // and no house guid.
        if (baoxiuInfo.getBuildingId() < 1 && baoxiuInfo.getUnitId() < 1 && baoxiuInfo.getHouseGuid() == null) {
            return;
        }
        String json = null;
        try {
            JSONObject object = new JSONObject();
            object.put("buildingId", baoxiuInfo.getBuildingId());
            object.put("unitId", baoxiuInfo.getUnitId());
            // With org.json, putting a null house guid removes the key, so the body then holds
            // only the two ids.
            object.put("houseGuid", baoxiuInfo.getHouseGuid());
            json = object.toString();
        } catch (Exception e) {
        }
        DataManager.get().requestNewPost(Constant.labelUrl, json,
                App.get().getToken(), null, new DataListener() {
                    @Override
                    public void onCompleted(DataResult dataResult) {
                        Log.e("BaoiuInfoActivity", "---获取标签--onCompleted--" + dataResult.resultString);
                        if (dataResult.resultString != null) {
                            try {
                                List<BaoXiuDetial.Label> labeList = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuDetial.Label.class).getLabel();
                                // Only a non-empty label list fills the grid and keeps the raw
                                // response text for the completion screen.
                                if (labeList != null && labeList.size() > 0) {
                                    gridView_labelId.setAdapter(new CommonGridViewAdapter(labeList));
                                    gridView_labelId.setVisibility(View.VISIBLE);
                                    labelJson = dataResult.resultString;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(DataResult dataResult) {
                        Log.e("BaoiuInfoActivity", "---获取标签--onFail--" + dataResult.resultString);
                    }
                });
    }

    private void showRepairedResult() {
        // Restoring the layout's original labels first lets this run more than once per render,
        // and across reloads, without stacking appended values.
        resetAppendedText(tv_material_Id);
        resetAppendedText(tv_weixiuResultId);
        if (baoxiuInfo.getMaterials() != null && !"".equals(baoxiuInfo.getMaterials())) {
            tv_material_Id.append(baoxiuInfo.getMaterials());
        } else {
            tv_material_Id.append("无");
        }

        if (baoxiuInfo.getRepairDescription() != null && !"".equals(baoxiuInfo.getRepairDescription())) {
            tv_weixiuResultId.append(baoxiuInfo.getRepairDescription());
        }
        lin_weixiu_resultReport.setVisibility(View.VISIBLE);
        // The total is formatted with two decimals, so 35.5 becomes "35.50". It is kept for
        // signature and payment even when the cost block below stays hidden.
        totalCoasts = String.format("%.2f", baoxiuInfo.getAmount());
        // The cost block shows only when the material cost or the labour cost is positive.
        if (baoxiuInfo.getMaterialsCost() > 0 || baoxiuInfo.getLabourCost() > 0) {
            String materialCost = String.format("%.2f", baoxiuInfo.getMaterialsCost());
            tv_materialMoney_Id.setText("材料费:  " + materialCost);
            String labourCost = String.format("%.2f", baoxiuInfo.getLabourCost());
            tv_artificial_costId.setText("人工费:  " + labourCost);

            // A coupon shows when its text is non-empty and parses to a non-zero number, as "-"
            // plus two decimals; for example, "3" gives "优惠:  -3.00". Non-numeric text throws,
            // which ends the render in getDetail's catch.
            if (baoxiuInfo.getCouponAmt() != null && !"".equals(baoxiuInfo.getCouponAmt())
                    && Math.abs(Float.parseFloat(baoxiuInfo.getCouponAmt())) > 0) {
                String couponAmt = String.format("%.2f", Double.parseDouble(baoxiuInfo.getCouponAmt()));
                tv_preferentialId.setText("优惠:  -" + couponAmt);
                lin_preferential.setVisibility(View.VISIBLE);
            } else {
                lin_preferential.setVisibility(View.GONE);
            }
            tv_totalMoneyId.setText(getString(R.string.total_amount));
            tv_totalMoneyId.append(MainUtil.formatTotalAmount(totalCoasts));
            lin_weixiu_costlId.setVisibility(View.VISIBLE);
        }
    }

    private void resetAppendedText(TextView view) {
        // The first call stores the view's layout text in its tag, and every call restores it, so
        // appended values never accumulate. The tag must not be used for anything else on these
        // views.
        if (view.getTag() == null) {
            view.setTag(view.getText().toString());
        }
        view.setText((String) view.getTag());
    }

    private void showBigImg(int position, ArrayList<String> picList) {
        // Passes the whole list plus the tapped index to the swipe viewer.
        Intent intent = new Intent();
        intent.setClass(this.getApplicationContext(), A_PicHuaDongActivity.class);
        intent.putStringArrayListExtra("picList", picList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private Bitmap compressImageFromFile(String srcPath) {
        // Decodes in two passes. The first reads only the size; the second decodes with a sampling
        // factor that targets 480 pixels on a wide image or 800 on a tall one.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容

        BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空
        int scale = 1;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        Log.e("BaoiuInfoActivity", "---质量压缩前---宽度-w--》" + w + "---质量压缩前---宽度-h--》" + h);
        // For a 4000x3000 image, 4000/480 truncates to 8, giving about 500x375. For 3000x4000,
        // 4000/800 is 5, which the decoder rounds down to the power of two 4, giving 750x1000. An
        // unreadable file leaves the sizes at -1 and the scale at 1, and the second decode returns
        // null.
        if (w >= h && w > 480f) {//如果宽度大的话根据宽度固定大小缩放
            scale = (int) (newOpts.outWidth / 480f);
        } else if (w < h && h > 800f) {//如果高度高的话根据高度固定大小缩放
            scale = (int) (newOpts.outHeight / 800f);
        }

        Log.e("BaoiuInfoActivity", "---计算后的质量压缩-压缩比--》" + scale);
        // Keeps the sampling factor at least 1.
        if (scale <= 0) {
            scale = 1;
        }
        newOpts.inSampleSize = scale;//设置采样率
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        newOpts.inJustDecodeBounds = false;

        // Returns the sampled bitmap, or null when the file cannot be decoded, which makes
        // onActivityResult fall back to the camera's thumbnail.
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * A zero-length cached file aborts with a toast before anything is disabled. Otherwise both
     * action buttons stay disabled until onError, until a response without a URL is handled, or
     * until doArrive finishes after a successful upload.
     */
    private synchronized void sendRequest(final String imgPath) {
        // The request carries client id, app id and token headers and sends the cached file as the
        // multipart field "pic". synchronized serializes only this setup per instance; the upload
        // itself runs asynchronously and reports through the callback.
        if (App.getImageManager().getCacheFile(imgPath).length() == 0) {
            Toast.makeText(BaoXiuInfoActivity.this, "系统异常，请重新拍照上传！",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("BaoiuInfoActivity", "---sendRequest-读取文件大小--》" + App.getImageManager().getCacheFile(imgPath).length() / 1024);
        RequestParams params = new RequestParams(Constant.uploadPicUrl);
        params.addHeader("X-Client-Id", Constant.getClint_id());
        params.addHeader("X-App-Id", Constant.app_id);
        params.addHeader("X-Token", App.get().getToken());
        params.setMultipart(true);
        params.addBodyParameter("pic", App.getImageManager().getCacheFile(imgPath));
        lodingProgressId.setVisibility(View.VISIBLE);
        // Both buttons are disabled only after the size check passes, so the empty-file toast
        // leaves them usable.
        rightButton.setClickable(false);
        leftButton.setClickable(false);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("BaoiuInfoActivity", "---拍照上传-onSuccess-" + s);

                if (s != null) {
                    String imgUrl = null;
                    try {
                        JSONObject obj = new JSONObject(s);
                        // getString throws when the response has no "url", which lands in the
                        // catch that re-enables the buttons. With a URL, the cached copy is
                        // deleted before the arrive request starts.
                        imgUrl = obj.getString("url");
                        Log.e("BaoiuInfoActivity", "---拍照上传后-url-" + imgUrl);

                        if (imgUrl != null) {
                            App.getImageManager().delete(imgPath);
                            doArrive(imgUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lodingProgressId.setVisibility(View.GONE);
                        Toast.makeText(BaoXiuInfoActivity.this, "图片上传失败!请重新拍照上传!", Toast.LENGTH_SHORT).show();
                        rightButton.setClickable(true);
                        leftButton.setClickable(true);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any transport failure hides the loading view, asks for a new photo and
                // re-enables both buttons.
                lodingProgressId.setVisibility(View.GONE);
                Toast.makeText(BaoXiuInfoActivity.this, "图片上传失败!请重新拍照上传!", Toast.LENGTH_SHORT).show();
                Log.e("BaoiuInfoActivity", "---上传图片--onError---》" + throwable.getMessage());
                rightButton.setClickable(true);
                leftButton.setClickable(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e("BaoiuInfoActivity", "---上传图片--onCancelled---》");
            }

            @Override
            public void onFinished() {
                Log.e("BaoiuInfoActivity", "---上传图片--onFinished--");
            }
        });
    }

    private void showWeiXiuPersionIndo(final int clickPersionPosition) {
        // Builds a fresh card for staff slot clickPersionPosition on each tap, reading
        // repairTaskStaffs at that index, and offers a confirmed call to that staff member's
        // mobile.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_weixiu_person_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setView(dialogView);
        final AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        RoundImageView dialog_userpicId = (RoundImageView) dialogView.findViewById(R.id.dialog_userpicId);
        TextView dialog_uNameId = (TextView) dialogView.findViewById(R.id.dialog_uNameId);
        TextView dialog_callId = (TextView) dialogView.findViewById(R.id.dialog_tv_callId);
        TextView dialog_countId = (TextView) dialogView.findViewById(R.id.dialog_weixiu_countId);
        RatingBar dialog_ratingBarId = (RatingBar) dialogView.findViewById(R.id.dialog_ratingBarId);
        dialog_ratingBarId.setIsIndicator(true);
        LinearLayout dialog_lin_callId = (LinearLayout) dialogView.findViewById(R.id.lin_callToRepairId);

        String avatar = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getAvatar();
        if (avatar != null) {
            App.loadImage(avatar, dialog_userpicId);
        }

        String name = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getName();
        if (name != null) {
            dialog_uNameId.setText(name);
        }

        String mobile = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getMobile();
        if (mobile != null) {
            dialog_callId.setText(mobile);
        }

        // The completion count is appended to the layout's own text, followed by "次".
        dialog_countId.append(baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getCompleteCount() + "次");
        // Rating rounding depends on the digits after the point. 4.7 gives ".7", which is at least
        // 0.5, so 4.7 is kept; 4.3 gives ".3", so only the whole part 4 is shown.
        float ranks = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getRank();
        String strRank = ranks + "";
        String rank = strRank.substring(strRank.indexOf("."), strRank.length());
        if (rank != null) {
            if (Float.parseFloat(rank.trim()) >= 0.5f) {
                dialog_ratingBarId.setRating(ranks);
            } else {
                String newRank = strRank.substring(0, strRank.indexOf("."));
                if (newRank != null) {
                    dialog_ratingBarId.setRating(Float.parseFloat(newRank));
                }
            }
        }

        dialog_lin_callId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogBuildUtils(BaoXiuInfoActivity.this, DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示")
                        .setMessage("是否拨打电话："+baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getMobile())
                        .setLeftButton("拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The call action comes from Util.callAction rather than a fixed
                                // ACTION_CALL.
                                Intent intent = new Intent(Util.callAction(BaoXiuInfoActivity.this), Uri.parse("tel:" + baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getMobile()));
                                startActivity(intent);
                            }
                        })
                        .setRigthButton("取消",null)
                        .create().show();
            }
        });
        alert.show();
    }

    private void initActionButton() {
        // Sets the bottom bar by task status and role, after initStaffCurButton. CREATE offers
        // accept only from the dispatch entry, and CC_ACCEPT and ASSIGNMENT give a scheduler close
        // and dispatch. DONE offers pay or signature. The two hang-up states give a scheduler
        // approve or reject, or cancel or report progress, and hide the bar for repair staff. RANK
        // hides it.
        switch (baoxiuInfo.getTaskStatus()) {
            case "CREATE":
                // A new task shows no buttons unless the screen came from the dispatch entry.
                if(!isFromAssionment){
                    break;
                }
                leftButton.setVisibility(View.INVISIBLE);
                rightButton.setText("接单");
                lin_pay.setVisibility(View.VISIBLE);
                vt_framId.setVisibility(View.VISIBLE);
                lin_pay.setVisibility(View.VISIBLE);
                break;
            case "CC_ACCEPT":
                if (App.get().isScheduler()) {
                    // A scheduler can start a hang-up from CC_ACCEPT, except for the
                    // "SHOUKAI12345" source.
                    if (!baoxiuInfo.getTaskSource().equalsIgnoreCase("SHOUKAI12345")) {
                        prepareHangupTaskButton.setText("挂账");
                        prepareHangupTaskButton.setVisibility(View.VISIBLE);
                    }
                    leftButton.setText(confirmCloseOrderText);
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setText("派工");
                    lin_pay.setVisibility(View.VISIBLE);
                    vt_framId.setVisibility(View.VISIBLE);
                    lin_pay.setVisibility(View.VISIBLE);
                }
                break;
            case "ASSIGNMENT":
                if (App.get().isScheduler()) {
                    prepareHangupTaskButton.setVisibility(View.INVISIBLE);
                    leftButton.setText(confirmCloseOrderText);
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setText("派工");
                    lin_pay.setVisibility(View.VISIBLE);
                    vt_framId.setVisibility(View.VISIBLE);
                    lin_pay.setVisibility(View.VISIBLE);
                }
                break;
            case "DONE":
                hideDispatchActionButton();
                // From the dispatch entry, a finished task shows no payment or signature buttons.
                if (isFromAssionment) {
                    break;
                }
                // Pay is offered when the task is payable and unpaid. Signature is offered when it
                // is payable and paid, or not payable at all. Any other combination leaves the bar
                // as it was.
                if (baoxiuInfo.getTaskIsPay() != null && "YES".equals(baoxiuInfo.getTaskIsPay())
                        && baoxiuInfo.getPayStatus() != null && "UNPAID".equals(baoxiuInfo.getPayStatus())) {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setText("支 付");
                    lin_pay.setVisibility(View.VISIBLE);
                    vt_framId.setVisibility(View.VISIBLE);
                } else if ((baoxiuInfo.getTaskIsPay() != null && "YES".equals(baoxiuInfo.getTaskIsPay())
                        && baoxiuInfo.getPayStatus() != null && baoxiuInfo.getPayStatus().equals("PAID"))
                        || (baoxiuInfo.getTaskIsPay() != null && "NO".equals(baoxiuInfo.getTaskIsPay()))) {
                    rightButton.setText("用户签名");
                    leftButton.setVisibility(View.GONE);
                    lin_pay.setVisibility(View.VISIBLE);
                    vt_framId.setVisibility(View.VISIBLE);
                }
                break;
            case "WAIT_HANG_UP":
                // For WAIT_HANG_UP, a scheduler gets approve on the right and reject on the left.
                // These lead to the confirmation dialog and to RejectHangupTaskActivity.
                if (App.get().isScheduler() && !baoxiuInfo.getTaskSource().equalsIgnoreCase("SHOUKAI12345")) {
                    rightButton.setText("核准挂账");
                    leftButton.setText("驳回挂账");
                    prepareHangupTaskButton.setVisibility(View.INVISIBLE);
                    lin_pay.setVisibility(View.VISIBLE);
                } else if (App.get().isRepair()) {
                    lin_pay.setVisibility(View.GONE);
                }
                break;
            case "HANG_UP":
                // HANG_UP gives a scheduler cancel, through the confirmation dialog, and report
                // progress, through its own screen.
                if (App.get().isScheduler() && !baoxiuInfo.getTaskSource().equalsIgnoreCase("SHOUKAI12345")) {
                    rightButton.setText("撤销挂账");
                    leftButton.setText("报告进展");
                    prepareHangupTaskButton.setVisibility(View.INVISIBLE);
                    lin_pay.setVisibility(View.VISIBLE);
                } else if (App.get().isRepair()) {
                    lin_pay.setVisibility(View.GONE);
                }
                break;
            case "RANK":
                lin_pay.setVisibility(View.GONE);
                vt_framId.setVisibility(View.GONE);
                hideDispatchActionButton();
                break;
            default:
                break;
        }
    }

    private void hideDispatchActionButton() {
        // Hides the picker arrow and stops the dispatch row from taking taps; the row's visibility
        // is left alone.
        img_selectRepairPersion.setVisibility(View.GONE);
        rel_goAssionmentId.setClickable(false);
    }

    private void initStaffCurButton() {
        // Sets buttons for the logged-in user's own staff entry and highlights staff names. Every
        // entry is checked, not just the four shown, and entries with a null status or an empty
        // staff status are skipped. A staff status starting with "1" colours the matching name
        // slot green and bold, for the first four entries only.
        BaoXiuDetial[] repairManList = baoxiuInfo.getRepairTaskStaffs();
        if (repairManList == null || repairManList.length == 0)
            return;

        String userGuid = App.get().getUserGuid();


        for (int i = 0; i < repairManList.length; i++) {
            BaoXiuDetial info = repairManList[i];
            if (info == null || info.getStatus() == null)
                continue;
            String statusStr = info.getStaffStatus();
            if (TextUtils.isEmpty(statusStr))
                continue;

            if (statusStr.startsWith("1") && i < tv.length) {
                tv[i].setTextColor(Color.rgb(0x4d, 0xb6, 0x45));
                tv[i].getPaint().setFakeBoldText(true);
            }

            // Everything after this applies only to the user's own entry, and only while the task
            // is ASSIGNMENT.
            if (userGuid == null || info.getStaff() == null || !userGuid.equals(info.getStaff().getUserGuid())
                    || !"ASSIGNMENT".equals(baoxiuInfo.getTaskStatus())) {
                continue;
            }

            // The prefix picks the buttons; with "11", the need-present choice decides. No choice
            // gives finish plus apply-hang-up. "YES" gives arrive until currentPresentPicCount
            // reaches 2, then finish plus apply-hang-up. "NO" gives finish without hang-up. The
            // site-photo button shows while fewer than 8 presence rows exist, and the
            // "SHOUKAI12345" source gets finish only. For example, with "YES" and one own row the
            // label is arrive, and after a second photo and a reload it becomes finish.
            if (statusStr.startsWith("11")) {
                notCompanyHideUnderLinePayBtn();
                lin_pay.setVisibility(View.VISIBLE);
                vt_framId.setVisibility(View.VISIBLE);
                hideDispatchActionButton();
                if (!baoxiuInfo.getTaskSource().equalsIgnoreCase("SHOUKAI12345")) {
                    if (baoxiuInfo.getNeedPresent() == null) {
                        rightButton.setText(getResources().getString(R.string.finish_task));
                        prepareHangupTaskButton.setText("申请挂账");
                        prepareHangupTaskButton.setVisibility(View.VISIBLE);
                        if (totalPresentPicCount < 8) {
                            takeSitePicButton.setVisibility(View.VISIBLE);
                        } else {
                            takeSitePicButton.setVisibility(View.INVISIBLE);
                        }
                    } else if (baoxiuInfo.getNeedPresent().equalsIgnoreCase("YES")) {
                        if (currentPresentPicCount < 2) {
                            rightButton.setText(getResources().getString(R.string.arrive));
                        } else {
                            rightButton.setText(getResources().getString(R.string.finish_task));
                            prepareHangupTaskButton.setText("申请挂账");
                            prepareHangupTaskButton.setVisibility(View.VISIBLE);
                            if (totalPresentPicCount < 8) {
                                takeSitePicButton.setVisibility(View.VISIBLE);
                            } else {
                                takeSitePicButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else if (baoxiuInfo.getNeedPresent().equalsIgnoreCase("NO")) {
                        rightButton.setText(getResources().getString(R.string.finish_task));
                        prepareHangupTaskButton.setVisibility(View.GONE);
                        if (totalPresentPicCount < 8) {
                            takeSitePicButton.setVisibility(View.VISIBLE);
                        } else {
                            takeSitePicButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    rightButton.setText(getResources().getString(R.string.finish_task));
                }
            } else if (statusStr.startsWith("10")) {
                notCompanyHideUnderLinePayBtn();
                if (!baoxiuInfo.getTaskSource().equalsIgnoreCase("SHOUKAI12345")) {
                    if (baoxiuInfo.getNeedPresent() == null) {
                        rightButton.setText(getResources().getString(R.string.finish_task));
                        prepareHangupTaskButton.setVisibility(View.GONE);
                        if (totalPresentPicCount < 8) {
                            takeSitePicButton.setVisibility(View.VISIBLE);
                        } else {
                            takeSitePicButton.setVisibility(View.INVISIBLE);
                        }
                    } else if (baoxiuInfo.getNeedPresent().equalsIgnoreCase("YES")) {
                        rightButton.setText(getResources().getString(R.string.arrive));
                    } else if (baoxiuInfo.getNeedPresent().equalsIgnoreCase("NO")) {
                        rightButton.setText(getResources().getString(R.string.finish_task));
                        prepareHangupTaskButton.setVisibility(View.GONE);
                        if (totalPresentPicCount < 8) {
                            takeSitePicButton.setVisibility(View.VISIBLE);
                        } else {
                            takeSitePicButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    rightButton.setText(getResources().getString(R.string.arrive));
                }
                lin_pay.setVisibility(View.VISIBLE);
                vt_framId.setVisibility(View.VISIBLE);
                hideDispatchActionButton();
            } else if (statusStr.startsWith("00") || statusStr.startsWith("01")) {
                notCompanyHideUnderLinePayBtn();
                rightButton.setText(getResources().getString(R.string.confirm_receive_order));
                lin_pay.setVisibility(View.VISIBLE);
                vt_framId.setVisibility(View.VISIBLE);
                hideDispatchActionButton();
            }
        }
    }

    private void notCompanyHideUnderLinePayBtn() {
        // When isCompanyStaff returns the text "false", the left button takes the confirm-close
        // resource text and keeps its visibility. Otherwise the button is removed from the layout.
        if ("false".equals(CheckIsCompanyUtils.isCompanyStaff())) {
            leftButton.setText(getString(R.string.confirm_close_order));
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    private void hiddenView() {
        // Collapses the bottom bar and the signature, rating, cost, result and staff sections
        // together, for closed, expired and unknown statuses.
        lin_pay.setVisibility(View.GONE);
        lin_assionPicId.setVisibility(View.GONE);
        lin_evaluationId.setVisibility(View.GONE);
        lin_weixiu_costlId.setVisibility(View.GONE);
        lin_weixiu_resultReport.setVisibility(View.GONE);
        lin_personId.setVisibility(View.GONE);
    }

    private void doArrive(String imgUrl) {
        // Reports arrival with the uploaded photo URL as "presentUrl" in the JSON body. Both
        // callbacks re-enable the buttons that sendRequest disabled. A success with a body marks
        // the list for refresh and reloads, which recounts presence rows and may turn arrive into
        // finish.
        String url = String.format(Constant.presentRepairTaskUrl, taskGuid);
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("presentUrl", imgUrl);
            json = obj.toString();
        } catch (Exception e) {
        }
        DataManager.get().requestNewPost(url, json, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                rightButton.setClickable(true);
                leftButton.setClickable(true);

                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---到位--onCompleted--" + dataResult.resultString);
                if (dataResult.resultString != null) {
                    isNeedFreshList = true;
                    getDetail();
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                rightButton.setClickable(true);
                leftButton.setClickable(true);

                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---到位--onFail--" + dataResult.errorMsg);
                Toast.makeText(BaoXiuInfoActivity.this, "到位操作失败，请重试!", Toast.LENGTH_SHORT).show();
                // On failure, a generic toast always shows, then the server's message too unless
                // its code is 412. A body that is not JSON, or has no code, is only printed.
                if (dataResult.resultString != null) {
                    try {
                        JSONObject json = new JSONObject(dataResult.resultString);
                        int status = json.getInt("code");
                        if (status != 412) {
                            String message = json.getString("message");
                            if (message != null) {
                                Toast.makeText(BaoXiuInfoActivity.this,
                                        message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void receiveOrder() {
        // The dispatch entry uses the dispatcher accept endpoint and every other entry the staff
        // one. The task guid is formatted into either URL, and the post has no body.
        String baseUrl = isFromAssionment ? Constant.dispatcherReceiveRepairTaskUrl : Constant.receiveRepairTaskUrl;
        String url = String.format(baseUrl, baoxiuInfo.getTaskGuid());

        rightButton.setClickable(false);
        leftButton.setClickable(false);

        DataManager.get().requestNewPost(url, null, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("BaoiuInfoActivity", "--- 接单onSuccess--——》" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                rightButton.setClickable(true);
                leftButton.setClickable(true);

                // Only a success with a body reloads, and the reload sets the buttons again from
                // the new status.
                if (dataResult.resultString != null) {
                    isNeedFreshList = true;
                    getDetail();
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("BaoiuInfoActivity", "--- 接单onError--——》" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                rightButton.setClickable(true);
                leftButton.setClickable(true);

                // Uses the same error handling as doArrive, minus the generic toast: the server
                // message shows unless the code is 412.
                if (dataResult.resultString != null) {
                    try {
                        JSONObject json = new JSONObject(dataResult.resultString);
                        int status = json.getInt("code");
                        if (status != 412) {
                            String message = json.getString("message");
                            if (message != null) {
                                Toast.makeText(BaoXiuInfoActivity.this,
                                        message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void goToPay() {
        // Hands payment the supported pay types, task id, guid, the formatted total from
        // showRepairedResult, the source and the description.
        String payType = baoxiuInfo.getSupportPayType();
        String taskId = String.valueOf(baoxiuInfo.getId());
        String guid = baoxiuInfo.getTaskGuid();
        String source = baoxiuInfo.getTaskSource();
        String description = baoxiuInfo.getDescription();
        PayTypeActivity.start(this, payType, taskId, guid, totalCoasts, source, description);
    }

    UpWeiXiuReveiver receiver;

    /**
     * Finishes this screen on any "isWeiXiuUp" broadcast, opening the main screen first when
     * backPage asks for it.
     */
    class UpWeiXiuReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            goMainActivity();
            finish();
        }
    }

    private void goDispatchActivity() {
        // onActivityResult reacts to result code 299, not to this request code, to reset the staff
        // slots and reload after a dispatch. The current staff guids, join type and need-present
        // choice go along as extras.
        Intent intent = new Intent(this, DispatchingActivity.class);
        intent.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
        intent.putExtra("repairManLists", assionedManList.toString());
        intent.putExtra("dispatchedType", baoxiuInfo.getJoinType());
        intent.putExtra("needPresent", baoxiuInfo.getNeedPresent());
        startActivityForResult(intent, 299);
    }

    /**
     * Request codes for the two runtime permission requests. dialogPurpose holds one of them while
     * the matching explanation dialog is pending, and 0 otherwise.
     */
    private static final int REQUEST_PHONECALL_PERMISSIONS_CODE = 1000;
    private static final int REQUEST_CAMERA_PERMISSIONS_CODE = 2000;
    private int dialogPurpose;

    private void prepareMakePhoneCall() {
        // From API 23, a missing CALL_PHONE grant first shows the explanation. Earlier versions
        // grant permissions at install, so the call dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                showReasonForRequestingCallPermission();
            } else {
                makePhoneCall();
            }
        } else {
            makePhoneCall();
        }
    }

    private void showReasonForRequestingCallPermission() {
        // Records the purpose before showing the explanation; the permission request itself is
        // made in onDismiss.
        dialogPurpose = REQUEST_PHONECALL_PERMISSIONS_CODE;
        NormalDialogFragment.newInstance(getText(R.string.call_require_notify).toString())
                .show(getFragmentManager(), "phone-call");
    }

    private void prepareTakeSitePhoto() {
        // Needs both the storage and the camera grant; missing either one shows the explanation
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showReasonForRequestingCameraPermission();
            } else {
                taskSitePhoto();
            }
        } else {
            taskSitePhoto();
        }
    }

    private void showReasonForRequestingCameraPermission() {
        dialogPurpose = REQUEST_CAMERA_PERMISSIONS_CODE;
        NormalDialogFragment.newInstance(getText(R.string.camera_require_notify).toString())
                .show(getFragmentManager(), "notice");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // dialogPurpose is cleared before requesting, so a later dismiss does not ask again. With
        // purpose 0, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (REQUEST_PHONECALL_PERMISSIONS_CODE == dialogPurpose) {
                dialogPurpose = 0;
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_PHONECALL_PERMISSIONS_CODE);
            } else if (REQUEST_CAMERA_PERMISSIONS_CODE == dialogPurpose) {
                dialogPurpose = 0;
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // For the phone request, the single result must be granted. For the camera request, both
        // results must be granted, in the order requested: storage, then camera. A denial does
        // nothing further.
        switch (requestCode) {
            case REQUEST_PHONECALL_PERMISSIONS_CODE: {
                if (grantResults != null && grantResults.length != 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makePhoneCall();
                }
            }
            break;
            case REQUEST_CAMERA_PERMISSIONS_CODE: {
                if (grantResults != null && grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    taskSitePhoto();
                }
            }
            break;
        }
    }

    private void makePhoneCall() {
        // Confirms before calling the requester's mobile with ACTION_CALL, which relies on the
        // CALL_PHONE grant checked in prepareMakePhoneCall.
        new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.HintBtnDialog)
                .setTitle("提示")
                .setMessage("是否拨打电话："+baoxiuInfo.getUserMobile())
                .setLeftButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + baoxiuInfo.getUserMobile()));
                        startActivity(intent);
                    }
                })
                .setRigthButton("取消",null)
                .create().show();
    }

    /**
     * Camera output path, set once in onCreate and shared by taskSitePhoto and onActivityResult.
     */
    private String filePath; //图片保存路径

    private void taskSitePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(filePath);
        // From API 24 the file is shared through a FileProvider content URI, because handing a
        // file URI to another app throws there; earlier versions use the file URI. Request code
        // 568 is the one onActivityResult matches for the photo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri imageUri = FileProvider.getUriForFile(BaoXiuInfoActivity.this,
                    "com.silinkeji.wuguan.provider",
                    file);//通过FileProvider创建一个content类型的Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(intent, 568);
    }

    private void approveHangup() {
        // Approves the hang-up with an empty post. Success dismisses the confirmation dialog and
        // reloads. Failure leaves the dialog open and shows the server message unless the code is
        // 412.
        String baseUrl = Constant.approveHangupUrl;
        String url = String.format(baseUrl, baoxiuInfo.getTaskGuid());

        rightButton.setClickable(false);
        leftButton.setClickable(false);

        DataManager.get().requestNewPost(url, null, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                hideDialog();
                Log.e("BaoiuInfoActivity", "--- 核准挂账onSuccess--——》" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                rightButton.setClickable(true);
                leftButton.setClickable(true);

                if (dataResult.resultString != null) {
                    isNeedFreshList = true;
                    getDetail();
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("BaoiuInfoActivity", "--- 核准挂账onError--——》" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                rightButton.setClickable(true);
                leftButton.setClickable(true);

                if (dataResult.resultString != null) {
                    try {
                        JSONObject json = new JSONObject(dataResult.resultString);
                        int status = json.getInt("code");
                        if (status != 412) {
                            String message = json.getString("message");
                            if (message != null) {
                                Toast.makeText(BaoXiuInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void rejectHangup() {
        // Rejecting opens its own screen with the task guid and id; nothing is posted from here.
        Intent prepareHangupTaskIntend = new Intent(this, RejectHangupTaskActivity.class);
        prepareHangupTaskIntend.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
        prepareHangupTaskIntend.putExtra("taskId", String.valueOf(baoxiuInfo.getId()));
        startActivity(prepareHangupTaskIntend);
    }

    private void cancelHangup() {
        // Follows the same flow as approveHangup, against the cancel endpoint.
        String baseUrl = Constant.cancelHangupUrl;
        String url = String.format(baseUrl, baoxiuInfo.getTaskGuid());

        rightButton.setClickable(false);
        leftButton.setClickable(false);

        DataManager.get().requestNewPost(url, null, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                hideDialog();
                Log.e("BaoiuInfoActivity", "--- 撤销挂账onSuccess--——》" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                rightButton.setClickable(true);
                leftButton.setClickable(true);

                if (dataResult.resultString != null) {
                    isNeedFreshList = true;
                    getDetail();
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                Log.e("BaoiuInfoActivity", "--- 撤销挂账onError--——》" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                rightButton.setClickable(true);
                leftButton.setClickable(true);

                if (dataResult.resultString != null) {
                    try {
                        JSONObject json = new JSONObject(dataResult.resultString);
                        int status = json.getInt("code");
                        if (status != 412) {
                            String message = json.getString("message");
                            if (message != null) {
                                Toast.makeText(BaoXiuInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void reportProgress() {
        // Opens the progress report screen with the task guid and id.
        Intent prepareHangupTaskIntend = new Intent(this, ReportHangupProgressActivity.class);
        prepareHangupTaskIntend.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
        prepareHangupTaskIntend.putExtra("taskId", String.valueOf(baoxiuInfo.getId()));
        startActivity(prepareHangupTaskIntend);
    }

    private void showConfirmationDialog(String strPrompt, final int action) {
        // Reuses the payment-confirm layout for the prompt and keeps the dialog in
        // confirmationDialog so the request callbacks can close it. Confirm starts the request
        // chosen by action, 1 for approve and 2 for cancel, and leaves the dialog open until
        // success. Any other code does nothing.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payinsure, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setView(dialogView);
        confirmationDialog = builder.create();
        confirmationDialog.setCancelable(true);
        confirmationDialog.setCanceledOnTouchOutside(true);
        confirmationDialog.show();
        TextView tv_title = (TextView) dialogView.findViewById(R.id.payAmoutId);
        tv_title.setText(strPrompt);
        Button btn_cancle = (Button) dialogView.findViewById(R.id.btn_cancelId);
        Button btn_ok = (Button) dialogView.findViewById(R.id.btn_okId);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == action) {
                    approveHangup();
                } else if (2 == action) {
                    cancelHangup();
                }
            }
        });
    }

    private void hideDialog() {
        // Does nothing when no confirmation dialog was ever created.
        if (confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
    }

    /**
     * Reloads this task and tells the list screen to refresh as well.
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getDetail();
            sendBroadcast(new Intent("freshBaoXiuList"));
        }
    }

    RefreshBroadcastReceiver freshReceiver;

    /**
     * Grid adapter for the house labels; each cell shows one label's title.
     */
    class CommonGridViewAdapter extends BaseAdapter {
        private List<BaoXiuDetial.Label> list;

        public CommonGridViewAdapter(List<BaoXiuDetial.Label> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated each time and convertView is not reused. The item layout's
            // root must be a TextView for the cast to work.
            convertView = LayoutInflater.from(BaoXiuInfoActivity.this).inflate(R.layout.item_gridview,
                    null);
            TextView textView = (TextView) convertView;
            textView.setText(list.get(position).getTitle());
            return convertView;
        }
    }
}
