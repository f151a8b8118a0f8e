/*
 * Shows a repair order summary, collects a star rating and submits a screenshot of the screen as
 * the customer's signature along with the rating. On submit, the prompt text is hidden and the
 * current time stamped. The window's root view is then captured to a JPEG under external DCIM and
 * uploaded as multipart form data, and the returned image url is posted with the rating to the
 * evaluation endpoint. On Android 6 and later, a missing storage write permission first shows a
 * notice; a dialog dismissal then triggers the permission request, and a grant resumes the same
 * capture. A returned task status of "RANK" broadcasts refresh events and closes the screen.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuDetial;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.melrevel.wuye.views.NormalDialogFragment;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * OnDismissListener is what connects the notice dialog to the permission request in onDismiss.
 */
public class SignatureActivity extends Activity implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**ui ---------------*/
    private RatingBar ratingBarId;
    /**
     * Filled with the submit time just before capture, so the timestamp appears in the signature
     * image.
     */
    private TextView tv_dateTimeId;
    private TextView tv_qianminqu;//请签名确认文字
    private LinearLayout lodingProgressId;
    /**
     * Holds the clicked view so commitSiginInfo can find the window's root view, including when it
     * runs later from the permission callback.
     */
    private View signInfoView;
    private String description;//报修详情
    private String amount;//付款金额
    private String id;
    private String paytype;
    /**---------------- 参数 */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    private String taskGuid = "";//报修id
    /**
     * Set in onCreate to a temp path under the app's cache directories.
     */
    private String filePath;//存放签名文件目录
    private static final int REQUEST_PERMISSIONS_CODE = 1000;
    /**
     * The url returned by the upload; upRank sends it with the rating, and it stays null if the
     * upload reply has no "url".
     */
    private  String signUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);//状态栏变色
        getIntentInfo();
        initVIews();

        if(filePath ==null){
            String sdcardState = Environment.getExternalStorageState();
            if(sdcardState.equals(Environment.MEDIA_MOUNTED)){
                try{
                    File path = this.getExternalCacheDir();
                    filePath = path.getAbsolutePath();
                    // Adds a slash only when the directory path lacks one, then "temp" and the
                    // current milliseconds, e.g. "/a/cache" with 12345 gives "/a/cache/temp12345".
                    filePath = String.format("%s%stemp%s",  filePath, filePath.endsWith("/")?"":"/", System.currentTimeMillis());
                }
                catch (Exception e){
                }
            }
            // Used when external storage is not mounted or the external lookup threw: the internal
            // cache path with "temp" appended directly, e.g. "/a/cache" becomes "/a/cachetemp".
            if(filePath ==null){
                File path = this.getCacheDir();
                filePath = path.getAbsolutePath()+"temp";
            }
        }
    }



    /**
     * 获取意图传过来的数据
     */
    private void getIntentInfo() {
        taskGuid = getIntent().getStringExtra("taskGuid");
        description = getIntent().getStringExtra("description");
        amount =  getIntent().getStringExtra("amount");
        id =  getIntent().getStringExtra("orderid");
        paytype =  getIntent().getStringExtra("paytype");
        Log.e("SignatureActivity","--签名页paytype-->"+paytype);

    }

    private void initVIews() {
        TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);

        TextView tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_main_title.setText("签名确认");

        TextView tv_function = (TextView) findViewById(R.id.tv_function);
        tv_function.setText("提交");

        tv_function.setOnClickListener(this);

        ratingBarId =(RatingBar)findViewById(R.id.ratingBarId);


        TextView orderId = (TextView) findViewById(R.id.orderId);//工单号

        TextView payInfo = (TextView) findViewById(R.id.payInfo);//付款方式


        TextView orderDetialId= (TextView) findViewById(R.id.orderDetialId);

        tv_dateTimeId = (TextView) findViewById(R.id.tv_dateTimeId);//日期
        tv_qianminqu=(TextView)findViewById(R.id.tv_qianminqu);//请签名确认文字
        lodingProgressId=(LinearLayout)findViewById(R.id.lodingProgressId);

        orderId.setText("工单号："+id);

        if (description!=null&&!description.equals("")){
            orderDetialId.setText("报修详情："+description);
        }else {
            orderDetialId.setText("报修详情："+" 无");
        }

        // No pay type shows a zero fee. Otherwise the method label is followed by amount exactly
        // as passed, e.g. "CASH" with "30.00" shows the cash label then "30.00". A pay type
        // outside the four listed leaves the layout's text but still makes it visible.
        if(paytype==null||"".equals(paytype)) {//付款方式为空
            payInfo.setText("维修费用:￥0.00");
            payInfo.setVisibility(View.VISIBLE);
        }else {

            if ("WXPAY".equals(paytype)||"WXWEBPAY".equals(paytype)){
                payInfo.setText("付款方式：微信支付"+amount);
            }else if ("ALIPAY".equals(paytype)){
                payInfo.setText("付款方式：支付宝"+amount);
            }else if ("CASH".equals(paytype)){
                payInfo.setText("付款方式：现金支付"+amount);
            }

            payInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.tv_function://提交
                // A rating of 0 means no star was chosen, and submission stops before any capture.
                if (ratingBarId.getRating()==0){
                    Toast.makeText(this, "请选择星级!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The prompt is hidden and the date filled before the capture, so the screenshot
                // shows the timestamp instead of the "please sign" text.
                tv_qianminqu.setVisibility(View.INVISIBLE);//请签名确认文字 隐藏
                tv_dateTimeId.setText(sdf.format(new Date()));//当前时间
                prepareCommitSiginInfo(v);

                break;

            default:
                break;
        }
    }


    private void prepareCommitSiginInfo(View view) {
        signInfoView = view;
        // Below Android 6, permissions are granted at install, so the capture proceeds directly.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                showReasonForRequestingPermission();
                return;
            }
        }

        commitSiginInfo();
    }

    private void showReasonForRequestingPermission(){
        // Only explains why the permission is needed; the request itself is made in onDismiss.
        NormalDialogFragment dlg = NormalDialogFragment.newInstance(getText(R.string.photo_require_notify).toString());
        dlg.show(getFragmentManager(), "notice");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dialog dismissal reported here asks for the permission. A denial leaves the screen
        // as it is, because onRequestPermissionsResult acts only on a grant.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CODE);
        }
    }

    private void commitSiginInfo(){

        Toast.makeText(SignatureActivity.this, "提交签名信息", Toast.LENGTH_SHORT).show();

        // This local path, not the filePath field, is where the capture is written: a JPEG under
        // external DCIM named with the date format's pattern, whose time part uses hyphens, so the
        // name holds no colons.
        String filePath=Environment.getExternalStorageDirectory()+"/DCIM/"+sdf.format(new Date())+".jpg";


        // The root view spans the whole window, so the rating, order details, date and the drawn
        // signature all land in one bitmap.
        View v=signInfoView.getRootView();

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap=v.getDrawingCache();

        if (bitmap!=null){
            {
                FileOutputStream fos = null;
                try{
                    fos = new FileOutputStream(filePath);
                    // Quality 60 on the 0 to 100 JPEG scale. The loading view is shown before the
                    // upload starts and is hidden by the failure paths.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,60,fos);
                    lodingProgressId.setVisibility(View.VISIBLE);

                    unloadimgByXUtils(filePath);

                }
                catch (Exception e){
                    e.printStackTrace();
                    lodingProgressId.setVisibility(View.GONE);
                    Toast.makeText(SignatureActivity.this, "签名失败！", Toast.LENGTH_SHORT).show();
                }
                finally {
                    if (fos != null) {
                        try { fos.close(); } catch (Exception ignored) {}
                    }
                }


            }
        }else {
            // A null drawing cache ends the submission with only a console message, and no loading
            // view or toast is shown.
            System.out.println("bitmap is NULL!");
        }
    }


    private void unloadimgByXUtils(String filePath) {

        final File file = new File(filePath);// 压缩后的文件

        // A missing or empty file stops before any request, which covers a compress that wrote
        // nothing.
        if(!file.exists()|| file.length()==0){
            Toast.makeText(SignatureActivity.this, "系统异常，请重新截图!", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(Constant.uploadPicUrl);//上传文件地址
        // The client id, app id and current login token go in headers, and the file is sent as the
        // multipart part "pic".
        params.addHeader("X-Client-Id", Constant.getClint_id());
        params.addHeader("X-App-Id", Constant.app_id);
        params.addHeader("X-Token", App.get().getToken());
        params.addBodyParameter("pic", file);
        params.setMultipart(true);
        x.http().request(HttpMethod.POST, params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("SignatureActivity","---上传签名onSuccess--->"+result);
                if(result!=null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // A reply without "url" throws here and lands in the catch. upRank is then
                        // not called, and the loading view is hidden.
                        signUrl=jsonObject.getString("url");
                        Log.e("SignatureActivity","---上传签名onSuccess--signUrl-->"+signUrl);
                        if (signUrl!=null){
                            upRank();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lodingProgressId.setVisibility(View.GONE);
                        Toast.makeText(SignatureActivity.this, "签名失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("SignatureActivity","---上传签名onError--->"+ex);
                lodingProgressId.setVisibility(View.GONE);
                Toast.makeText(SignatureActivity.this, "签名失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (file.isFile()&&file.exists()) {
                    // Deletes the local screenshot once the request ends; the following log line
                    // reports whether the file is still present.
                    file.delete();
                }
                Log.e("SignatureActivity","--签名--删除后判断文件还是否存在---》"+file.exists());
            }
        });

    }

    private void upRank(){
        // The evaluation url is built from taskGuid and the float rating, so 4 stars is passed as
        // 4.0.
        String url=String.format(Constant.evaluationRepairTaskUrl,taskGuid,ratingBarId.getRating());
        String requestJsonData=null;
        try {
            JSONObject obj=new JSONObject();
            obj.put("signUrl",signUrl);
            // rankDescription is sent as an empty string; only signUrl carries data.
            obj.put("rankDescription","");
            requestJsonData=obj.toString();
        }catch (Exception e){}

        // Posted with the session token; the loading view stays visible until onCompleted or
        // onFail hides it.
        DataManager.get().requestNewPost(url, requestJsonData, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("SignatureActivity","---评价--onCompleted--"+dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                if (dataResult.resultString!=null){
                    try {
                    // The reply is parsed into BaoXiuDetial and its nested task is read; a reply
                    // that fails to parse goes to the catch and shows the failure toast.
                    BaoXiuDetial baoXiuDetial= ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuDetial.class);
                    BaoXiuDetial task=baoXiuDetial.getTask();
                        if (task!=null){
                            // Only a returned status of "RANK" closes the screen. Any other
                            // status leaves it open with no message; a parse failure shows one.
                            if (task.getTaskStatus().equals("RANK")){//评价成功
                                sendBroadcast(new Intent("TaskStatusChanged refresh")); //跟新task状态成功
                                sendBroadcast(new Intent("isNotifacationOpened"));
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SignatureActivity.this, "签名失败！", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onFail(DataResult dataResult) {
                // A request failure hides the loading view and keeps the screen open, so the user
                // can submit again.
                lodingProgressId.setVisibility(View.GONE);
                Log.e("SignatureActivity","---评价--onFail--"+dataResult.resultString);
                Toast.makeText(SignatureActivity.this, "签名失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode){
            case REQUEST_PERMISSIONS_CODE:
                if(grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // A grant reruns the capture with the view saved in signInfoView, so the user
                    // does not have to tap submit again; the date and hidden prompt were already
                    // set before the permission step.
                    commitSiginInfo();
                }
                break;
        }
    }

}
