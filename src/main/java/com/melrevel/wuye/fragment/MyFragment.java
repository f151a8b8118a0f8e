/*
 * Shows the signed-in user's settings page: nickname, phone, avatar, app version and
 * qualification-certification status, with taps leading to password reset, role switching, wallet
 * and certification web pages, the privacy policy, and logout. Changing the avatar runs as a
 * chain: a permission check, then a picker dialog, then the camera or gallery result in
 * onActivityResult, which decodes into the static baoxiuBitmap. That result opens the crop screen
 * (request 1114), whose result is re-decoded smaller and confirmed before a background thread
 * writes a JPEG and posts it as multipart. PhotoUploadResponseHandler then updates the user and
 * hands UI work back through handler. Runtime permissions are explained in a notice dialog first,
 * and its dismissal (onDismiss) makes the real request, with dialogPurpose recording which one.
 * Certification status is cached in preferences per user guid and refetched when its timestamp is
 * more than one whole day old.
 */
package com.melrevel.wuye.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.A_PicCutActivity;
import com.melrevel.wuye.activity.U_HomeActivity;
import com.melrevel.wuye.activity.U_LoginActivity;
import com.melrevel.wuye.activity.U_PwdRestActivity;
import com.melrevel.wuye.activity.U_RoleActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.AccountWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.CommonWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.NewMainActivity;
import com.melrevel.wuye.baoixu_tianyueheng.utils.VersionUpdateUtils;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTask;
import com.melrevel.wuye.data.Parser;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.service.UpLoadLocationService;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.DialogBuildUtils.DialogStyle;
import com.melrevel.wuye.ui.UIConstants;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.utils.BitmapUtils;
import com.melrevel.wuye.utils.InitALiYunPush;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.Logger;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.QualificationCertificationUtils;
import com.melrevel.wuye.utils.StringUtil;
import com.melrevel.wuye.utils.Util;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.melrevel.wuye.views.NormalDialogFragment;
import com.melrevel.wuye.xungeng.YingYanTraceManager;
import com.silinkeji.wuguan.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

//个人设置
public class MyFragment extends BaseFragment {
    /**
     * Request code sent with the camera intent; onActivityResult treats every code other than 1114
     * the same way, so camera and gallery results share one branch.
     */
    protected static final int CAPTURE_CODE = 1;
    private int IMAGE_CODE = 0;
    private AlertDialog dialog;
    /**
     * Created with no Looper argument, so it posts to the thread that built the fragment; the
     * upload thread uses it to reach the views.
     */
    private Handler	handler	= new Handler();
    /**
     * Written by the upload thread and deleted only after a successful response.
     */
    private File upAvatarFile;
    private Dialog progressDialog;
    /**
     * Holds the camera output target and is later overwritten by the path resolved from a gallery
     * pick; setPhotoPath only fills it while it is empty.
     */
    private String filePath;
    private String versionName;
    /**
     * The avatar image being prepared. It is static, so it outlives this instance, and each
     * replacement recycles the previous bitmap first.
     */
    public static Bitmap baoxiuBitmap;
    public static MyFragment myFragment;
    private static final int REQUEST_FILE_PERMISSIONS_CODE=1000;
    private static final int REQUEST_CAMERA_PERMISSIONS_CODE=2000;
    /**
     * Records which explanation dialog is showing, so onDismiss knows which permissions to
     * request.
     */
    private int dialogPurpose;
    @BindID(id=R.id.user_icon_img)
    private ImageView user_icon_img;
    @BindID(id=R.id.tv_user_nickname)
    private TextView tv_user_nickname;

    @BindID(id=R.id.tv_user_tel)
    private TextView tv_user_tel;

    @BindID(id=R.id.user_icon)
    private LinearLayout user_icon;

    @BindID(id=R.id.alter_password)
    private LinearLayout alter_password;

    @BindID(id=R.id.alter_role)
    private LinearLayout alter_role;
    @BindID(id=R.id.alter_community)
    private LinearLayout alter_community;
    @BindID(id=R.id.layout)
    private LinearLayout layout;
    @BindID(id=R.id.lin_appVersion)
    private LinearLayout lin_appVersion;
    @BindID(id=R.id.tv_user_role)
    private TextView tv_user_role;

