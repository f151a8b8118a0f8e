/*
 * Runs the personal settings screen: it shows the user's name, phone, role and avatar, and wires
 * the rows for password, role switch, version check, privacy policy, certification, wallet and
 * logout. The avatar is changed in stages. A chooser dialog opens the camera or the gallery,
 * onActivityResult decodes a downscaled bitmap into the static baoxiuBitmap, and that bitmap goes
 * to the crop screen under request 1114. The cropped result comes back through
 * A_PicCutActivity.croppedImage, is downsampled again and confirmed, then upload posts it as
 * multipart on a worker thread, and PhotoUploadResponseHandler posts the UI results back through
 * handler. The certification and wallet rows follow a status string in preferences, which is
 * queried again when its cached timestamp is more than one whole day old.
 */
package com.melrevel.wuye.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.activity.AccountWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.SimpleWebViewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.utils.VersionUpdateUtils;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTask;
import com.melrevel.wuye.data.Parser;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.fragment.MyFragment;
import com.melrevel.wuye.service.UpLoadLocationService;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.DialogBuildUtils.DialogStyle;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.UIConstants;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.utils.BitmapUtils;
import com.melrevel.wuye.utils.InitALiYunPush;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.QualificationCertificationUtils;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 个人中心
 */
public class U_PersonSetActivity extends A_BaseActivity implements OnClickListener {

    /**
     * Container that initView appends the code-built logout button to, below the rows from the
     * layout.
     */
    @BindID(id = R.id.layout)
    private LinearLayout layout;
    /**
     * The avatar source chooser; showPopoPhone builds a new one on each tap, and every button in
     * it dismisses the one currently held here.
     */
    private AlertDialog dialog;
    /**
     * Camera output path built in initData by appending "temp" to the cache directory path with no
     * separator, so ".../cache" gives the sibling ".../cachetemp"; onActivityResult swaps in a
     * gallery path for a moment and always restores this value.
     */
    private String filePath;
    /**
     * Request code for the gallery pick; onActivityResult sends every code other than 1114 down
     * the same branch, so gallery and camera results are handled alike.
     */
    private int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
    protected static final int CAPTURE_CODE = 1;
    @BindID(id = R.id.tv_user_nickname)
    private TextView tv_user_nickname;
    @BindID(id = R.id.user_icon)
    private LinearLayout user_icon;
    @BindID(id = R.id.user_icon_img)
    private ImageView user_icon_img;
    @BindID(id = R.id.alter_password)
    private LinearLayout alter_password;
    @BindID(id = R.id.alter_role)
    private LinearLayout alter_role;
    @BindID(id = R.id.tv_user_tel)
    private TextView tv_user_tel;
    @BindID(id = R.id.tv_community)
    private TextView tv_community;
    @BindID(id = R.id.user_nickname)
    private LinearLayout user_nickname;
    @BindID(id = R.id.alter_community)
    private LinearLayout alter_community;
    @BindID(id = R.id.lin_privacy_policy) //隐私政策
    private RelativeLayout privacyPolicyLayout;
    private String versionName;

    /**
     * Static so the image survives between this screen, the crop screen and the upload thread;
     * each stage recycles and nulls it before it stores a replacement.
     */
    public static Bitmap baoxiuBitmap;
    @BindID(id = R.id.tv_user_role)
    private TextView tv_user_role;
    /**
     * Built in initData, shown when the user confirms the upload and dismissed on every success or
     * failure path.
     */
    private Dialog progressDialog;
    /**
     * Created with the activity on the main thread, so runnables posted from the upload thread
     * touch views there.
     */
    Handler handler = new Handler();
    /**
     * JPEG written by persistImage during upload and deleted only after a successful response.
     */
    private File upAvatarfile;
    private TextView joinStatusView;
    private LinearLayout joinId;
    private LinearLayout myWallet;

