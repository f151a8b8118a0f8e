/*
 * Shows one repair task, chosen by the "taskGuid" extra, and drives its workflow from a single
 * activity. getDetial fetches the task into baoxiuInfo, then initData draws each panel for the
 * task status and getLabelList fills the address-label grid. The two bottom buttons change meaning
 * with their text, which payButton and currentButton set; onClick reads that text to pick cash
 * payment, scan-code payment, dispatch, close, signature, accepting, arrival or completion.
 * Arrival runs camera into filePath, then onActivityResult, compressImageFromFile, sendRequest
 * (multipart upload), then doArrive, then getDetial again. Two broadcast receivers, registered in
 * onCreate and removed in onDestroy, either reload the task or close the screen.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrevel.wuye.App;
import com.melrevel.wuye.CercleRadusImageVIew;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.A_PicHuaDongActivity;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuDetial;
import com.melrevel.wuye.baoixu_tianyueheng.utils.CalculateWeekUtils;
import com.melrevel.wuye.baoixu_tianyueheng.views.MyGridView;
import com.melrevel.wuye.data.DataLinstener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.RoundImageView;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.melrevel.wuye.utils.Util;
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
 * The activity passes itself to App.loadImage as the listener argument, so the four
 * ImageLoadingListener callbacks below run for every avatar, report photo, arrival photo and
 * signature it loads. It also handles every click from one onClick switch on the view id.
 */
public class BaoXiuInfoActivity extends Activity implements ImageLoadingListener, View.OnClickListener {
    private CercleRadusImageVIew cercleRadusImg1Id, cercleRadusImg2Id, cercleRadusImg3Id, cercleRadusImg4Id;
    private RoundImageView roudView1Id, roudView2Id, roudView3Id, roudView4Id;
    private LinearLayout lin_weixiu_resultReport, lin_weixiu_costlId, lin_personId, lin_preferential;
    private LinearLayout lin_baoxiuInfoId, lodingProgressId;
    private TextView tv_main_back, tv_closeReasonId, tv_material_Id, tv_artificial_costId, tv_materialMoney_Id, tv_totalMoneyId, tv_preferentialId;
    private Button btn_underlinePay, btn_sweepcodePay;
    private RelativeLayout lin_pay, rel_goAssionmentId;
    private BaoXiuDetial baoxiuInfo;
    private CercleRadusImageVIew cercleRadusAssionPicId;
    private TextView nameId, addressId, callNumId, baoxiuTimeId, baoxiuDecId;
    /**
     * Parallel arrays with four slots, filled in findView: tv[i] and imgView[i] are the name and
     * avatar of repair staff entry i. At most four staff are ever drawn, because the loops in
     * initData stop at tv.length.
     */
    TextView[] tv = new TextView[4];
    RoundImageView[] imgView = new RoundImageView[4];
    /**
     * Money total with two decimals, such as 35 giving "35.00", written only by
     * showRepairedResult.
     */
    private String totalCoasts;
    // 派工人员名字以及时间
    private TextView[] arrivePersonNameViews = new TextView[4];
    /**
     * Index i here is the same staff entry i as in tv and imgView. The arrival photo views get a
     * URL tag and a click listener only once that staff member has arrived.
     */
    private TextView[] arriveTimeViews = new TextView[4];
    private CercleRadusImageVIew[] arriveImgViews = new CercleRadusImageVIew[4];
    private LinearLayout lin_assionPicId, lin_closeId, lin_repair_man_listId, lin_evaluationId, lin_baoxiuPicsId, lin_arriveId;
    private TextView tv_reportType1Id, tv_reportType2Id, tv_reportType3Id;
    private RelativeLayout rel_appointmentTimeId;
    private TextView tv_appointmentTimeId;
    private TextView tv_weixiuResultId;
    private RatingBar ratingBarId;
    private TextView tv_pingjiaInfoId, tv_linId;
    private MyGridView gridView_labelId;

    /**
     * Closes this screen when an "isWeiXiuUp" broadcast arrives, from any sender, including the
     * back button of this same activity.
     */
    private UpWeiXiuReveiver receiver;
    /**
     * Becomes true after a successful accept or arrival call. The back button then broadcasts
     * "isWeiXiuUp" before finishing.
     */
    private boolean isNeedFreshList;
    private TextView tv1Id, tv2Id, tv3Id, tv4Id;
    /**
     * Kept as a field so the anonymous button listeners inside showPayInsureDialog can dismiss the
     * dialog they belong to.
     */
    private AlertDialog dialogPayInsure;
    /**
     * Holds only the task's signature URL. It is created in initData when getSignUrl is non-null
     * and is read at index 0 when the signature thumbnail is tapped.
     */
    private List<String> assionPicList;
    /**
     * Task id from the launching intent. The detail, cash payment and arrival URLs and the
     * signature intent are built from it.
     */
    private String taskGuid;
    private ImageView[] starfAcceptImg = new ImageView[4];
    private ImageView img_receiveOrder1Id, img_receiveOrder2Id, img_receiveOrder3Id, img_receiveOrder4Id;
    /**
     * User guids of the staff drawn in initData. It is cleared on every render and handed to
     * DispatchingActivity as its toString form, for example "[a, b]".
     */
    private List<String> assionedManList = new ArrayList<>();
    /**
     * Camera output path, chosen once in onCreate and reused for every arrival photo taken in this
     * activity instance.
     */
    private String filePath;
    /**
     * Report photo URLs, at most four, rebuilt on each render and handed to the swipe viewer
     * together with the tapped index.
     */
    private ArrayList<String> baoxiuPicList;
    private TextView tvTime1Id, tvTime2Id, tvTime3Id, tvTime4Id;
    private TextView tv_name1Id, tv_name2Id, tv_name3Id, tv_name4Id;
    private CercleRadusImageVIew cercleRadus_arrive1Id, cercleRadus_arrive2Id, cercleRadus_arrive3Id, cercleRadus_arrive4Id;
    /**
     * Arrow shown next to the staff list only when the dispatch row is clickable, in the dispatch
     * states of initData.
     */
    private ImageView img_selectRepairPersion;

    /**
     * Reloads the task when an external status change is broadcast.
     */
    private RefreshBroadcastReceiver freshReceiver;

    /**
     * The two receivers are registered before the views are bound, and onDestroy must unregister
     * both. findView has to run before getDetial, because getDetial shows lodingProgressId at once
     * and its callback writes to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_list_info);
        // Registered with plain action strings, so any broadcast with the action "isWeiXiuUp" or
        // "TaskStatusChanged refresh" reaches these receivers.
        receiver = new UpWeiXiuReveiver();
        registerReceiver(receiver, new IntentFilter("isWeiXiuUp"));
        freshReceiver = new RefreshBroadcastReceiver();
        registerReceiver(freshReceiver, new IntentFilter("TaskStatusChanged refresh"));

        // isFromAssionment opens the dispatch controls in initData and payButton.
        taskGuid = getIntent().getStringExtra("taskGuid");
        isFromAssionment = getIntent().getBooleanExtra("isFromAssionment", false);
        isTaskClosed = getIntent().getBooleanExtra("isTaskClosed", false);
        findView();
        getDetial();
        // The photo path prefers the external cache when storage is mounted. getExternalCacheDir
        // can still return null, and the catch turns that failure into the fallback below. The
        // millisecond timestamp keeps the file name distinct for each activity instance.
        if (filePath == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    filePath = getExternalCacheDir().getAbsolutePath() + "temp" + System.currentTimeMillis();
                } catch (Exception e) {
                }
            }
            // Fallback to internal app cache, reached when external storage is not mounted or the
            // external lookup threw.
            if (filePath == null) {
                filePath = getCacheDir().getAbsolutePath() + "temp" + System.currentTimeMillis();
            }
        }
        Log.e("BaoiuInfoActivity", "---filePath-->" + filePath);
    }

    /**
     * isFromAssionment is read in initData and payButton. It is false when the extra is absent.
     */
    private boolean isFromAssionment, isTaskClosed;
    /**
     * Multipart endpoint that receives the arrival photo in sendRequest. Its JSON response carries
     * the stored file's "url".
     */
    private String urlUpload = Constant.newBaoXiuUrl + "/chime/api/v1/upload";