    @BindID(id=R.id.tvVersion)
    private TextView tvVersion;
    @BindID(id=R.id.joinId)
    private LinearLayout joinId;
    @BindID(id=R.id.joinStatus)
    private TextView joinStatusView;
    @BindID(id=R.id.myWallet)
    private LinearLayout myWallet;

    @BindID(id=R.id.lin_privacy_policy)
    private RelativeLayout privacyPolicyLayout;

    /**
     * Async upload callback that parses the body with Parser. On status 1 it stores result.url as
     * the avatar, caches it under "KEY_USER_AVATAR" plus the uid, and reloads the image view.
     */
    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            progressDialog.dismiss();
            try {
                String content = new String(responseBody);
                DataTask task = new DataTask(null);
                task.resultString = content;
                DataResult result = new Parser().parse(task);
                // Any status other than 1, and any exception while parsing, goes to the shared
                // failure path.
                if (result.status == 1) {
                    toast("头像已修改！");
                    App app = App.get();
                    app.getUser_2().avatar = result.url;
                    PreferenceUtil.get().setString("KEY_USER_AVATAR" + app.getUser_2().uid, app.getUser_2().avatar);
                    App.loadImage(app.getUser_2().avatar, user_icon_img);
                    // Success only drops the references without recycling, while the failure path
                    // recycles baoxiuBitmap.
                    baoxiuBitmap = null;
                    A_PicCutActivity.croppedImage = null;
                } else {
                    onFailure();
                }
            } catch (Exception e) {
                onFailure();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            onFailure();
        }