    @Override
    public void initData() {
        // Listeners and the version check are set up before the user check, so they run even when
        // no user is logged in.
        initView();
        TO_User user = App.get().getUser_2();
        if (user == null) {
            // With no user the method stops here, before the progress dialog and the camera path
            // are set.
            return;
        }
        if (user.user.nickName == null) {
            tv_user_nickname.setText("还未设置姓名");
        } else {
            tv_user_nickname.setText(user.user.nickName);
        }
        // Concatenating with an empty string turns the value into text; a null mobile shows as
        // "null".
        tv_user_tel.setText(user.user.mobile + "");
        showIcon();
        progressDialog = new DialogBuildUtils(this, DialogStyle.ProgressDialog).setTitle("提示").setMessage("正在上传，请稍后...").create();
        // getExternalCacheDir can return null when external storage is unavailable;
        // getAbsolutePath then throws and the catch falls back to the internal cache directory.
        if (App.ExistSDCard()) {
            try {
                filePath = getExternalCacheDir().getAbsolutePath() + "temp";
            } catch (Exception e) {
                filePath = getCacheDir().getAbsolutePath() + "temp";
            }

        } else {
            filePath = getCacheDir().getAbsolutePath() + "temp";
        }
    }

    public void initView() {
        alter_password.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        TitleView titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setText("个人设置");

        // The logout button is built in code rather than in the layout and appended as the last
        // child of layout.
        TextView logoutBtn = new TextView(getContext());
        logoutBtn.setGravity(Gravity.CENTER);
        logoutBtn.setText("退出登录");
        logoutBtn.setTextSize(SIZE_TEXT_BIG);
        logoutBtn.setTextColor(UIConstants.COLOR_BG);
        logoutBtn.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_main_corners, R.drawable.labrary_solid_mainpressed_corners));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.scaleX(135));
        params.leftMargin = UIConstants.SIZE_PADDING;
        params.rightMargin = UIConstants.SIZE_PADDING;
        // Multiplying before dividing keeps integer precision: a padding of 31 gives 93 / 2 = 46.
        params.topMargin = UIConstants.SIZE_PADDING * 3 / 2;
        layout.addView(logoutBtn, params);

        logoutBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DialogBuildUtils(getContext(), DialogStyle.HintBtnDialog)
                        .setTitle("提示")
                        .setMessage("是否确定退出登录？")
                        .setLeftButton("退出登录", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Order on logout: end the session in App, refresh the home screen
                                // if it exists, clear per-account preferences, unbind push, stop
                                // location uploads, then open login and finish this screen.
                                App.get().onLoginOut();
                                if (U_HomeActivity.currentActivity != null) {
                                    U_HomeActivity.currentActivity.onRefresh();
                                }
                                clearShareData();

                                // The push service can be null, in which case the unbind step is
                                // skipped.
                                CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                if (pushService != null) {
                                    InitALiYunPush.unBindAccountToDeviceId(pushService);
                                }
                                stopUpLocationService(UpLoadLocationService.class.getName());
                                Intent intent = new Intent(getContext(), U_LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).setRigthButton("取消", null).create().show();
            }
        });

        // 企业切换
        alter_role.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                U_RoleActivity.start(getContext(), 0, null, null);
            }
        });
        // 业主切换小区
        alter_community.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call and arguments as the enterprise switch row, so both rows open the same
                // role screen.
                U_RoleActivity.start(getContext(), 0, null, null);
            }
        });

        LinearLayout lin_appVersion = (LinearLayout) findViewById(R.id.lin_appVersion);
        lin_appVersion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap runs the same version check as initView, with versionName as read below.
                Log.e("Person", "----onClick--versionName-->" + versionName);
                new VersionUpdateUtils(U_PersonSetActivity.this).checkAppVersion(versionName, true);
            }
        });
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        try {
            // If the package lookup fails, versionName stays null and both version checks receive
            // null.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            versionName = pi.versionName;
            int versionCode = pi.versionCode;
            tvVersion.setText(versionName);
            Log.e("Person", "--versionName-->" + versionName + "--versionCode-->" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //是否是最新版本
        new VersionUpdateUtils(this).checkAppVersion(versionName, true);

        // Opens the privacy policy page in a plain web view, passing the address under the "url"
        // extra.
        privacyPolicyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("privacyPolicy", "onClick");
                Intent intent = new Intent(U_PersonSetActivity.this,SimpleWebViewActivity.class);
                intent.putExtra("url", Constant.privacyPolicyPageUrl);
                startActivity(intent);
            }
        });

        // These two rows are looked up by hand here; they must be set before judgeJoinCacheTime
        // runs, because setJoinStatus and the callbacks change their visibility.
        joinId = (LinearLayout) findViewById(R.id.joinId);
        joinId.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                joinIntentToActivity();
            }
        });
        joinStatusView = (TextView) findViewById(R.id.joinStatus);
        // 我的钱包
        myWallet = (LinearLayout) findViewById(R.id.myWallet);
        myWallet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                waletIntentToActivity();
            }
        });
        // Runs last so every view it can hide or show has already been found.
        judgeJoinCacheTime();
    }

    /*
          1未提交（资质认证、我的钱包都不显示）
          2审核中（显示资质认证，隐藏我的钱包）
          3已通过（显示资质认证、我的钱包）
          4未通过（显示资质认证，隐藏我的钱包）
         */
    private void setJoinStatus() {
        // The key includes the user guid, so each account keeps its own status string on a shared
        // device.
        String status = App.getPreferenceUtil().getString("joinReviewStatus_" + App.get().getUserGuid(), "");
        // An empty status hides both rows; a non-empty value other than the four known ones is
        // shown as text but leaves visibility as it was.
        if(!"".equals(status)){
            joinStatusView.setText(status);
            if("审核中".equals(status)) {
                joinId.setVisibility(View.VISIBLE);
                myWallet.setVisibility(View.GONE);
            } else if("已通过".equals(status)){
                joinId.setVisibility(View.VISIBLE);
                myWallet.setVisibility(View.VISIBLE);
            } else if("未通过".equals(status)) {
                joinId.setVisibility(View.VISIBLE);
                myWallet.setVisibility(View.GONE);
            } else if("未提交".equals(status)) {
                joinId.setVisibility(View.GONE);
                myWallet.setVisibility(View.GONE);
            }
        } else {
            joinId.setVisibility(View.GONE);
            myWallet.setVisibility(View.GONE);
        }
    }

    /**
     * App账号退出后相应数据清空
     */
    private void clearShareData() {
        // Clears state tied to the account that is logging out: both push flags become false, the
        // account type key is removed and the last location upload time is reset to 0.
        App.getPreferenceUtil().setBoolean("isALiyunBind", false);
        App.getPreferenceUtil().setBoolean("isALiyunDeviceIdUp", false);
        PreferenceUtil.get().remove("isCompany");  // 记录当前账号是个人还是企业
        PreferenceUtil.get().setLong("lastLocationUpdateTime", 0);  // 记录最后一次经纬度的上报时间
    }

    // 钱包
    private void waletIntentToActivity() {
        Intent intent = new Intent(getContext(), AccountWebViewActivity.class);
        // Needs a logged-in user, because getUser_2() is dereferenced directly; token, app id,
        // user guid and mobile go in the query, and the part after '#' picks the wallet route.
        String url = Constant.accountUrl + "?token=" + App.get().getToken() + "&appid="
                + "YOUR_APP_ID" + "&userguid=" + App.get().getUserGuid()
                + "&mobile=" + App.get().getUser_2().tel
                + "#/isVerified/account";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 进入资质认证页面
    private void joinIntentToActivity() {
        Intent intent = new Intent(getContext(), AccountWebViewActivity.class);
        // Same query string as the wallet link; only the route after '#' differs, selecting the
        // certification page.
        String url = Constant.accountUrl + "?token=" + App.get().getToken() + "&appid="
                + "YOUR_APP_ID" + "&userguid=" + App.get().getUserGuid()
                + "&mobile=" + App.get().getUser_2().tel
                + "#/isVerified/certification";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 关闭定位服务上传
     */
    private void stopUpLocationService(String serviceName) {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole running service list; the service is stopped only
        // when a running entry's class name matches the given name.
        List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : mServiceList) {
            if (serviceName.equals(info.service.getClassName())) {
                Intent upLoadIntent = new Intent(U_PersonSetActivity.this, UpLoadLocationService.class);
                stopService(upLoadIntent);
                Log.e("UpLoadLocationService", "---退出登录关闭定位服务--");
            }
        }
    }

    @Override
    public int initLayoutView() {
        // The base class inflates this layout resource for the screen.
        return R.layout.person_set;

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the role label shows the current role after returning from
            // the role screen; any exception, such as a missing user or role, leaves the label
            // unchanged.
            tv_user_role.setText(App.get().getUser_2().role.description);
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        // Only the password and avatar rows are registered with this listener in initView; the
        // other rows have their own anonymous listeners.
        switch (v.getId()) {
            case R.id.alter_password:
                startActivity(new Intent(this, U_PwdRestActivity.class));
                break;
            case R.id.user_icon: // 用户头像
                showPopoPhone();
                break;
            default:
                break;
        }
    }

    private void showPopoPhone() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        View view = getLayoutInflater().inflate(R.layout.pop_pone, null);
        // Tapping the outer layout of the popup dismisses it like the cancel button.
        view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.setContentView(view);
        // 设置弹窗的宽度和高度，注意：要写在setContentView下面
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 此行代码可让输入法可见，并且不影响背景
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Button btn_xc = (Button) window.findViewById(R.id.pic_btn_xc);
        Button btn_pz = (Button) window.findViewById(R.id.pic_btn_pz);
        Button btn_quit = (Button) window.findViewById(R.id.chooseOK_btn);
        btn_quit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_pz.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 拍照带回图片
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full image to filePath and usually
                // returns no data URI, which is why onActivityResult falls back to reading
                // filePath.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(intent, CAPTURE_CODE);
            }
        });

        btn_xc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The pick is limited to images by setting the image MIME type on the media store
                // URI.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, IMAGE_CODE);
            }
        });
    }

    /***
     * Bitmap转化为InputStream类型
     */
    public InputStream Bitmap2InputStream(Bitmap bm) {
        // Encodes the whole bitmap as JPEG at quality 100 into memory; every call re-encodes, so
        // each stream is new and unread.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    //计算获取bitmap的Options
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A 400x300 image with a 100x100 target gives heightRatio 3 and widthRatio 4; the smaller,
        // 3, is taken so both sides stay at least near the target, here about 133x100; no side
        // over the target leaves it at 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of the gallery, the camera or the crop screen leaves the current bitmap and
        // avatar untouched.
        if (resultCode == Activity.RESULT_CANCELED) return;
        try {
            // 1114 is the request code passed to the crop screen below, so this branch handles a
            // finished crop.
            if (requestCode == 1114) {
                if (resultCode == Activity.RESULT_OK) {
                    // The crop screen returns its result through the static croppedImage rather
                    // than the result intent.
                    if (A_PicCutActivity.croppedImage != null && !A_PicCutActivity.croppedImage.isRecycled()) {
                        InputStream is = Bitmap2InputStream(A_PicCutActivity.croppedImage);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeStream only fills the size fields and
                        // returns null, so baoxiuBitmap is null after the next line.
                        options.inJustDecodeBounds = true;
                        new Rect();
                        baoxiuBitmap = BitmapFactory.decodeStream(is, null, options);
                        // A 400x400 crop gives ratios of 4 and 4, so the final decode is about
                        // 100x100.
                        options.inSampleSize = this.calculateInSampleSize(options, 100, 100);
                        options.inJustDecodeBounds = false;

                        // A second stream is needed because the bounds pass has consumed the first
                        // one.
                        InputStream ais = Bitmap2InputStream(A_PicCutActivity.croppedImage);
                        // The JPEG bytes are already held in ais, so the source bitmap can be
                        // recycled and cleared before the final decode.
                        recycled(baoxiuBitmap);
                        baoxiuBitmap = null;
                        recycled(A_PicCutActivity.croppedImage);
                        A_PicCutActivity.croppedImage = null;
                        baoxiuBitmap = BitmapFactory.decodeStream(ais, null, options);
                        uploadHeadImage();
                    }
                }
            } else {
                // Handles gallery and camera results alike: the previous bitmap is dropped first
                // so only one full image is held at a time.
                if (baoxiuBitmap != null && !baoxiuBitmap.isRecycled()) {
                    baoxiuBitmap.recycle();
                    baoxiuBitmap = null;
                }
                // 拍照返回时没有data，直接使用拍照保存的路径
                if (data != null && data.getData() != null) {
                    // 得到图片的全路径
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The gallery returns a content URI. Its DATA column gives the file path,
                    // which temporarily replaces filePath so initChooseImage reads the picked file.
                    Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                    // The camera path is kept so the finally block can restore it whatever happens
                    // while reading the cursor.
                    String cameraPath = filePath;
                    try {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        // The DATA column holds the picked file's path; an empty value skips
                        // decoding, which leaves baoxiuBitmap null and the crop step unstarted.
                        filePath = cursor.getString(column_index);
                        if (!TextUtils.isEmpty(filePath)) {
                            initChooseImage();
                        }
                    } finally {
                        cursor.close();
                        filePath = cameraPath;
                    }
                } else {
                    // The camera case: no data URI, so the image is read from the path given to
                    // EXTRA_OUTPUT.
                    initChooseImage();
                }
                // Only a bitmap that decoded successfully goes on to the crop screen.
                if (is(baoxiuBitmap)) {
                    MyFragment.baoxiuBitmap = baoxiuBitmap; // the crop screen takes its picture from there
                    A_PicCutActivity.startActivity(U_PersonSetActivity.this, 1114);
                }
            }
        } catch (Exception e) {
            // Any exception in either branch ends the flow with a log entry and a failure toast;
            // the shown avatar is left as it was.
            LOG.test("头像选择异常  " + LOG.getStackTrace(e));
            toast("头像修改失败,请重试..");
        }

    }

    private void initChooseImage() {
        // Decodes the file at filePath downscaled, then turns it upright if the file records a
        // rotation.
        recycled(baoxiuBitmap);
        baoxiuBitmap = null;
        baoxiuBitmap = getImageSize(filePath);

        // For a non-zero rotation a rotated copy replaces the decoded bitmap, and the unrotated
        // one is recycled.
        int degree = BitmapUtils.readPictureDegree(filePath);
        if (degree != 0) {
            Bitmap bitmap = BitmapUtils.rotateBitmap(baoxiuBitmap, degree);
            recycled(baoxiuBitmap);
            baoxiuBitmap = null;
            baoxiuBitmap = bitmap;
        }
    }

    //防止原图过大，解析的bitmap空间大，导致OOM
    public Bitmap getImageSize(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode: reads the image size without allocating pixels.
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        Bitmap bmp = null;
        int size = 1;
        // A 4000x3000 landscape photo gives 4000 / 720 = 5, so about 800x600; a 1080x1920 portrait
        // gives 1920 / 1080 = 1 and loads at full size; the decoder may round the factor down to a
        // power of two.
        if ((w >= h) && (w > 720)) {
            size = options.outWidth / 720;
        } else if ((w < h) && (h > 1080)) {
            size = options.outHeight / 1080;
        }
        options.inSampleSize = size > 0 ? size : 1;
        options.inDither = false;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops any alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // An unreadable path leaves the size fields at -1, so the factor stays 1 and the
            // decode returns null.
            bmp = BitmapFactory.decodeFile(pathName, options);
        } catch (Exception e) {

        }
        return bmp;
    }


    //持久化到私有目录
    private File persistImage(Bitmap bitmap, String pathName) {
        // Writes into the app-private files directory under the given name plus ".jpg"; upload
        // always passes the same name, so each upload overwrites the previous file.
        File filesDir = getFilesDir();  //本地存储一份
        File imageFile = new File(filesDir, pathName + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            // Any write failure is rethrown as a RuntimeException, which the catch in upload turns
            // into onFaild.
            throw new RuntimeException(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        return imageFile;
    }

    private void deleteFileByName(File fileName) {
        // Deletes only regular files, so a directory passed in is left alone.
        if (fileName.isFile()) {
            if (fileName.exists()) {
                fileName.delete();
            }
        }
    }

    public void showIcon() {
        // Shows the stored avatar URL if present, otherwise the built-in default head image.
        if (!TextUtils.isEmpty(App.get().getAvatar())) {
            App.loadImage(App.get().getAvatar(), user_icon_img);
        } else {
            user_icon_img.setImageResource(R.drawable.activity_myinformation_headimg);
        }
    }

    /**
     * True only for a bitmap that exists and has not been recycled; recycled relies on it, so null
     * and already recycled bitmaps are ignored.
     */
    public static boolean is(Bitmap bitmap) {
        return bitmap != null && bitmap.isRecycled() == false;
    }

    public static void recycled(Bitmap bitmap) {
        if (is(bitmap)) {
            bitmap.recycle();
        }
    }

    private void onFaild() {
        // Posted through handler because it is called from the upload thread; it restores the
        // saved avatar and drops the rejected bitmap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showIcon();
                toast("头像修改失败,请重试..");
                recycled(baoxiuBitmap);
                baoxiuBitmap = null;
            }
        });

    }

    private void upload() {

        // Network work runs on a plain new thread, off the main thread, and reports back only
        // through handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    LOG.test("上传头像 000");
                    // The current bitmap is written to a file first because the multipart body
                    // takes a file part.
                    upAvatarfile = persistImage(baoxiuBitmap, "baoxiuBitmap");
                    String url = Constant.userAvatarUrl;
                    HttpPost request = new HttpPost(url);
                    // Client id, app id and the session token travel as request headers.
                    request.addHeader("X-Client-Id", Constant.getClint_id());
                    request.addHeader("X-App-Id", Constant.app_id);
                    request.addHeader("X-Token", App.get().getToken());

                    // The image goes as a single form part named "avatar".
                    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    multipartEntity.addPart("avatar", new FileBody(upAvatarfile));
                    request.setEntity(multipartEntity);
                    HttpParams params = new BasicHttpParams();
                    DefaultHttpClient client = new DefaultHttpClient(params);
                    try {
                        // execute runs PhotoUploadResponseHandler on this thread before returning,
                        // and the finally block shuts the connection manager down even when it
                        // throws.
                        client.execute(request, new PhotoUploadResponseHandler());
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                    LOG.test("头像  ");

                } catch (Exception e) {
                    progressDialog.dismiss();
                    LOG.test("头像异常 222  " + LOG.getStackTrace(e));
                    // onFaild posts the restore and failure toast to the main thread.
                    onFaild();
                }
            }
        }.start();
    }

    private void uploadHeadImage() {
        final App app = App.get();
        // The new bitmap is shown as a preview before the user decides whether to upload.
        user_icon_img.setImageBitmap(baoxiuBitmap);
        new DialogBuildUtils(this, DialogStyle.HintBtnDialog).
                setTitle("提示").setMessage("是否上传头像？").
                setLeftButton("上传", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog is shown before the thread starts, so every result
                        // path dismisses it.
                        progressDialog.show();
                        upload();

                    }
                })
                .setRigthButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling drops the new bitmap and shows the user's saved avatar, or
                        // the loading image if none is saved.
                        recycled(baoxiuBitmap);
                        baoxiuBitmap = null;
                        if (!TextUtils.isEmpty(app.getUser_2().avatar)) {
                            App.loadImage(app.getUser_2().avatar, user_icon_img);
                        } else {
                            user_icon_img.setImageResource(R.drawable.loading);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Parses the body with Parser; status 1 counts as success and stores dr.url as the avatar,
     * while any other status or any exception goes to onFali.
     */
    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] result) {
            progressDialog.dismiss();
            try {
                String output = new String(result);
                DataTask dt = new DataTask(null);
                dt.resultString = output;
                Parser hjson = new Parser();
                DataResult dr = hjson.parse(dt);
                if (dr.status == 1) {
                    toast("头像已修改！");
                    App app = App.get();
                    app.getUser_2().avatar = dr.url;
                    // The avatar is also saved in preferences under a key that includes the user's
                    // uid, so each account keeps its own entry.
                    PreferenceUtil.get().setString("KEY_USER_AVATAR" + app.getUser_2().uid,
                            app.getUser_2().avatar);
                    App.loadImage(app.getUser_2().avatar, user_icon_img);
                    baoxiuBitmap = null;
                    A_PicCutActivity.croppedImage = null;
                } else {
                    onFali();
                }
            } catch (Exception e) {
                onFali();
            }
        }

        // Dismisses progress, drops the pending bitmap and shows a failure toast.
        private void onFali() {
            progressDialog.dismiss();
            recycled(baoxiuBitmap);
            baoxiuBitmap = null;
            toast("头像修改失败，请重试..");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                              Throwable error) {
            onFali();
        }
    };

    private class PhotoUploadResponseHandler implements ResponseHandler<Object> {
        @Override
        public Object handleResponse(HttpResponse response) {
            try {
                // Runs on the upload thread; the body is mapped onto TO_User, and a null result
                // counts as failure.
                TO_User c = ZDevBeanUtils.json2Bean(EntityUtils.toString(response.getEntity()), TO_User.class);
                if (c == null) onFaild();
                else {
                    // Appending the current time gives each upload a distinct URL, so a cache
                    // keyed by URL fetches the new image instead of an old copy.
                    App.get().getUser_2().user.avatar = c.user.avatar + "?time=" + System.currentTimeMillis();
                    // The changed user is passed back to setUser so App holds the new avatar URL
                    // before showIcon reads it.
                    App.get().setUser(App.get().getUser_2());
                    // View changes and the temp file deletion are posted to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            toast("上传成功！");
                            showIcon();
                            deleteFileByName(upAvatarfile);
                        }
                    });
                }

            } catch (Exception e) {
                onFaild();
            }
            // The value is not used; results are delivered through the posted runnables.
            return null;

        }
    }

    public void judgeJoinCacheTime() {
        // The timestamp of the last certification check is stored per user guid; an empty value
        // means no check is cached.
        String cacheTime = PreferenceUtil.get().getString("joinCertification_" + App.get().getUserGuid(), "");
        Log.e("U_HomeActivity", "资质认证--App.get().getUserGuid()=====>" + App.get().getUserGuid() + "====judgeCacheTime----cacheTime--->" + cacheTime);
        if ("".equals(cacheTime)) { // 没有缓存
            Log.e("U_HomeActivity", "资质认证--judgeCacheTime---没有缓存-直接判断资质认证状态---->");
            judgeJoin();
        } else {
            try {
                // The same pattern is used for parsing the cached time and for formatting the
                // current time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date cacheDate = simpleDateFormat.parse(cacheTime);
                // The current time is formatted and parsed again so it drops milliseconds,
                // matching the stored precision.
                Date currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                // Whole days, truncated: 30 hours gives 1 and the cached status is used, 50 hours
                // gives 2 and a new check runs, so a refresh needs at least 48 hours.
                long days = ((currentDate.getTime() - cacheDate.getTime()) / (1000 * 60 * 60 * 24));
                Log.e("U_HomeActivity", "资质认证----缓存天数-days-->" + Math.abs(days));
                // Math.abs also treats a cached time far in the future as stale.
                if (Math.abs(days) > 1) {
                    Log.e("U_HomeActivity", "资质认证--judgeCacheTime---取缓存时间》1天--->" + Math.abs(days));
                    // The timestamp is cleared before the new check.
                    PreferenceUtil.get().setString("joinCertification_" + App.get().getUserGuid(), "");
                    judgeJoin();
                } else {
                    setJoinStatus();
                }
            } catch (Exception e) {
                // A timestamp that fails to parse neither shows the cached status nor starts a new
                // check, so the rows keep their layout visibility.
                e.printStackTrace();
                Log.e("U_HomeActivity", "资质认证--U_HomeActivity:---judgeCacheTime判断缓存Exception-->" + e.getMessage());
            }
        }
    }

    public void judgeJoin() {
        // The personal certification check runs first; on success the status stored in preferences
        // is applied.
        QualificationCertificationUtils qualificationCertificationUtils = new QualificationCertificationUtils(new QualificationCertificationUtils.QualificationJoinCallback() {
            @Override
            public void success(String sucessStr) {
                setJoinStatus();
            }

            @Override
            public void error(DataResult tDataResult) {
                // 个人认证失败时再判断企业认证
                myWallet.setVisibility(View.GONE);
                // On failure both rows are hidden and the stored status is cleared before the
                // company check runs.
                joinId.setVisibility(View.GONE);
                App.getPreferenceUtil().setString("joinReviewStatus_" + App.get().getUserGuid(), "");
                judgeCompanyJoin();
            }
        });
        // The check and its callbacks run inside QualificationCertificationUtils; this call only
        // starts it.
        qualificationCertificationUtils.judgeJoin();
    }

    public void judgeCompanyJoin() {
        // The company check is the last step; success applies the stored status.
        QualificationCertificationUtils qualificationCertificationUtils = new QualificationCertificationUtils(new QualificationCertificationUtils.QualificationJoinCompanyCallback() {
            @Override
            public void success(String sucessStr) {
                setJoinStatus();
            }

            @Override
            public void error(DataResult tDataResult) {
                // Company failure too ends with both rows hidden and no stored status, so
                // setJoinStatus will hide them again later.
                myWallet.setVisibility(View.GONE);
                joinId.setVisibility(View.GONE);
                App.getPreferenceUtil().setString("joinReviewStatus_" + App.get().getUserGuid(), "");
            }
        });
        // Starts the company check with the callback above.
        qualificationCertificationUtils.judgeJoinCompany();
    }
}