    /**
     * On a "TaskStatusChanged refresh" broadcast it reloads the detail, then sends "freshList" so
     * that listening screens can reload their lists too.
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            getDetial();
            sendBroadcast(new Intent("freshList"));
        }
    }

    /**
     * Divider or frame view that payButton and currentButton show together with the bottom pay
     * bar.
     */
    private TextView vt_framId;

    /**
     * Binds every view once and fills the fixed-size arrays so index i points at the same staff
     * slot in each of them. Arrival photo views get no click listener here; initData attaches it
     * only when an arrived staff member has a photo URL.
     */
    private void findView() {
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
        cercleRadusImg1Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg1Id);
        cercleRadusImg2Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg2Id);
        cercleRadusImg3Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg3Id);
        cercleRadusImg4Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg4Id);
        // Report photo thumbnails open the swipe viewer at their own index through onClick.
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
        // Avatar slots. Tapping slot i opens the detail dialog for repairTaskStaffs[i].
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
        lin_assionPicId = (LinearLayout) findViewById(R.id.lin_assionPicId);
        cercleRadusAssionPicId = (CercleRadusImageVIew) findViewById(R.id.cercleRadusAssionPicId);
        cercleRadusAssionPicId.setOnClickListener(this);
        lin_pay = (RelativeLayout) findViewById(R.id.lin_pay);
        btn_underlinePay = (Button) findViewById(R.id.btn_underlinePay);
        btn_sweepcodePay = (Button) findViewById(R.id.btn_sweepcodePay);
        btn_underlinePay.setOnClickListener(this);
        btn_sweepcodePay.setOnClickListener(this);
        lin_evaluationId = (LinearLayout) findViewById(R.id.lin_evaluationId);
        tv_pingjiaInfoId = (TextView) findViewById(R.id.tv_pingjiaInfoId);
        ratingBarId = (RatingBar) findViewById(R.id.ratingBarId);
        // Display only: the task rating shown in the evaluation panel cannot be edited by the
        // user.
        ratingBarId.setIsIndicator(true);
        tv_linId = (TextView) findViewById(R.id.tv_linId);
        img_selectRepairPersion = (ImageView) findViewById(R.id.img_selectRepairPersion);
        lin_repair_man_listId = (LinearLayout) findViewById(R.id.lin_repair_man_listId);
        rel_goAssionmentId = (RelativeLayout) findViewById(R.id.rel_goAssionmentId);
        // The listener is set here, but the row only responds while initData or payButton has made
        // it clickable.
        rel_goAssionmentId.setOnClickListener(this);
        gridView_labelId = (MyGridView) findViewById(R.id.gridView_labelId);
        vt_framId = (TextView) findViewById(R.id.vt_framId);

        lin_arriveId = (LinearLayout) findViewById(R.id.lin_arriveId);
        cercleRadus_arrive1Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadus_arrive1Id);
        cercleRadus_arrive2Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadus_arrive2Id);
        cercleRadus_arrive3Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadus_arrive3Id);
        cercleRadus_arrive4Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadus_arrive4Id);
        // No listener here. initData adds one, and a URL tag, after a staff member has arrived.
        arriveImgViews[0] = cercleRadus_arrive1Id;
        arriveImgViews[1] = cercleRadus_arrive2Id;
        arriveImgViews[2] = cercleRadus_arrive3Id;
        arriveImgViews[3] = cercleRadus_arrive4Id;

        tv_name1Id = (TextView) findViewById(R.id.tv_name1Id);
        tv_name2Id = (TextView) findViewById(R.id.tv_name2Id);
        tv_name3Id = (TextView) findViewById(R.id.tv_name3Id);
        tv_name4Id = (TextView) findViewById(R.id.tv_name4Id);
        arrivePersonNameViews[0] = tv_name1Id;
        arrivePersonNameViews[1] = tv_name2Id;
        arrivePersonNameViews[2] = tv_name3Id;
        arrivePersonNameViews[3] = tv_name4Id;
        tvTime1Id = (TextView) findViewById(R.id.tvTime1Id);
        tvTime2Id = (TextView) findViewById(R.id.tvTime2Id);
        tvTime3Id = (TextView) findViewById(R.id.tvTime3Id);
        tvTime4Id = (TextView) findViewById(R.id.tvTime4Id);
        arriveTimeViews[0] = tvTime1Id;
        arriveTimeViews[1] = tvTime2Id;
        arriveTimeViews[2] = tvTime3Id;
        arriveTimeViews[3] = tvTime4Id;
    }

    /**
     * Raw response text of the label request, set only when at least one label came back, and
     * passed as "labelList" to the completion screen.
     */
    private String labelJson;

    /**
     * The two bottom buttons are matched by their current text, not by state fields. Any change to
     * the labels in payButton or currentButton must also change the string cases below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callNumId:
                // baoxiuInfo stays null until the first detail response is parsed, so taps on the
                // phone number before then do nothing.
                if (baoxiuInfo == null) {
                    break;
                }
                new DialogBuildUtils(BaoXiuInfoActivity.this, DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示").setMessage("是否拨打电话：" + baoxiuInfo.getUserMobile()).setLeftButton("拨打",
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // Util.callAction picks the intent action for the tel: URI, and
                                // the number is read again from baoxiuInfo when the dial button is
                                // pressed.
                                Intent intent = new Intent(Util.callAction(BaoXiuInfoActivity.this), Uri.parse("tel:" + baoxiuInfo.getUserMobile()));
                                startActivity(intent);
                            }
                        }).setRigthButton("取消", null).create().show();
                break;
            // Indexes 0 to 3 match the thumbnails filled in initData. baoxiuPicList holds the URLs
            // in the same order.
            case R.id.cercleRadusImg1Id:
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
            // Request code 299 pairs with the result code 299 handled in onActivityResult, which
            // clears the staff slots and reloads the task after dispatching.
            case R.id.rel_goAssionmentId:
                Intent dIntent = new Intent(BaoXiuInfoActivity.this, DispatchingActivity.class);
                dIntent.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
                dIntent.putExtra("repairManLists", assionedManList.toString());
                startActivityForResult(dIntent, 299);
                break;
            // Each avatar slot opens the staff dialog for the same index in getRepairTaskStaffs.
            case R.id.roudView1Id:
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
            // The tag is the arrival photo URL that initData stored when it attached this
            // listener, so the tap opens exactly that photo.
            case R.id.cercleRadus_arrive1Id: // 跳转到查看大图
                String picUrl = (String) v.getTag();
                Intent showArriveImgIntent = new Intent(BaoXiuInfoActivity.this, ShowBigImgActivity.class);
                showArriveImgIntent.putExtra("url", picUrl);
                startActivity(showArriveImgIntent);
                break;
            case R.id.cercleRadus_arrive2Id: // 跳转到查看大图
                String picUrl2 = (String) v.getTag();
                Intent showArriveImgIntent2 = new Intent(BaoXiuInfoActivity.this, ShowBigImgActivity.class);
                showArriveImgIntent2.putExtra("url", picUrl2);
                startActivity(showArriveImgIntent2);
                break;
            case R.id.cercleRadus_arrive3Id: // 跳转到查看大图
                String picUrl3 = (String) v.getTag();
                Intent showArriveImgIntent3 = new Intent(BaoXiuInfoActivity.this, ShowBigImgActivity.class);
                showArriveImgIntent3.putExtra("url", picUrl3);
                startActivity(showArriveImgIntent3);
                break;
            case R.id.cercleRadus_arrive4Id: // 跳转到查看大图
                String picUrl4 = (String) v.getTag();
                Intent showArriveImgIntent4 = new Intent(BaoXiuInfoActivity.this, ShowBigImgActivity.class);
                showArriveImgIntent4.putExtra("url", picUrl4);
                startActivity(showArriveImgIntent4);
                break;
            case R.id.cercleRadusAssionPicId: // 跳转到查看大图
                Intent showSignImgIntent = new Intent(BaoXiuInfoActivity.this, ShowBigImgActivity.class);
                // Only one signature URL is ever stored, so index 0 is the sole entry.
                showSignImgIntent.putExtra("url", assionPicList.get(0));
                startActivity(showSignImgIntent);
                break;
            case R.id.btn_underlinePay: // 根据button 的text 决定线下支付或跳转关闭工单页面
                // 确保不为空，防止空指针
                if (btn_underlinePay.getText() == null) {
                    return;
                }
                // "线下支付" is set only for a finished task that must be paid and is unpaid. "关闭工单"
                // comes from the dispatch case in payButton or from the staff's own button states
                // in currentButton.
                switch (btn_underlinePay.getText().toString()) {
                    case "线下支付": // 弹出提示框
                        showPayInsureDialog();
                        break;
                    case "关闭工单": // 跳转到关闭工单页面
                        // The numeric task id is passed as a string, matching the "orderid" extras
                        // in the other flows.
                        Intent intentClaseOrder = new Intent(BaoXiuInfoActivity.this, CloseOrderActivity.class);
                        intentClaseOrder.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
                        intentClaseOrder.putExtra("orderid", baoxiuInfo.getId() + "");
                        startActivity(intentClaseOrder);
                        break;
                    default:
                        break;
                }

                break;
            case R.id.btn_sweepcodePay:
                // 确保不为空，防止空指针
                if (btn_sweepcodePay.getText() == null) {
                    return;
                }
                // Six labels are possible, set by payButton (payment, dispatch, signature) or
                // currentButton (accept, arrive, complete). An unknown text is ignored.
                switch (btn_sweepcodePay.getText().toString()) {
                    // Same dispatch launch as the staff-row tap, so both paths reach the 299
                    // refresh on return.
                    case "派工": // 派工界面
                        Intent dIntent1 = new Intent(BaoXiuInfoActivity.this, DispatchingActivity.class);
                        dIntent1.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
                        dIntent1.putExtra("repairManLists", assionedManList.toString());
                        startActivityForResult(dIntent1, 299);
                        break;
                    case "扫码支付": // 扫码支付界面
                        // totalmoney carries the "￥" prefix followed by the formatted total from
                        // showRepairedResult.
                        Intent intentSweep = new Intent(BaoXiuInfoActivity.this, SweepCodePayActivity.class);
                        intentSweep.putExtra("orderid", baoxiuInfo.getId() + "");
                        intentSweep.putExtra("taskGuid", baoxiuInfo.getTaskGuid());
                        intentSweep.putExtra("totalmoney", "￥" + totalCoasts);
                        intentSweep.putExtra("supportPayType", baoxiuInfo.getSupportPayType());
                        intentSweep.putExtra("taskSource", baoxiuInfo.getTaskSource());
                        intentSweep.putExtra("description", baoxiuInfo.getDescription());
                        startActivity(intentSweep);
                        break;
                    case "用户签名": // 跳转到用户签名页面
                        Intent intentAssion = new Intent(BaoXiuInfoActivity.this, SignatureActivity.class);
                        intentAssion.putExtra("orderid", baoxiuInfo.getId() + "");
                        intentAssion.putExtra("description", baoxiuInfo.getDescription());
                        intentAssion.putExtra("paytype", baoxiuInfo.getPayType());
                        intentAssion.putExtra("taskGuid", taskGuid);
                        intentAssion.putExtra("amount", "￥" + totalCoasts);
                        startActivity(intentAssion);
                        break;
                    case "确认接单":
                        // The button is locked and the spinner shown here. receiveOrder also locks
                        // both buttons, and its callbacks unlock them and hide the spinner.
                        btn_sweepcodePay.setClickable(false);
                        lodingProgressId.setVisibility(View.VISIBLE);
                        receiveOrder();
                        break;
                    case "到场":
                        // 拍照上传提交到场时间
                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full-size photo to filePath. The result arrives in
                        // onActivityResult with request code 568, whose branch runs only when no
                        // data intent is returned.
                        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                        startActivityForResult(intentCamera, 568);
                        break;
                    case "完成工单":
                        // The completion screen gets the task guid and address, plus the label
                        // response when getLabelList stored one.
                        Intent intent1 = new Intent(this, BaoXiu_UpActivity.class);
                        intent1.putExtra("taskguid", baoxiuInfo.getTaskGuid());
                        intent1.putExtra("address", baoxiuInfo.getAddress());
                        if (labelJson != null) {
                            intent1.putExtra("labelList", labelJson);
                        }
                        startActivity(intent1);
                        break;
                    default:
                        break;
                }

                break;
            case R.id.tv_main_back:
                // The flag is set only after a successful accept or arrival, so other screens are
                // told to refresh only when the task changed here.
                if (isNeedFreshList) {
                    sendBroadcast(new Intent("isWeiXiuUp"));
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new custom dialog on every call and stores it in dialogPayInsure so its buttons can
     * dismiss it. The amount text uses the current totalCoasts, and confirming starts
     * underLinePay.
     */
    private void showPayInsureDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payinsure, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setView(dialogView);
        dialogPayInsure = builder.create();
        dialogPayInsure.setCancelable(true);
        dialogPayInsure.setCanceledOnTouchOutside(true);
        dialogPayInsure.show();
        TextView payAmoutId = (TextView) dialogView.findViewById(R.id.payAmoutId);
        // For example, with totalCoasts "35.00" the prompt reads "确认已收取￥35.00现金".
        payAmoutId.setText("确认已收取￥" + totalCoasts + "现金");
        Button btn_cancleId = (Button) dialogView.findViewById(R.id.btn_cancleId);
        Button btn_okId = (Button) dialogView.findViewById(R.id.btn_okId);

        btn_cancleId.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogPayInsure.dismiss();
            }
        });
        btn_okId.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogPayInsure.dismiss();
                // 线下支付
                underLinePay();
            }
        });
    }

    /**
     * Posts an empty request to the task's cash-payment endpoint and reads back the updated task.
     * A "PAID" result closes the pay bar and may move on to the signature screen.
     */
    private void underLinePay() {
        lodingProgressId.setVisibility(View.VISIBLE);
        // taskGuid comes from the intent, not from baoxiuInfo, so this works even if the detail
        // reload has not finished.
        String url = Constant.newBaoXiuUrl + "/chime/api/v1/repairTask/" + taskGuid + "/pay/cash";
        DataManager.get().requestNewPost(url, null, App.get().getToken(), null, new DataLinstener() {
            @Override public void onCompleted(DataResult dataResult) {
                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---现金支付--onCompleted--" + dataResult.resultString);
                if (dataResult.resultString != null) {
                    try {
                        BaoXiuDetial baoxiuInfoCash = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuDetial.class)
                                .getTask();
                        // Success is judged only by a non-null parsed task whose payStatus is
                        // "PAID". Any other response leaves the pay bar visible and shows no
                        // message.
                        if (baoxiuInfoCash != null && "PAID".equals(baoxiuInfoCash.getPayStatus())) {
                            Toast.makeText(BaoXiuInfoActivity.this, "现金支付成功!", Toast.LENGTH_SHORT).show();
                            // Broadcast after a confirmed cash payment; nothing in this activity
                            // listens for this action.
                            sendBroadcast(new Intent("isNotifacationOpened"));
                            lin_pay.setVisibility(View.GONE);
                            // 判断工单状态是否为完成状态,来源是否不为APP
                            if (baoxiuInfoCash.getTaskStatus() != null && "DONE".equals(baoxiuInfoCash.getTaskStatus())
                                    && baoxiuInfoCash.getTaskSource() != null && !"APP".equals(baoxiuInfoCash.getTaskSource())) {
                                // payStatus was already checked as "PAID", so this test passes
                                // whenever taskIsPay is "YES" or "NO". Together with the status
                                // "DONE" and a non-APP source, the screen is replaced by the
                                // signature screen.
                                if ((baoxiuInfoCash.getTaskIsPay() != null && "YES".equals(baoxiuInfoCash.getTaskIsPay())
                                        && baoxiuInfoCash.getPayStatus() != null
                                        && baoxiuInfoCash.getPayStatus().equals("PAID"))
                                        || (baoxiuInfoCash.getTaskIsPay() != null && "NO".equals(baoxiuInfoCash.getTaskIsPay()))) { // 跳转到用户签名界面
                                    Intent intent = new Intent(BaoXiuInfoActivity.this, SignatureActivity.class);
                                    intent.putExtra("orderid", baoxiuInfoCash.getId() + "");
                                    intent.putExtra("description", baoxiuInfoCash.getDescription());
                                    intent.putExtra("taskGuid", baoxiuInfoCash.getTaskGuid());
                                    intent.putExtra("amount", "￥" + baoxiuInfoCash.getAmount());
                                    intent.putExtra("paytype", baoxiuInfoCash.getPayType());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parsing failure only prints the trace. The spinner is already hidden
                        // and the pay bar keeps its state.
                        e.printStackTrace();
                    }
                }
            }

            // A network or server failure hides the spinner and shows a generic failure toast. No
            // retry is made.
            @Override public void onFail(DataResult dataResult) {
                lodingProgressId.setVisibility(View.GONE);
                Toast.makeText(BaoXiuInfoActivity.this, "现金支付失败!", Toast.LENGTH_SHORT).show();
                Log.e("BaoiuInfoActivity", "---现金支付--onFail--" + dataResult.resultString);
            }
        });
    }

    /**
     * Renders all panels from baoxiuInfo. It can run many times, after each getDetial, and views
     * made visible on an earlier run are not hidden again here, except by hiddenView, the status
     * branches and the pay-bar code.
     */
    private void initData() {
        String uName = baoxiuInfo.getUserName();
        if (uName != null) {
            // The label text is set first and the value appended as a coloured span. The span
            // covers the whole value, from 0 to its length.
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(uName);
            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.text)), 0, uName.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            nameId.setText("姓名：");
            nameId.append(mSpannableStringBuilder);
        }
        // 报修人地址
        address = baoxiuInfo.getAddress();
        if (address != null && !"".equals(address)) {
            addressId.setText(address);
        }
        String callNum = baoxiuInfo.getUserMobile();
        if (callNum != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(callNum);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.text_link)), 0, callNum.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            callNumId.setText("联系电话：");
            callNumId.append(spannableStringBuilder);
            // Clickable only once a number exists, so onClick's dial prompt has something to show.
            callNumId.setClickable(true);
        }
        String baoxiuTime = baoxiuInfo.getGmtCreate();
        if (baoxiuTime != null) {
            SpannableStringBuilder tSpannableStringBuilder = new SpannableStringBuilder(baoxiuTime);
            tSpannableStringBuilder.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.text)), 0, baoxiuTime.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            baoxiuTimeId.setText("报修时间：");
            baoxiuTimeId.append(tSpannableStringBuilder);
        }

        // Each of the three repair-type chips appears only when its type name is non-null and not
        // "无". Otherwise the chip keeps its layout state.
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

        // 报修预约时间
        if (baoxiuInfo.getAppointment() != null && !"".equals(baoxiuInfo.getAppointment())) {
            // The appointment is taken as a date in characters 0 to 9, one separator, then "HH:mm"
            // in characters 11 to 15. The result is the date, the weekday from CalculateWeekUtils
            // and the time, joined with one space. A value shorter than 16 characters throws, and
            // getDetial's catch stops the render there.
            tv_appointmentTimeId
                    .setText(baoxiuInfo.getAppointment().substring(0, 10) + CalculateWeekUtils.getWeek(
                            baoxiuInfo.getAppointment().substring(0, 10)) + " " + baoxiuInfo.getAppointment()
                            .substring(11, 16));
            rel_appointmentTimeId.setVisibility(View.VISIBLE);
        }
        // 报修信息
        if (baoxiuInfo.getDescription() != null) {
            baoxiuDecId.setText(baoxiuInfo.getDescription());
        }
        // Thumbnails are capped at one fifth of the saved window width. For example, 1080 gives
        // 216 pixels. When no width was saved the default 0 is used.
        int windowWidth = PreferenceUtil.get().getInt("windowWidth", 0);
        // 报修图片url
        if (baoxiuInfo.getReportPics() != null && !"".equals(baoxiuInfo.getReportPics())) {
            // Report photos are a comma-separated string. Only the first four URLs are loaded and
            // collected, so "a,b,c,d,e" shows a to d.
            String[] baoxiupic = baoxiuInfo.getReportPics().split(",");
            CercleRadusImageVIew[] baoxiuPicView = { cercleRadusImg1Id, cercleRadusImg2Id, cercleRadusImg3Id,
                    cercleRadusImg4Id };
            baoxiuPicList = new ArrayList<>();
            for (int i = 0; i < Math.min(baoxiupic.length, baoxiuPicView.length); i++) {
                CercleRadusImageVIew cView = baoxiuPicView[i];
                cView.setMaxWidth((windowWidth / 5));
                cView.setMaxHeight((windowWidth / 5));
                String url = baoxiupic[i];
                App.loadImage(url, baoxiuPicView[i], this);
                baoxiuPicList.add(baoxiupic[i]);
            }
            lin_baoxiuPicsId.setVisibility(View.VISIBLE);
        }
        // Cleared so repeated renders do not collect duplicate guids. The branches below treat
        // "CLOSE" (reason and hidden panels), "EXPIRE" (hidden panels), the four active states
        // "CREATE", "ASSIGNMENT", "RANK" and "DONE" (full render), and anything else (hidden
        // panels).
        assionedManList.clear();
        // 当前状态为关闭时
        if ("CLOSE".equals(baoxiuInfo.getTaskStatus())) {
            // 关闭理由
            if (baoxiuInfo.getReason().getRemark() != null) {
                tv_closeReasonId.setText(baoxiuInfo.getReason().getRemark());
            }
            lin_closeId.setVisibility(View.VISIBLE);

            // Closed tasks keep the close reason but lose the pay, signature, evaluation, cost,
            // result and staff panels.
            hiddenView();
        } else if ("EXPIRE".equals(baoxiuInfo.getTaskStatus())) { // 当前状态为过期时
            lin_closeId.setVisibility(View.GONE);

            hiddenView();
        } else if ("CREATE".equals(baoxiuInfo.getTaskStatus()) || "ASSIGNMENT".equals(baoxiuInfo.getTaskStatus())
                || "RANK".equals(baoxiuInfo.getTaskStatus()) || "DONE".equals(baoxiuInfo.getTaskStatus())) {
            // 维修人list
            BaoXiuDetial[] person = baoxiuInfo.getRepairTaskStaffs();
            // Staff list drawn for the active states. Slots follow array order, and entries past
            // the fourth are not drawn.
            if (person != null && person.length > 0) {
                lin_repair_man_listId.setVisibility(View.VISIBLE);
                // Math.min keeps i inside the four view slots even when the server sends more
                // staff.
                for (int i = 0; i < Math.min(person.length, tv.length); i++) {
                    // An entry without a staff object leaves slot i unchanged and adds no guid to
                    // assionedManList.
                    if (person[i].getStaff() != null) {
                        assionedManList.add(person[i].getStaff().getUserGuid());
                        tv[i].setText(person[i].getStaff().getName());
                        tv[i].setVisibility(View.VISIBLE);
                        // 设置图片
                        String url = person[i].getStaff().getAvatar();
                        if (url != null) {
                            imgView[i].setVisibility(View.VISIBLE);
                            App.loadImage(url, imgView[i], this);
                        } else {
                            imgView[i].setImageResource(R.drawable.activity_myinformation_headimg);
                            imgView[i].setVisibility(View.VISIBLE);
                        }
                        //显示维修时间进度

                        String strStaffStatus = person[i].getStaffStatus(); // 10、00、01 未到场 11已到场
                        // Prefix matching on the status string: "10", "00" and "01" show the
                        // not-arrived text, and "11" shows the arrival time. Any other value
                        // leaves the time text unchanged but still shows the photo view and the
                        // name.
                        if (strStaffStatus != null) {
                            arriveImgViews[i].setVisibility(View.VISIBLE);
                            arrivePersonNameViews[i].setText(person[i].getStaff().getName());
                            // A photo for a not-arrived staff member is loaded without a tag or
                            // listener, so tapping it opens nothing.
                            if (strStaffStatus.startsWith("10") || (strStaffStatus.startsWith("00")) || strStaffStatus
                                    .startsWith("01")) {
                                arriveTimeViews[i].setText("未到场");
                                // 取显示图片
                                String presentUrl = person[i].getPresentPicUrl();
                                // 判断是否有图片显示
                                if (presentUrl != null) {
                                    App.loadImage(presentUrl, arriveImgViews[i], this);
                                }
                            } else if (strStaffStatus.startsWith("11")) {
                                // 取显示时间
                                long presentTime = person[i].getPresentStamp();
                                // The stamp is epoch milliseconds. Zero or a negative value leaves
                                // the time view unchanged. DateFormat.format(Object) accepts the
                                // boxed Long as milliseconds and prints it as "MM-dd HH:mm" in the
                                // device time zone.
                                if (presentTime > 0) {
                                    String fm = "MM-dd HH:mm";
                                    SimpleDateFormat sdf = new SimpleDateFormat(fm);
                                    arriveTimeViews[i].setText(sdf.format(presentTime));
                                }
                                // 取显示图片
                                String presentUrl = person[i].getPresentPicUrl();
                                if (presentUrl != null) {
                                    App.loadImage(presentUrl, arriveImgViews[i], this);
                                    // The tag must be set before the listener, because onClick
                                    // reads the URL back from the tag when the photo is tapped.
                                    arriveImgViews[i].setTag(presentUrl);
                                    Log.e("BaoiuInfoActivity", "绑定图片--》" + arriveImgViews[i].getTag());
                                    arriveImgViews[i].setOnClickListener(this);
                                }
                            }
                        }
                    }
                }
                // Both the staff row and the arrival row become visible only when the server sent
                // at least one staff entry.
                lin_personId.setVisibility(View.VISIBLE);
                lin_arriveId.setVisibility(View.VISIBLE);
            }
            // Both "DONE" and "RANK" show the repair result and costs. "RANK" also shows the
            // rating and comment.
            if (baoxiuInfo.getTaskStatus().equals("DONE")) { // 完成状态下显示维修结果
                showRepairedResult();
            }
            // 评价
            if (baoxiuInfo.getTaskStatus().equals("RANK")) {
                //评星
                float rank = baoxiuInfo.getRank();
                // The rating bar shows the task rating as sent; it is display-only, set in
                // findView.
                ratingBarId.setRating(rank);
                // 评价语
                if (baoxiuInfo.getRankDescription() != null && !"".equals(
                        baoxiuInfo.getRankDescription().trim())) { // 评价语不为空
                    // The comment line and its divider are shown only when the comment is
                    // non-blank after trim. A blank or null comment hides both.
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
            // 从派工界面跳转过来
            if (isFromAssionment) {
                // When opened from the dispatch list, the pay bar starts hidden here, and
                // payButton may show it again with the dispatch labels for "CREATE" or
                // "ASSIGNMENT".
                lin_pay.setVisibility(View.GONE);

                // 设置选择派工人员不显示
                if (baoxiuInfo.getTaskStatus().equals("ASSIGNMENT") && !baoxiuInfo.getTaskStatus().equals("CREATE")) { // 已派工
                    img_selectRepairPersion.setVisibility(View.GONE);
                    rel_goAssionmentId.setClickable(false);
                } else {
                    // For a task with no staff yet, the empty staff list is hidden, but the row
                    // with the selector arrow stays visible and clickable so staff can be
                    // dispatched.
                    if (person == null || person.length == 0) {
                        lin_repair_man_listId.setVisibility(View.GONE);
                    }

                    img_selectRepairPersion.setVisibility(View.VISIBLE);
                    rel_goAssionmentId.setClickable(true);
                    lin_personId.setVisibility(View.VISIBLE);
                }
            } else {
                // Outside the dispatch entry path the staff row never opens the dispatch screen
                // here; payButton can still turn it clickable again only in the dispatch case.
                rel_goAssionmentId.setClickable(false);
            }
            // 电子签名 显示当前工单的派工电子签名
            if (baoxiuInfo.getSignUrl() != null) {
                // The signature thumbnail and its one-entry URL list are built together, so a tap
                // on the thumbnail always finds index 0.
                App.loadImage(baoxiuInfo.getSignUrl(), cercleRadusAssionPicId, this);
                assionPicList = new ArrayList<>();
                assionPicList.add(baoxiuInfo.getSignUrl());
                lin_assionPicId.setVisibility(View.VISIBLE);
            }
            // Order matters: currentButton runs first and payButton second, so when both apply
            // payButton wins. For example, an "ASSIGNMENT" task opened from dispatch ends with
            // "关闭工单" and "派工" even if the user is also a staff member.
            currentButton();
            payButton();
        } else {
            // Any unlisted status hides the close reason as well as the panels hiddenView covers.
            lin_closeId.setVisibility(View.GONE);

            hiddenView();
        }
    }

    /**
     * Adapter over the label list for the label grid. Each item is a freshly inflated
     * item_gridview whose root is cast to TextView and shows the label's title. convertView is not
     * reused.
     */
    class CommonGridViewAdapter extends BaseAdapter {

        private List<BaoXiuDetial.Label> list;

        public CommonGridViewAdapter(List<BaoXiuDetial.Label> list) {
            this.list = list;
        }

        @Override public int getCount() {
            return list.size();
        }

        @Override public Object getItem(int position) {
            return list.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Inflating with a null parent means the layout params of the item root are not
            // applied from XML by the grid.
            View btn_typeNameId = LayoutInflater.from(BaoXiuInfoActivity.this).inflate(R.layout.item_gridview, null);
            ((TextView) btn_typeNameId).setText(list.get(position).getTitle());
            return btn_typeNameId;
        }
    }

    /**
     * The first call stores the view's layout text as its tag. Every call then resets the text to
     * that stored copy. With layout text L, the first render shows L plus the value, and a refresh
     * shows L plus the value again rather than the value appended twice.
     */
    private void restoreLayoutText(TextView view) {
        if (view.getTag() == null) {
            view.setTag(new SpannableStringBuilder(view.getText()));
        }
        view.setText((CharSequence) view.getTag());
    }

    /**
     * Fills the repair result and, when any cost is positive, the cost breakdown. It also sets
     * totalCoasts, which the payment and signature flows read.
     */
    private void showRepairedResult() {
        restoreLayoutText(tv_material_Id);
        restoreLayoutText(tv_weixiuResultId);
        restoreLayoutText(tv_totalMoneyId);
        // 维修结果
        if (baoxiuInfo.getMaterials() != null && !"".equals(baoxiuInfo.getMaterials())) {
            // Empty or missing materials show "无", so the line is never left as the bare label.
            tv_material_Id.append(baoxiuInfo.getMaterials());
        } else {
            tv_material_Id.append("无");
        }
        if (baoxiuInfo.getRepairDescription() != null && !"".equals(baoxiuInfo.getRepairDescription())) {
            tv_weixiuResultId.append(baoxiuInfo.getRepairDescription());
        }
        lin_weixiu_resultReport.setVisibility(View.VISIBLE);
        // The amount is formatted with two decimals, for example 12.5 gives "12.50". String.format
        // follows the default locale, so the decimal separator can differ by device.
        double mon = baoxiuInfo.getAmount();
        totalCoasts = String.format("%.2f", mon);
        // The cost panel appears only when either cost is positive. The cash dialog, the
        // scan-code screen and the signature screen all read totalCoasts.
        if (baoxiuInfo.getMaterialsCost() > 0 || baoxiuInfo.getLabourCost() > 0) {
            float m = baoxiuInfo.getMaterialsCost();
            String str = String.format("%.2f", m);
            tv_materialMoney_Id.setText("材料费:  " + str);
            float labour = baoxiuInfo.getLabourCost();
            String str2 = String.format("%.2f", labour);
            tv_artificial_costId.setText("人工费:  " + str2);
            // The coupon is a string. For example "5" is shown as "优惠:  -5.00", while "0" or an
            // empty string hides the row. Text that is not a number throws NumberFormatException,
            // which getDetial's catch absorbs, stopping the rest of initData.
            if (baoxiuInfo.getCouponAmt() != null && !"".equals(baoxiuInfo.getCouponAmt()) && Math.abs(
                    Float.parseFloat(baoxiuInfo.getCouponAmt())) > 0) {
                double coup = Double.parseDouble(baoxiuInfo.getCouponAmt());
                String coup2 = String.format("%.2f", coup);
                tv_preferentialId.setText("优惠:  -" + coup2);
                lin_preferential.setVisibility(View.VISIBLE);
            } else {
                lin_preferential.setVisibility(View.GONE);
            }
            // 总金额
            SpannableStringBuilder mSpannableStringBuilder2 = new SpannableStringBuilder("￥" + totalCoasts);
            // The colour span and the bold span both cover "￥" plus the total. Only the end
            // behaviour at the span edge differs between them.
            mSpannableStringBuilder2.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.totalamout)), 0, ("￥" +
                    totalCoasts).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSpannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), 0, ("￥" + totalCoasts).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appended after restoreLayoutText reset the view, so the total shows once per render.
            tv_totalMoneyId.append(mSpannableStringBuilder2);
            lin_weixiu_costlId.setVisibility(View.VISIBLE);
        }
    }

    // 点击现实维修员信息
    private void showWeiXiuPersionIndo(final int clickPersionPosition) {
        // Builds a dialog for the staff member in the tapped slot, using the same index in
        // getRepairTaskStaffs as the avatar. A new view is inflated each time, so append on the
        // count text adds to the layout text only once per dialog.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_weixiu_person_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RoundImageView dialog_userpicId = (RoundImageView) dialogView.findViewById(R.id.dialog_userpicId);
        TextView dialog_uNameId = (TextView) dialogView.findViewById(R.id.dialog_uNameId);
        TextView dialog_tv_callId = (TextView) dialogView.findViewById(R.id.dialog_tv_callId);
        TextView dialog_weixiu_countId = (TextView) dialogView.findViewById(R.id.dialog_weixiu_countId);
        RatingBar dialog_ratingBarId = (RatingBar) dialogView.findViewById(R.id.dialog_ratingBarId);
        // Display only: the staff rating in the dialog cannot be changed.
        dialog_ratingBarId.setIsIndicator(true);
        LinearLayout lin_callToRepairId = (LinearLayout) dialogView.findViewById(R.id.lin_callToRepairId);
        // 显示当前维修员信息
        String weixiuUpic = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getAvatar();
        // The avatar is loaded without the activity as listener, so a failed load does not fall
        // back to the default avatar.
        if (weixiuUpic != null) {
            App.loadImage(weixiuUpic, dialog_userpicId);
        }
        String weixiuUName = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getName();
        if (weixiuUName != null) {
            dialog_uNameId.setText(weixiuUName);
        }
        String weixiuUCall = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getMobile();
        if (weixiuUCall != null) {
            dialog_tv_callId.setText(weixiuUCall);
        }
        // The completion count gets the "次" suffix after the layout's own label text.
        dialog_weixiu_countId.append(baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getCompleteCount() + "次");
        float brttingbar = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getRank();
        // The rating is rounded through its string form. For 4.6, the part ".6" is at least 0.5,
        // so 4.6 is set as is. For 4.3, ".3" is below 0.5, so the integer part "4" is parsed and
        // 4.0 is set.
        String r = brttingbar + "";
        String decimal = r.substring(r.indexOf("."), r.length());
        if (decimal != null) {
            if (Float.parseFloat(decimal.trim()) >= 0.5f) {
                dialog_ratingBarId.setRating(brttingbar);
            } else {
                String rating = r.substring(0, r.indexOf("."));
                if (rating != null) {
                    dialog_ratingBarId.setRating(Float.parseFloat(rating));
                }
            }
        }
        // The phone number is read again from baoxiuInfo when the dial button is pressed.
        lin_callToRepairId.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 拨打电话
                new DialogBuildUtils(BaoXiuInfoActivity.this, DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示").setMessage("是否拨打电话：" + baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff()
                        .getMobile()).setLeftButton("拨打", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(Util.callAction(BaoXiuInfoActivity.this),
                                Uri.parse("tel:" + baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getMobile()));
                        startActivity(intent);
                    }
                }).setRigthButton("取消", null).create().show();
            }
        });
        // Shown last, after every field has been filled from the staff entry.
        dialog.show();
    }

    /**
     * Opens the swipe viewer with the full list and the start index, using the application context
     * as the intent source.
     */
    private void showBigImg(int clickBaoXiuPosition, ArrayList<String> previewPicList) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), A_PicHuaDongActivity.class);
        intent.putStringArrayListExtra("picList", previewPicList);
        intent.putExtra("position", clickBaoXiuPosition);
        startActivity(intent);
    }

    /**
     * Holds the last rendered address. The completion intent reads the address straight from
     * baoxiuInfo instead.
     */
    private String address = "";

    /**
     * Result codes come first, whatever the request code was. 200 from any child screen closes
     * this one; 299 after dispatch resets the staff slots and reloads. Only after both checks does
     * the arrival camera result get handled.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            finish();
        } else if (resultCode == 299) {
            // The four staff slots are hidden because initData only makes slots visible. Without
            // this, staff removed during dispatch would stay on screen after the reload.
            for (int i = 0; i < 4; i++) {
                imgView[i].setImageResource(R.drawable.activity_myinformation_headimg);
                imgView[i].setVisibility(View.INVISIBLE);
                tv[i].setVisibility(View.INVISIBLE);
            }
            getDetial();
        } else if (data == null) {
            if (requestCode == 568 && resultCode == RESULT_OK) {
                // The photo in filePath is decoded at reduced size, saved under a
                // millisecond-stamped name such as "1700000000000.jpg" in the image manager's
                // cache, and uploaded by that name.
                Bitmap baoxiuBitmap = compressImageFromFile(new File(filePath).getAbsolutePath());
                Log.e("BaoiuInfoActivity", "---拍照-bitmap--》" + baoxiuBitmap + "---requestCode--->" + requestCode
                        + "---resultCode-->" + resultCode);
                if (baoxiuBitmap != null) {
                    String path = System.currentTimeMillis() + ".jpg";
                    App.getImageManager().save(baoxiuBitmap, path);
                    sendRequest(path);
                }
            }
        }
    }

    /**
     * synchronized so that overlapping calls on this activity do not interleave. An empty or
     * missing cache file stops here with a toast asking for a new photo.
     */
    private synchronized void sendRequest(final String imgPath) {
        if (App.getImageManager().getCacheFile(imgPath).length() == 0) {
            Toast.makeText(BaoXiuInfoActivity.this, "系统异常，请重新拍照上传！", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("BaoiuInfoActivity", "---sendRequest-读取文件大小--》" + App.getImageManager().getCacheFile(imgPath).length() / 1024);
        // The client id, app id and login token headers go on the upload. The photo is sent as the
        // multipart "pic" field.
        RequestParams paramsUpload = new RequestParams(urlUpload);
        paramsUpload.addHeader("X-Client-Id", Constant.getClint_id());
        paramsUpload.addHeader("X-App-Id", Constant.app_id);
        paramsUpload.addHeader("X-Token", App.get().getToken());
        paramsUpload.setMultipart(true);
        paramsUpload.addBodyParameter("pic", App.getImageManager().getCacheFile(imgPath));
        lodingProgressId.setVisibility(View.VISIBLE);
        btn_sweepcodePay.setClickable(false);
        btn_underlinePay.setClickable(false);
        // While the upload runs, both bottom buttons are unclickable and the progress bar is
        // shown. onError, or a response without a usable url, restores them at once. Otherwise
        // they stay locked until doArrive's callback restores them.
        x.http().request(HttpMethod.POST, paramsUpload, new Callback.CommonCallback<String>() {
            // The response must be JSON with a "url" member. A missing member throws
            // JSONException, and the catch below unlocks the buttons and hides the spinner.
            @Override public void onSuccess(String result) {
                Log.e("BaoiuInfoActivity", "---拍照上传-onSuccess-" + result);
                if (result != null) {
                    try {
                        String url = new JSONObject(result).getString("url");
                        Log.e("BaoiuInfoActivity", "---拍照上传后-url-" + url);
                        // The cached photo is deleted only after the server returned a URL, and
                        // the arrival call then takes over unlocking the buttons.
                        if (url != null) {
                            // 删除本地缓存文件
                            App.getImageManager().delete(imgPath);
                            // 调用到场接口
                            doArrive(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lodingProgressId.setVisibility(View.GONE);
                        btn_sweepcodePay.setClickable(true);
                        btn_underlinePay.setClickable(true);
                    }
                } else {
                    // A null body counts as a failed upload: the buttons are unlocked without a
                    // message.
                    lodingProgressId.setVisibility(View.GONE);
                    btn_sweepcodePay.setClickable(true);
                    btn_underlinePay.setClickable(true);
                }
            }

            // A network or HTTP error unlocks both buttons and asks for a new photo. The cached
            // file is kept.
            @Override public void onError(Throwable ex, boolean isOnCallback) {
                lodingProgressId.setVisibility(View.GONE);
                Toast.makeText(BaoXiuInfoActivity.this, "图片上传失败!请重新拍照上传!", Toast.LENGTH_SHORT).show();
                Log.e("BaoiuInfoActivity", "---上传图片--onError---》" + ex.getMessage());
                btn_sweepcodePay.setClickable(true);
                btn_underlinePay.setClickable(true);
            }

            // Cancellation is only logged and does not unlock the buttons.
            @Override public void onCancelled(Callback.CancelledException cex) {
                Log.e("BaoiuInfoActivity", "---上传图片--onCancelled---》");
            }

            // Runs after success, error or cancellation and only logs.
            @Override public void onFinished() {
                Log.e("BaoiuInfoActivity", "---上传图片--onFinished--");
            }
        });
    }

    /**
     * Posts {"presentUrl": imgUrl} to the task's arrival endpoint. Both callbacks unlock the
     * buttons that sendRequest locked and hide the spinner. If building the JSON fails, the body
     * stays an empty string.
     */
    private void doArrive(String imgUrl) {
        String url = Constant.newBaoXiuUrl + "/chime/api/v1/repairTask/" + taskGuid + "/present";
        String body = "";
        try {
            JSONObject json = new JSONObject();
            json.put("presentUrl", imgUrl);
            // The ternary's test is always true, so the instrumentation helper always serialises
            // the object.
            body = (json instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(json) : json.toString();
        } catch (Exception e) {
        }

        DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataLinstener() {
            @Override public void onCompleted(DataResult dataResult) {
                btn_sweepcodePay.setClickable(true);
                btn_underlinePay.setClickable(true);
                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---到位--onCompleted--" + dataResult.resultString);
                // Any non-null response counts as success: the list is marked for refresh and the
                // detail is reloaded, so currentButton can change "到场" to "完成工单".
                if (dataResult.resultString != null) {
                    isNeedFreshList = true;
                    getDetial();
                }
            }

            @Override public void onFail(DataResult dataResult) {
                btn_sweepcodePay.setClickable(true);
                btn_underlinePay.setClickable(true);
                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---到位--onFail--" + dataResult.errorMsg);
                Toast.makeText(BaoXiuInfoActivity.this, "到位操作失败，请重试!", Toast.LENGTH_SHORT).show();
                // 处理异常
                if (dataResult.resultString != null) {
                    try {
                        JSONObject obj = new JSONObject(dataResult.resultString);
                        // Code 412 is silenced. Any other code shows the server's message after
                        // the generic failure toast. A body without "code" or "message" throws and
                        // only prints the trace.
                        if (obj.getInt("code") != 412) {
                            String errorMsg = obj.getString("message");
                            if (errorMsg != null) {
                                Toast.makeText(BaoXiuInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Decodes the photo in two passes: first only the bounds, then the pixels with a whole-number
     * scale. The bitmap is capped at about 480 pixels wide for landscape or square images and
     * about 800 pixels high for portrait ones. It returns null if the file cannot be decoded.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, the decoder returns null and fills only outWidth and
        // outHeight.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        Log.e("BaoiuInfoActivity", "---质量压缩前---宽度-w--》" + w + "---质量压缩前---宽度-h--》" + h);

        int be = 1;//be=1表示不缩放
        // The integer division truncates the ratio. For example, 3264x2448 gives 3264/480 = 6.8,
        // so be is 6; 2448x3264 gives 3264/800 = 4.08, so be is 4. Unreadable bounds (-1 by -1)
        // match neither branch and keep be at 1.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        Log.e("BaoiuInfoActivity", "---计算后的质量压缩-压缩比--》" + be);
        // Protects against a zero scale, which the decoder would not treat as a reduction.
        if (be <= 0) be = 1;
        // BitmapFactory rounds inSampleSize down to a power of two. A scale of 6 becomes 4, so
        // 3264x2448 decodes to 816x612.
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // These two hint flags are set as a pair before the second decode.
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        // Second, real decode with the chosen scale; its result is what the caller saves and
        // uploads.
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /**
     * No action when a load starts; views keep their current state until it completes or fails.
     */
    @Override public void onLoadingStarted(String s, View view) {

    }

    /**
     * Failed avatar loads fall back to the default head image. Failed photo or signature loads
     * leave the view as it was.
     */
    @Override public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (view instanceof RoundImageView) { // 设置默认头像
            ((RoundImageView) view).setImageResource(R.drawable.activity_myinformation_headimg);
        } else if (view instanceof CercleRadusImageVIew) {

        }

    }

    /**
     * Makes each view visible once its image arrives, including views that were hidden or
     * invisible before the load.
     */
    @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        view.setVisibility(View.VISIBLE);
    }

    @Override public void onLoadingCancelled(String s, View view) {

    }

    /**
     * Unregisters the two receivers registered in onCreate before the activity is torn down.
     */
    @Override protected void onDestroy() { // 销毁接收器
        unregisterReceiver(receiver);
        unregisterReceiver(freshReceiver);
        super.onDestroy();
    }

    /**
     * Closes the screen when an "isWeiXiuUp" broadcast arrives.
     */
    class UpWeiXiuReveiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            BaoXiuInfoActivity.this.finish();
        }
    }

    /**
     * Posts an empty accept request for the task. Both callbacks hide the spinner and unlock both
     * buttons, and only a response that contains a "repairTaskStaff" object triggers a reload.
     */
    private void receiveOrder() {
        String url =
                Constant.newBaoXiuUrl + "/chime/api/v1/manager/repairTask/" + baoxiuInfo.getTaskGuid() + "/accept";
        // Both buttons are locked until a callback returns, which stops a second accept request
        // from being sent.
        btn_sweepcodePay.setClickable(false);
        btn_underlinePay.setClickable(false);
        DataManager.get().requestNewPost(url, null, App.get().getToken(), null, new DataLinstener() {
            @Override public void onCompleted(DataResult dataResult) {
                Log.e("BaoiuInfoActivity", "--- 接单onSuccess--——》" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                btn_sweepcodePay.setClickable(true);
                btn_underlinePay.setClickable(true);
                if (dataResult.resultString != null) {
                    try {
                        // getJSONObject throws when "repairTaskStaff" is absent, so such a
                        // response only prints the trace and the screen keeps its old buttons.
                        JSONObject obj2 = new JSONObject(dataResult.resultString).getJSONObject("repairTaskStaff");
                        if (obj2 != null && !"".equals(obj2)) {
                            isNeedFreshList = true;
                            getDetial();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override public void onFail(DataResult dataResult) {
                Log.e("BaoiuInfoActivity", "--- 接单onError--——》" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                btn_sweepcodePay.setClickable(true);
                btn_underlinePay.setClickable(true);

                if (dataResult.resultString != null) {
                    try {
                        JSONObject obj = new JSONObject(dataResult.resultString);
                        // Same error handling as the arrival call: 412 is silent, and other codes
                        // show the server's message.
                        if (obj.getInt("code") != 412) {
                            String errorMsg = obj.getString("message");
                            if (errorMsg != null) {
                                Toast.makeText(BaoXiuInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Central reload: every refresh path (onCreate, the refresh receiver, the dispatch return,
     * accept, arrival) runs through here. It replaces baoxiuInfo and redraws.
     */
    private void getDetial() {
        lodingProgressId.setVisibility(View.VISIBLE);
        // Version 2 of the detail endpoint, keyed by the guid from the intent.
        String url = Constant.newBaoXiuUrl + "/chime/api/v2/repairTask/" + taskGuid + "/detail";
        DataManager.get().requestNewGet(url, App.get().getToken(), null, new DataLinstener() {
            @Override public void onCompleted(DataResult dataResult) {
                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---报修详情----" + dataResult.resultString);
                if (dataResult.resultString != null) {
                    try {
                        // The response is mapped onto BaoXiuDetial and the task is taken from it.
                        // A null task leaves the previous baoxiuInfo render on screen.
                        baoxiuInfo = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuDetial.class).getTask();
                        if (baoxiuInfo != null) {
                            // initData runs before getLabelList. Any exception in either stops the
                            // render at that point and is only printed.
                            initData();
                            getLabelList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed load only hides the spinner; the screen keeps whatever it showed before.
            @Override public void onFail(DataResult dataResult) {
                lodingProgressId.setVisibility(View.GONE);
                Log.e("BaoiuInfoActivity", "---报修详情--onFail--" + dataResult.resultString);
            }
        });
    }

    // 底部支付按钮的隐藏与显示
    private void payButton() {
        // The first matching case wins: a finished task that must be paid and is unpaid gets cash
        // and scan-code payment; a dispatch entry in "CREATE" or "ASSIGNMENT" gets close and
        // dispatch; a finished task from a non-APP source that is paid or needs no payment gets
        // the signature button only; "RANK" hides the bar. Any other state keeps what initData and
        // currentButton set.
        if (baoxiuInfo.getTaskStatus() != null && "DONE".equals(baoxiuInfo.getTaskStatus())
                && baoxiuInfo.getTaskIsPay() != null && "YES".equals(baoxiuInfo.getTaskIsPay()) // 需要支付
                && baoxiuInfo.getPayStatus() != null && "UNPAID".equals(baoxiuInfo.getPayStatus())) { // 未支付
            btn_underlinePay.setText("线下支付");
            btn_sweepcodePay.setText("扫码支付");
            lin_pay.setVisibility(View.VISIBLE);
            vt_framId.setVisibility(View.VISIBLE);
        } else if (isFromAssionment && ("CREATE".equals(baoxiuInfo.getTaskStatus()) || "ASSIGNMENT".equals(
                baoxiuInfo.getTaskStatus()))) { // 从派工界面跳转过来
            btn_underlinePay.setText("关闭工单");
            btn_sweepcodePay.setText("派工");
            lin_pay.setVisibility(View.VISIBLE);
            rel_goAssionmentId.setClickable(true);
            // The frame view follows the staff row, which initData showed when staff exist or when
            // it opened the dispatch selector.
            if (lin_personId.getVisibility() == View.VISIBLE) {
                vt_framId.setVisibility(View.VISIBLE);
            }
        } else if ("DONE".equals(baoxiuInfo.getTaskStatus())) { // 完成
            // 判断工单来源是否为APP
            if (baoxiuInfo.getTaskSource() != null && !"APP".equals(baoxiuInfo.getTaskSource())) {
                if ((baoxiuInfo.getTaskIsPay() != null && "YES".equals(baoxiuInfo.getTaskIsPay())
                        && baoxiuInfo.getPayStatus() != null && baoxiuInfo.getPayStatus().equals("PAID"))
                        || (baoxiuInfo.getTaskIsPay() != null && "NO".equals(baoxiuInfo.getTaskIsPay()))) { // 显示用户签名按钮
                    btn_sweepcodePay.setText("用户签名");
                    // Only the right button is used for the signature. The left button is hidden
                    // here and no code in this activity makes it visible again.
                    btn_underlinePay.setVisibility(View.GONE);
                    lin_pay.setVisibility(View.VISIBLE);
                    vt_framId.setVisibility(View.VISIBLE);
                }
            }
        } else if ("RANK".equals(baoxiuInfo.getTaskStatus())) { // 待评价隐藏按钮
            // A task waiting for or holding a rating shows no bottom buttons.
            lin_pay.setVisibility(View.GONE);
            vt_framId.setVisibility(View.GONE);
        }
    }

    // 当前维修员列表中按钮的显示与隐藏
    private void currentButton() {
        // Highlights arrived or active staff and, for the signed-in user's own entry in an
        // "ASSIGNMENT" task, sets the button pair. "11" gives close and complete, "10" gives close
        // and arrive, and "00" or "01" gives close and accept. If the user appears more than once,
        // the last matching entry sets the labels.
        BaoXiuDetial[] starflist = baoxiuInfo.getRepairTaskStaffs();
        // 已派工(维修人员下可能显示)
        if (baoxiuInfo.getTaskStatus() != null && starflist != null && starflist.length > 0) {
            String uGuid = App.get().getUserGuid();
            if (starflist != null && starflist.length > 0) {
                // All entries are checked, but highlighting is limited to the first four by the i
                // < tv.length test, so an own entry past the fourth can still set the buttons.
                for (int i = 0; i < starflist.length; i++) {
                    // 判断是否是自己,在指定按钮
                    if (starflist[i].getStatus() != null && starflist[i].getStaffStatus() != null && starflist[i].getStaff() != null) { // 显示当前正在维修人员
                        // A status starting with "1" colours the staff name green (77, 182, 69)
                        // and makes it bold. These styles are never reset on later renders.
                        if (starflist[i].getStaffStatus().startsWith("1") && i < tv.length) {
                            tv[i].setTextColor(Color.rgb(77, 182, 69));
                            tv[i].getPaint().setFakeBoldText(true);
                        }
                        // The current user is matched by the guid from App. A null guid matches
                        // nobody, and then no staff buttons are set.
                        if (uGuid != null && uGuid.equals(starflist[i].getStaff().getUserGuid())) { // 如果是自己
                            if (starflist[i].getStaffStatus().startsWith("11")) { // 当前状态为已到场 && 为已派工
                                if ("ASSIGNMENT".equals(baoxiuInfo.getTaskStatus())) { //  如果未完成
                                    btn_underlinePay.setText("关闭工单");
                                    btn_sweepcodePay.setText("完成工单");
                                    lin_pay.setVisibility(View.VISIBLE);
                                    vt_framId.setVisibility(View.VISIBLE);
                                }
                            } else if (starflist[i].getStaffStatus().startsWith("10")) {
                                if ("ASSIGNMENT".equals(baoxiuInfo.getTaskStatus())) {
                                    btn_underlinePay.setText("关闭工单");
                                    btn_sweepcodePay.setText("到场");
                                    lin_pay.setVisibility(View.VISIBLE);
                                    vt_framId.setVisibility(View.VISIBLE);
                                }
                            } else if (starflist[i].getStaffStatus().startsWith("00") || starflist[i].getStaffStatus()
                                    .startsWith("01")) {
                                if ("ASSIGNMENT".equals(baoxiuInfo.getTaskStatus())) {
                                    btn_underlinePay.setText("关闭工单");
                                    btn_sweepcodePay.setText("确认接单");
                                    lin_pay.setVisibility(View.VISIBLE);
                                    vt_framId.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Requests the address labels for the task's building, unit or house. The request is made only
     * when the building id or the unit id is at least 1 or a house guid exists; for example, ids 0
     * and 0 with a null guid send nothing.
     */
    private void getLabelList() {
        if (baoxiuInfo.getBuildingId() >= 1 || baoxiuInfo.getUnitId() >= 1 || baoxiuInfo.getHouseGuid() != null) {
            String url = Constant.newBaoXiuUrl + "/chime/api/v1/manager/addresslabel/label";
            String body = null;
            try {
                // org.json drops a key whose value is put as null, so a null house guid is left
                // out of the body. If building the body fails, it stays null.
                JSONObject json = new JSONObject();
                json.put("buildingId", baoxiuInfo.getBuildingId());
                json.put("unitId", baoxiuInfo.getUnitId());
                json.put("houseGuid", baoxiuInfo.getHouseGuid());
                body = (json instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(json) : json.toString();
            } catch (Exception e) {
            }
            DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataLinstener() {
                @Override public void onCompleted(DataResult dataResult) {
                    Log.e("BaoiuInfoActivity", "---获取标签--onCompleted--" + dataResult.resultString);
                    if (dataResult.resultString != null) {
                        try {
                            // The response is mapped with the Label class and its label list is
                            // read. An empty or missing list leaves the grid and labelJson as they
                            // were.
                            List<BaoXiuDetial.Label> labels = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuDetial.Label.class)
                                    .getLabel();
                            if (labels != null && labels.size() > 0) {
                                CommonGridViewAdapter adapter = new CommonGridViewAdapter(labels);
                                gridView_labelId.setAdapter(adapter);
                                gridView_labelId.setVisibility(View.VISIBLE);
                                // Saved only after the grid is filled, so the completion screen
                                // receives labels only when some were shown.
                                labelJson = dataResult.resultString;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failure is only logged; the grid keeps its previous state.
                @Override public void onFail(DataResult dataResult) {
                    Log.e("BaoiuInfoActivity", "---获取标签--onFail--" + dataResult.resultString);
                }
            });
        }
    }

    /**
     * Hides six panels for closed, expired and unlisted states. The arrival row, the report photos
     * and the label grid are not changed here.
     */
    private void hiddenView() {
        lin_pay.setVisibility(View.GONE);
        lin_assionPicId.setVisibility(View.GONE);
        lin_evaluationId.setVisibility(View.GONE);
        lin_weixiu_costlId.setVisibility(View.GONE);
        lin_weixiu_resultReport.setVisibility(View.GONE);
        lin_personId.setVisibility(View.GONE);
    }
}