        // Common failure handling: closes the progress dialog, frees the pending bitmap and shows
        // a retry toast.
        private void onFailure() {
            progressDialog.dismiss();
            if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
                baoxiuBitmap.recycle();
                baoxiuBitmap = null;
            }
            toast("头像修改失败，请重试..");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_set, container, false);
        // Sets the host screen's title through the static title view on NewMainActivity.
        NewMainActivity.titleView.setText("个人设置");
        return view;
    }

    @Override
    public void initData() {
        // progressDialog is created further down, so any upload or dismiss path depends on
        // initData having run first. A null nickname shows a placeholder asking the user to set a
        // name.
        myFragment = this;
        initView();
        TO_User user = App.get().getUser_2();
        if (null != user){
            if (null == user.user.nickName){
                tv_user_nickname.setText("还未设置姓名");
            }else {
                tv_user_nickname.setText(user.user.nickName);
            }
            tv_user_tel.setText(user.user.mobile);
            showIcon();
        }
        progressDialog = new DialogBuildUtils(getActivity(), DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示")
                .setMessage("正在上传，请稍后...").create();
        setPhotoPath();
    }

    /**
     * Keeps an existing path. Otherwise it prefers the external cache directory when an SD card is
     * reported; if that lookup throws (for example a null external cache dir), it falls back to
     * the internal cache. The file is always named "temp".
     */
    private void setPhotoPath() {
        if(!StringUtil.isEmpty(filePath)){
            return;
        }
        if(App.ExistSDCard()){
            try {
                filePath = getActivity().getExternalCacheDir().getAbsolutePath() + "/temp";
            } catch (Exception e) {
                filePath = getActivity().getCacheDir().getAbsolutePath() + "/temp";
            }
        } else{
            filePath = getActivity().getCacheDir().getAbsolutePath() + "/temp";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the password and avatar rows route through this switch; every other row gets its
        // own listener in initView.
        switch(v.getId()){
            case R.id.alter_password:
                startActivity(new Intent(getActivity(), U_PwdRestActivity.class));
                break;
            case R.id.user_icon:
                prepareCaptureImage(v);
                break;
        }
    }

    /**
     * Builds the logout button in code and appends it to the bottom of layout. It is 135 scaled
     * units tall with a top margin of 1.5 times the padding, for example padding 20 gives a margin
     * of 30.
     */
    public void initView(){
        alter_password.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        TextView btn = new TextView(getActivity());
        btn.setGravity(Gravity.CENTER);
        btn.setText("退出登录");
        btn.setTextSize(SIZE_TEXT_BIG);
        btn.setTextColor(COLOR_BG);
        btn.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_main_corners, R.drawable.labrary_solid_mainpressed_corners));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.scaleX(135));
        params.leftMargin = UIConstants.SIZE_PADDING;
        params.rightMargin = UIConstants.SIZE_PADDING;
        params.topMargin = UIConstants.SIZE_PADDING*3/2;
        layout.addView(btn, params);

        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DialogBuildUtils(getActivity(), DialogStyle.HintBtnDialog).setTitle("提示").setMessage("是否确定退出登录？")
                        .setLeftButton("退出登录", new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Logout order: clear the App session, refresh the home screen if
                                // one is open, reset cached flags, stop tracking, unbind push,
                                // stop the location service, then open login and finish the host
                                // activity.
                                App.get().onLoginOut();

                                if(U_HomeActivity.currentActivity!=null){
                                    U_HomeActivity.currentActivity.onRefresh();
                                }
                                clearShareData();
                                if (YingYanTraceManager.get() != null) {
                                    YingYanTraceManager.get().stopYingYanServiceAndGather(null);
                                }
                                CloudPushService pushService=PushServiceFactory.getCloudPushService();
                                if(pushService!=null){
                                    InitALiYunPush.unBindAccountToDeviceId(pushService);
                                }
                                //退出登录关闭定位服务
                                stopUpLocationService("com.melrevel.wuye.service.UpLoadLocationService");
                                startActivity(new Intent(getActivity(), U_LoginActivity.class));
                                getActivity().finish();
                            }
                        }).setRigthButton("取消", null).create().show();
            }
        });

        alter_role.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role row and the community row below both open the same role screen with the
                // same arguments.
                U_RoleActivity.start(getActivity(), 0, null, null);
            }
        });
        alter_community.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                U_RoleActivity.start(getActivity(), 0, null, null);
            }
        });
        lin_appVersion.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Log.e("Person", "----onClick--versionName-->" + versionName);
                prepareUpgrade();
            }
        });
        try {
            // If the package lookup fails, versionName stays null and that null is what the update
            // check receives.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
            tvVersion.setText(versionName);
            int versionCode = packageInfo.versionCode;
            Logger.e(TAG, "--versionName-->" + versionName + "--versionCode-->" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e);
            e.printStackTrace();
        }

        // Runs on every initView as well as on tap, so opening this page already checks for an
        // update or shows the storage-permission notice.
        prepareUpgrade();

        joinId.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                joinIntentToActivity();
            }
        });

        myWallet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                walletIntentToActivity();
            }
        });

        //判断资质认证缓存是否过期
        judgeJoinCacheTime();

        privacyPolicyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("privacyPolicy", "onClick");
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("url", Constant.privacyPolicyPageUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * 我要升级;判断是否有存储权限，如果没有权限则不能更新升级
     */
    private void prepareUpgrade() {
        // On API 23+ without storage write access, it only shows the notice. The request follows
        // on dismissal, and a grant calls prepareUpgrade again from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            this.showReasonForRequestingFilePermission();
        } else {
            new VersionUpdateUtils(getActivity()).checkAppVersion(versionName,true);
        }
    }


    //设置资质认证状态
    private void setJoinStatus() {

        // Status text is cached per user guid. Under review shows the certification row and hides
        // the wallet, approved shows both, rejected shows only the row, and not submitted hides
        // both. A non-empty unknown value shows its text but leaves visibility unchanged, and an
        // empty value hides both.
        String status = App.getPreferenceUtil().getString("joinReviewStatus_" + App.get().getUserGuid(), "");
        if (!status.equals("")) {
            joinStatusView.setText(status);
            if ("审核中".equals(status)) {
                joinId.setVisibility(View.VISIBLE);
                myWallet.setVisibility(View.GONE);
            } else if ("已通过".equals(status)) {
                joinId.setVisibility(View.VISIBLE);
                myWallet.setVisibility(View.VISIBLE);
            } else if ("未通过".equals(status)) {
                joinId.setVisibility(View.VISIBLE);
                myWallet.setVisibility(View.GONE);
            } else if ("未提交".equals(status)) {
                joinId.setVisibility(View.GONE);
                myWallet.setVisibility(View.GONE);
            }

        } else {
            joinId.setVisibility(View.GONE);
            myWallet.setVisibility(View.GONE);
        }
    }


    //清除登录相关的部分缓存信息
    private void clearShareData() {
        //清缓存
        App.getPreferenceUtil().setBoolean("isALiyunBind", false);
        // Resets the push binding flags to false, removes the company flag and zeroes the last
        // location upload time.
        App.getPreferenceUtil().setBoolean("isALiyunDeviceIdUp", false);
        PreferenceUtil.get().remove("isCompany");
        PreferenceUtil.get().setLong("lastLocationUpdateTime",0);
    }


    //钱包模块跳转
    private void walletIntentToActivity() {
        // Query carries the token, app id, user guid and phone number; the hash route picks the
        // page inside the web app, and the certification link below differs only in that route.
        Intent intent = new Intent(getActivity(), AccountWebViewActivity.class);
        intent.putExtra("url",Constant.accountUrl+"?token="+App.get().getToken()+"&appid="+"YOUR_APP_ID"+"&userguid="+App.get().getUserGuid()+"&mobile="+App.get().getUser_2().tel+"#/isVerified/account");
        startActivity(intent);
    }



    //资质认证模块跳转
    private void joinIntentToActivity() {
        Intent intent = new Intent(getActivity(), AccountWebViewActivity.class);
        intent.putExtra("url",Constant.accountUrl+"?token="+App.get().getToken()+"&appid="+"YOUR_APP_ID"+"&userguid="+App.get().getUserGuid()+"&mobile="+App.get().getUser_2().tel+"#/isVerified/certification");
        startActivity(intent);
    }

    private void stopUpLocationService(String serviceClassName) {
        // Looks for a running service whose class name matches the argument. The stop intent
        // itself is always built for UpLoadLocationService, so the argument only decides whether
        // stopService is called.
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo info = serviceList.get(i);
            if (serviceClassName.equals(info.service.getClassName())) {

                getActivity().stopService(new Intent(getActivity(), UpLoadLocationService.class));
                Log.e("UpLoadLocationService", "---退出登录关闭定位服务--");
            }
        }
    }

    /**
     * 弹出修改头像弹框
     */
    private void showPopPhone() {

        // The dialog is shown before its window content is replaced with the pop_pone layout and
        // stretched to full width.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();

        View contentView = Util.inflate(getActivity(), R.layout.pop_pone);

        View layout=contentView.findViewById(R.id.layout);
        // Tapping the outer area of the layout closes the picker.
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        window.setContentView(contentView);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Button bt_picxc = (Button) window.findViewById(R.id.pic_btn_xc);
        Button bt_picpz = (Button) window.findViewById(R.id.pic_btn_pz);
        Button tvCancel = (Button) window.findViewById(R.id.chooseOK_btn);
        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_picpz.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing filePath makes setPhotoPath recompute the cache "temp" path, so the
                // camera never writes over a gallery file whose path was left in filePath.
                filePath = null;
                setPhotoPath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(intent, CAPTURE_CODE);
            }
        });

        bt_picxc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Uri imageUri;
                // Picks from the shared external images collection; the result arrives with a
                // content Uri in data.
                imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, imageUri);
                intent.setDataAndType(imageUri, "image/*");

                startActivityForResult(intent, IMAGE_CODE);
            }
        });
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory and returns a fresh stream. Each call
     * gives a new stream, which is why onActivityResult calls it twice.
     */
    public InputStream Bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    //计算inSampleSize的方法
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //获取原始图片的宽高
        final int width=options.outWidth;
        final int height=options.outHeight;
        //SampleSize为1，无压缩 ;参数正整数；inSampleSize为2，则宽高各为原来1/2;inSampleSize为3，则宽高各为原来1/3 ;inSampleSize如果大于图片的边长，则返回的bitmap为1*1的图片;如果inSampleSize小于等于0，则代码执行会抛出异常。
        int inSampleSize=1;
        if(height>reqHeight||width>reqWidth){
            final int hW=Math.round((float)height/reqHeight);
            final int wW=Math.round((float)width/reqWidth);
            inSampleSize=Math.min(hW, wW);
        }
        return inSampleSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop screen leaves every bitmap and the shown avatar
        // untouched.
        if(resultCode == Activity.RESULT_CANCELED)
            return;

        try{
            // 1114 is the request code the crop screen is started with further down in this
            // method.
            if(requestCode == 1114){
                // Only a confirmed crop goes on to upload.
                if(resultCode == Activity.RESULT_OK){
                    Bitmap cropBitmap = A_PicCutActivity.croppedImage;
                    if(cropBitmap!=null && !cropBitmap.isRecycled()){
                        InputStream isBm = Bitmap2InputStream(A_PicCutActivity.croppedImage);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        Rect outPadding = new Rect();
                        // With inJustDecodeBounds set, the decode returns no bitmap and only fills
                        // opts.outWidth and opts.outHeight for calculateInSampleSize.
                        baoxiuBitmap = BitmapFactory.decodeStream(isBm, null, opts);
                        int sampleSize = calculateInSampleSize(opts, 100, 100);
                        opts.inSampleSize = sampleSize;
                        // 关闭仅解码边界，按上面计算的压缩比解析图片
                        opts.inJustDecodeBounds = false;
                        // The first stream was consumed by the bounds pass, so a fresh one is
                        // built from the cropped image before that image is recycled.
                        isBm = Bitmap2InputStream(A_PicCutActivity.croppedImage);
                        if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
                            baoxiuBitmap.recycle();
                            baoxiuBitmap = null;
                        }
                        // Recycling the cropped image is safe for the decode below because its
                        // JPEG bytes are already in the in-memory stream.
                        if(A_PicCutActivity.croppedImage != null && !A_PicCutActivity.croppedImage.isRecycled()){
                            A_PicCutActivity.croppedImage.recycle();
                            A_PicCutActivity.croppedImage = null;
                        }
                        // Decodes the downsampled avatar that is previewed and, if confirmed,
                        // uploaded. For example, a 600x600 crop gives sample size 6.
                        baoxiuBitmap = BitmapFactory.decodeStream(isBm, null, opts);
                        uploadHeadImage();
                    }
                }
            }else{
                // Handles camera and gallery results: any older pending bitmap is freed before a
                // new one is decoded.
                if(baoxiuBitmap != null && !baoxiuBitmap.isRecycled()){
                    baoxiuBitmap.recycle();
                    baoxiuBitmap = null;
                }
                Uri uri;
                Cursor cursor;
                // A gallery pick returns a Uri, which is resolved to a file path through the DATA
                // column. Without a Uri, the camera image already written to filePath is decoded.
                if(data!=null && data.getData()!=null){
                    uri = data.getData();
                    String[] proj = {
                            MediaStore.Images.Media.DATA
                    };
                    cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                    try {
                        int pivCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        // An empty cursor makes getString throw; that exception, like any other
                        // here, only reaches the outer catch and is logged.
                        filePath = cursor.getString(pivCol);
                    } finally {
                        cursor.close();
                    }
                    if(!TextUtils.isEmpty(filePath)){
                        initChooseImage();
                    }
                } else {
                    initChooseImage();
                }
                // Only a successfully decoded image opens the crop screen, whose result comes back
                // as request 1114.
                if(baoxiuBitmap!=null && !baoxiuBitmap.isRecycled()){
                    A_PicCutActivity.startActivity(getActivity(),1114);
                }
            }
        }catch(Exception e){
            Log.e("MyFragment", "", e);
        }
    }

    /**
     * Decodes filePath at reduced size, then rotates it by the degrees
     * BitmapUtils.readPictureDegree reports. The unrotated bitmap is recycled after the rotated
     * copy exists.
     */
    private void initChooseImage() {
        if(baoxiuBitmap != null && !baoxiuBitmap.isRecycled()){
            baoxiuBitmap.recycle();
            baoxiuBitmap = null;
        }
        baoxiuBitmap = getImageSize(filePath);
        int degrees = BitmapUtils.readPictureDegree(filePath);
        if (degrees != 0) {// 旋转图片
                Bitmap bitmap = BitmapUtils.rotateBitmap(baoxiuBitmap,
                        degrees);
                if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
                    baoxiuBitmap.recycle();
                    baoxiuBitmap = null;
                }
            baoxiuBitmap = bitmap;
        }
    }
    
    /**
     * A bounds-only pass reads the size, then integer division caps landscape or square images
     * near 720 wide and portrait images near 1080 tall. For example, 3000x2000 gives 3000/720=4
     * (750x500), and 1000x1500 gives 1500/1080=1. RGB_565 uses 2 bytes per pixel instead of 4.
     */
    public Bitmap getImageSize(String filePath){
        Bitmap pic = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        pic = BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int ratio;
        if(w>=h && w>720)
            ratio = options.outWidth / 720;
        else if(w<h && h>1080)
            ratio = options.outHeight / 1080;
        else
            ratio = 1;
        options.inSampleSize = ratio > 0 ? ratio : 1;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            pic = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return pic;
    }

    /**
     * 持久化图片;
     */
    private File persistImage(Bitmap bitmap, String name) {
        // Always writes to the same name.jpg in the app files directory, replacing any earlier
        // upload file.
        File filesDir = getActivity().getFilesDir();
        File imageFile = new File(filesDir, name + ".jpg");

        OutputStream os = null;
        try {
            os = new FileOutputStream(imageFile);
            // Write errors are logged and null is returned instead of an incompletely written
            // File.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e("MyFragment", "", e);
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    Log.e("MyFragment", "", e);
                }
            }
        }
        return imageFile;
    }

    private void deleteFileByName(File file) {
        // Deletes only an existing regular file; the result of delete is not checked.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    public void showIcon(){
        // Uses App's stored avatar URL, or the default head drawable when it is empty.
        if(!TextUtils.isEmpty(App.get().getAvatar()))
        {
            App.loadImage(App.get().getAvatar(), user_icon_img);
        }
        else
        {
            user_icon_img.setImageResource(R.drawable.activity_myinformation_headimg);
        }
    }
    
    /**
     * True only for a bitmap that is non-null and not yet recycled; recycled() relies on it so a
     * double recycle is skipped.
     */
    public static boolean is(Bitmap bitmap){
        return bitmap != null && !bitmap.isRecycled();
    }
    
    public static void recycled(Bitmap bitmap){
        if(is(bitmap))
            bitmap.recycle();
    }
    
    /**
     * Posts through handler so the upload thread can call it. It restores the stored avatar
     * because uploadHeadImage had already shown the new bitmap as a preview.
     */
    private void onFailed(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showIcon();
                toast("头像修改失败,请重试..");
                recycled(baoxiuBitmap); baoxiuBitmap = null;
            }
        });
    }
    
    /**
     * Network work runs on a new thread. It persists baoxiuBitmap as a JPEG, sends it as the
     * "avatar" part with client, app and token headers, and shuts the connection manager down in
     * finally.
     */
    private void upload() {
        new Thread(){
            @Override
            public void run() {
                try{
                    LOG.test("上传头像 000");
                    upAvatarFile = persistImage(baoxiuBitmap, "baoxiuBitmap");
                    // A null file means the JPEG write failed, so no request is sent.
                    if (upAvatarFile == null) {
                        onFailed();
                        return;
                    }
                    String url = Constant.userAvatarUrl;
                    HttpPost post = new HttpPost(url);
                    post.addHeader("X-Client-Id", Constant.getClint_id());
                    post.addHeader("X-App-Id", Constant.app_id);
                    post.addHeader("X-Token", App.get().getToken());
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    mpEntity.addPart("avatar", new FileBody(upAvatarFile));
                    post.setEntity(mpEntity);
                    BasicHttpParams params = new BasicHttpParams();
                    DefaultHttpClient	client	= new DefaultHttpClient(params);
                    try {
                        // The response handler runs inside execute, on this thread, before the
                        // connection manager is shut down.
                        client.execute(post, new PhotoUploadResponseHandler());
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                    LOG.test("头像  ");
                 }catch(Exception e){
                     progressDialog.dismiss();
                     LOG.test("头像异常 222  " + LOG.getStackTrace(e));
                     onFailed();
                 }
            }
        }.start();
    }
    /**
     * Previews the new bitmap at once. Confirming shows progress and starts upload; cancelling
     * recycles the bitmap and restores the user's stored avatar, or the loading drawable when
     * there is none.
     */
    private void uploadHeadImage(){
        final App app = App.get();
        user_icon_img.setImageBitmap(baoxiuBitmap);
        OnClickListener yesListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog.show();
                upload();
            }
        };

        OnClickListener noListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
                    baoxiuBitmap.recycle();
                    baoxiuBitmap = null;
                }
                if (!TextUtils.isEmpty(app.getUser_2().avatar)) {
                    App.loadImage(app.getUser_2().avatar, user_icon_img);
                } else {
                    user_icon_img.setImageResource(R.drawable.loading);
                }
            }
        };
        new DialogBuildUtils(getActivity(), DialogStyle.HintBtnDialog).setTitle("提示").setMessage("是否上传头像？")
                .setLeftButton("上传", yesListener).setRigthButton("取消", noListener).create().show();
    }


    //判断资质认证缓存是否过期时间过期
    public void judgeJoinCacheTime() {

        // Cache value is the time of the last certification check in "yyyy-MM-dd HH:mm:ss" format,
        // stored per user guid; an empty value means no check is cached.
        String cacheTime = PreferenceUtil.get().getString("joinCertification_" + App.get().getUserGuid(), "");

        Log.e("U_HomeActivity", "资质认证--App.get().getUserGuid()=====>" + App.get().getUserGuid() + "====judgeCacheTime----cacheTime--->" + cacheTime);
        if ("".equals(cacheTime)) {
            Log.e("U_HomeActivity", "资质认证--judgeCacheTime---没有缓存-直接判断资质认证状态---->");
            judgeJoin();
        } else {

            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Date cacheTimeDate = df.parse(cacheTime);

                // Formatting and reparsing now drops milliseconds, so both dates have second
                // precision before they are subtracted.
                Date currentTimeDate = df.parse(df.format(new Date()));

                // Integer division gives whole days. For example, 47 hours is 1 day and keeps the
                // cache, while 49 hours is 2 days and expires it. Math.abs below also expires
                // timestamps that lie in the future.
                long days = (currentTimeDate.getTime() - cacheTimeDate.getTime()) / (24 * 60 * 60 * 1000);
                Log.e("U_HomeActivity", "资质认证----缓存天数-days-->" + Math.abs(days));

                if (Math.abs(days) > 1) {
                    Log.e("U_HomeActivity", "资质认证--judgeCacheTime---取缓存时间》1天--->" + Math.abs(days));

                    // The stale timestamp is cleared before the server is queried again.
                    PreferenceUtil.get().setString("joinCertification_" + App.get().getUserGuid(), "");

                    judgeJoin();

                } else {
                    setJoinStatus();
                }

            } catch (Exception e) {
                // A parse failure is only logged, leaving the status row and wallet visibility as
                // they were.
                e.printStackTrace();
                Log.e("U_HomeActivity", "资质认证--U_HomeActivity:---judgeCacheTime判断缓存Exception-->" + e.getMessage());
            }

        }
    }


    //判断是否资质认证中
    public void judgeJoin() {
        // On success it re-reads the cached status through setJoinStatus instead of using the
        // status argument. On error it hides both rows, clears the cached status and falls back to
        // the company check.
        new QualificationCertificationUtils(new QualificationCertificationUtils.QualificationJoinCallback() {
            @Override
            public void success(String status) {
                setJoinStatus();
            }

            @Override
            public void error(DataResult dataResult) {

                myWallet.setVisibility(View.GONE);
                joinId.setVisibility(View.GONE);

                //没判断到个人资质认证信息
                App.getPreferenceUtil().setString("joinReviewStatus_" + App.get().getUserGuid(), "");

                judgeCompanyJoin();
            }
        }).judgeJoin();
    }

    //判断是否企业资质认证中
    public void judgeCompanyJoin() {
        // Company counterpart of judgeJoin; its error path hides both rows and clears the status
        // without any further fallback.
        new QualificationCertificationUtils(new QualificationCertificationUtils.QualificationJoinCompanyCallback() {
            @Override
            public void success(String status) {
                setJoinStatus();
            }

            @Override
            public void error(DataResult dataResult) {

                myWallet.setVisibility(View.GONE);
                joinId.setVisibility(View.GONE);

                //没判断到企业资质认证信息
                App.getPreferenceUtil().setString("joinReviewStatus_" + App.get().getUserGuid(), "");

            }
        }).judgeJoinCompany();
    }

    private void prepareCaptureImage(View view) {
        // On API 23+ the avatar picker needs both storage write and camera access; if either is
        // missing, only the notice is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getActivity().checkSelfPermission(Manifest.permission.
                WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)) {
            this.showReasonForRequestingCameraPermission();
        } else {
            /* continue take photo */
            showPopPhone();
        }
    }

    private void showReasonForRequestingFilePermission() {
        // Recording the purpose before showing the notice lets onDismiss request the matching
        // permission set.
        dialogPurpose = REQUEST_FILE_PERMISSIONS_CODE;
        NormalDialogFragment noticeDialog = NormalDialogFragment.newInstance(getText(R.string.file_require_notify).toString());
        noticeDialog.show(getActivity().getFragmentManager(), "notice");
    }

    private void showReasonForRequestingCameraPermission() {
        dialogPurpose = REQUEST_CAMERA_PERMISSIONS_CODE;
        NormalDialogFragment noticeDialog = NormalDialogFragment.newInstance(getText(R.string.personal_require_notify).toString());
        noticeDialog.show(getActivity().getFragmentManager(), "notice");
    }

    /**
     * Storage alone is requested for an upgrade, and storage plus camera for the avatar; below API
     * 23 nothing is requested.
     */
    public void onDismiss(DialogInterface dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (REQUEST_FILE_PERMISSIONS_CODE == dialogPurpose) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FILE_PERMISSIONS_CODE);
            } else if (REQUEST_CAMERA_PERMISSIONS_CODE == dialogPurpose) {
                //此处执行请求权限的弹框
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case REQUEST_FILE_PERMISSIONS_CODE:
                // Only the first result is checked because this request asks for a single
                // permission; a denial does nothing.
                if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                } else {
                    prepareUpgrade();
                }
                break;
            case REQUEST_CAMERA_PERMISSIONS_CODE:
                if (!allGranted(grantResults)) {
                } else {
                    showPopPhone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty result array counts as not granted; otherwise every entry must be granted,
     * so [GRANTED, DENIED] returns false.
     */
    private boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the response body as JSON into TO_User and treats any body that parses as success.
     * Failures and exceptions go to onFailed.
     */
    private class PhotoUploadResponseHandler implements ResponseHandler<Object>{

        @Override
        public Object handleResponse(HttpResponse response) {
            try {
                String string = EntityUtils.toString(response.getEntity());

                TO_User pd = ZDevBeanUtils.json2Bean(string, TO_User.class);
                if(null == pd){
                    onFailed();
                    return null;
                }
                // Appending "?time=" with the current millis makes the stored URL differ from the
                // previous one even when the server returns the same path. A missing user object
                // in the reply throws and ends in onFailed.
                App.get().getUser_2().user.avatar = pd.user.avatar + "?time=" + System.currentTimeMillis();
                App.get().setUser(App.get().getUser_2());
                // UI updates and deletion of the temporary JPEG are posted to handler because this
                // method runs on the upload thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        toast("上传成功！");
                        showIcon();
                        deleteFileByName(upAvatarFile);
                    }
                });
            } catch (Exception e) {
                onFailed();
            }
            return null;
        }
    }

}
