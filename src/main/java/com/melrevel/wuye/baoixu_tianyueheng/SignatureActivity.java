/*
 * Confirms a finished repair order: it shows the order number, description and payment details
 * passed in the intent, and asks for a star rating. On submit it stamps the current time on
 * screen, captures the whole window as a JPEG and uploads it as the signature image. The upload
 * reply supplies signUrl, which upRank then sends with the rating to the repair task's rank
 * endpoint. When the reply shows the task in status RANK, it broadcasts two intents, opens the
 * repair list and finishes. lodingProgressId is shown once the capture is written and hidden on
 * each failure path or when the rank call returns.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.baoixu_tianyueheng.data.BaoXiuDetial;
import com.melrevel.wuye.data.DataLinstener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.ZDevBeanUtils;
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
 * 签名页面
 */
@NBSInstrumented
public class SignatureActivity extends Activity implements View.OnClickListener {

    private RatingBar ratingBarId;
    private String filePath;
    private String taskGuid = "";
    private String description;//报修详情描述
    private String amount;
    private LinearLayout lodingProgressId;
    private String signUrl;
    private String id;//工单号
    /**
     * One pattern serves both the on-screen timestamp and the capture file name; the hyphens in
     * the time part keep colons out of the file name.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    private TextView tv_dateTimeId;
    private TextView tv_qianminqu;
    private String paytype;//付款方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        getIntentInfo();
        initVIews();

        // filePath prefers the external cache directory when storage is mounted and falls back to
        // the internal cache; "temp" is appended directly to the directory path.
        if (filePath == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    filePath = getExternalCacheDir().getAbsolutePath() + "temp";
                } catch (Exception e) {
                }
            }
            if (filePath == null) {
                filePath = getCacheDir().getAbsolutePath() + "temp";
            }
        }
    }

    private void getIntentInfo() {
        // Missing extras leave these fields null, including taskGuid, which then replaces its ""
        // default.
        taskGuid = getIntent().getStringExtra("taskGuid");
        description = getIntent().getStringExtra("description");
        amount = getIntent().getStringExtra("amount");
        id = getIntent().getStringExtra("orderid");
        paytype = getIntent().getStringExtra("paytype");
        Log.e("SignatureActivity", "--签名页paytype-->"+paytype);
    }

    private void initVIews() {
        TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        TextView mTvHeadTitle = (TextView) findViewById(R.id.tv_main_title);
        mTvHeadTitle.setText("签名确认");
        TextView mTvHeadRight = (TextView) findViewById(R.id.tv_function);
        mTvHeadRight.setText("提交");
        mTvHeadRight.setOnClickListener(this);
        ratingBarId = (RatingBar) findViewById(R.id.ratingBarId);
        TextView orderId = (TextView) findViewById(R.id.orderId);
        TextView payInfo = (TextView) findViewById(R.id.payInfo);
        TextView orderDetialId = (TextView) findViewById(R.id.orderDetialId);//报修详情
        tv_dateTimeId = (TextView) findViewById(R.id.tv_dateTimeId);
        tv_qianminqu = (TextView) findViewById(R.id.tv_qianminqu);
        lodingProgressId = (LinearLayout) findViewById(R.id.lodingProgressId);
        orderId.setText("工单号：" + id);
        if (description != null && !description.equals("")) {
            orderDetialId.setText("报修详情：" + description);
        } else {
            orderDetialId.setText("报修详情： 无");
        }
        // WXPAY and WXWEBPAY both show as WeChat; the amount string follows the label directly.
        // Any other non-empty type keeps the layout's text but still makes the row visible.
        if (paytype != null && !"".equals(paytype)) {
            if ("WXPAY".equals(paytype) || "WXWEBPAY".equals(paytype)) {
                payInfo.setText("付款方式：微信支付" + amount);
            } else if ("ALIPAY".equals(paytype)) {
                payInfo.setText("付款方式：支付宝" + amount);
            } else if ("CASH".equals(paytype)) {
                payInfo.setText("付款方式：现金支付" + amount);
            }

            payInfo.setVisibility(View.VISIBLE);
        } else {
            payInfo.setText("维修费用:￥0.00");
            payInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.tv_function:
                // A rating of zero blocks submission; the trace exit is called before the early
                // return so enter and exit stay paired.
                if (ratingBarId.getRating() == 0) {
                    Toast.makeText(SignatureActivity.this, "请选择星级!", Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // These changes are made before commitSiginInfo captures the window, so the
                // capture is taken with the placeholder hidden and the timestamp filled in.
                tv_qianminqu.setVisibility(View.INVISIBLE);
                tv_dateTimeId.setText(sdf.format(new Date()));
                commitSiginInfo(v);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    // 截取整个页面作为签名图片并上传
    private void commitSiginInfo(View v) {
        Toast.makeText(SignatureActivity.this, "提交签名信息", Toast.LENGTH_SHORT).show();
        String fname = "/sdcard/DCIM/" + sdf.format(new Date()) + ".jpg";
        // The root view of the clicked button is the window's whole view tree, so the capture
        // holds the full page, signature area included.
        View view = v.getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                try {
                    FileOutputStream out = new FileOutputStream(fname);
                    // JPEG at quality 60. The progress bar shows only once the file is written, so
                    // a write failure only shows a failure message.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);//JPEG
                    out.close();
                    lodingProgressId.setVisibility(View.VISIBLE);
                    unloadimgByXUtils(fname);
                } catch (Exception e) {
                    e.printStackTrace();
                    lodingProgressId.setVisibility(View.GONE);
                    Toast.makeText(SignatureActivity.this, "签名失败！", Toast.LENGTH_SHORT).show();
                }
            }else{
                System.out.println("bitmap is NULL!");
            }
    }

    /**
     * Sends the captured file as a multipart POST under the form field "pic", with client id, app
     * id and user token headers.
     */
    private void unloadimgByXUtils(String fname) {
        String url = Constant.newBaoXiuUrl + "/chime/api/v1/upload";
        File file = new File(fname);
        // A missing or empty capture stops here, before any request is made.
        if (!file.exists() || file.length() == 0){
            Toast.makeText(this, "系统异常，请重新截图!", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(url);
        params.addHeader("X-Client-Id", Constant.getClint_id());
        params.addHeader("X-App-Id", Constant.app_id);
        params.addHeader("X-Token", App.get().getToken());
        params.addBodyParameter("pic", file);
        params.setMultipart(true);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("SignatureActivity", "---上传签名onSuccess--->" + result);
                if (result != null) {
                    JSONObject obj = null;
                    try {
                        obj = NBSJSONObjectInstrumentation.init(result);
                        // getString throws JSONException when the reply has no "url" key, which
                        // goes to the failure branch below; a null result does nothing.
                        signUrl = obj.getString("url");
                        Log.e("SignatureActivity", "---上传签名onSuccess--signUrl-->" + signUrl);
                        if (signUrl != null) {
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
                Log.e("SignatureActivity", "---上传签名onError--->" + ex);
                lodingProgressId.setVisibility(View.GONE);
                Toast.makeText(SignatureActivity.this, "签名失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                //删除截图文件
                if(file.isFile() && file.exists()){
                    file.delete();
                }
                Log.e("SignatureActivity", "--签名--删除后判断文件还是否存在---》"+ file.exists());
            }
        });
    }

    /**
     * Second step after the upload: reports the rating and the uploaded signature URL for the
     * task.
     */
    private void upRank() {
        // getRating returns a float, so four stars puts "4.0" as the last path segment after the
        // task id.
        String url = Constant.newBaoXiuUrl + "/chime/api/v1/repairTask/" + taskGuid
                + "/rank" + "/" + ratingBarId.getRating();//维修星级
        String body = null;
        try {
            // The body carries signUrl, set by the upload callback, and an empty rankDescription;
            // if building it throws, body stays null.
            JSONObject json = new JSONObject();
            json.put("signUrl", signUrl);
            json.put("rankDescription", "");
            body = !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) json);
        } catch (Exception ex) {
        }
        DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataLinstener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("SignatureActivity", "---评价--onCompleted--" + dataResult.resultString);
                lodingProgressId.setVisibility(View.GONE);
                if (dataResult.resultString != null) {
                    try {
                        BaoXiuDetial baoxiuInfo = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuDetial.class).getTask();
                        // Only status RANK leads on to the repair list; any other status hides the
                        // progress view and leaves this page open for another submit.
                        if (baoxiuInfo != null && baoxiuInfo.getTaskStatus().equals("RANK")) {
                            sendBroadcast(new Intent("isWeiXiuUp"));
                            sendBroadcast(new Intent("isNotifacationOpened"));
                            startActivity(new Intent(SignatureActivity.this, BaoXiuListActivity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                lodingProgressId.setVisibility(View.GONE);
                Log.e("SignatureActivity", "---评价--onFail--" + dataResult.resultString);
                Toast.makeText(SignatureActivity.this, "签名失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decodes a file scaled down to about 480x800: the first decode reads only the size, and the
     * second decodes the pixels using the computed sample size.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        NBSBitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // The longer side picks the divisor: a 1080x1920 image has h > 800, so be = (int)(1920 /
        // 800) = 2 and it decodes at about half size.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            //如果高度高的话根据高度固定 缩放实例数
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        newOpts.inJustDecodeBounds = false;
        return NBSBitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);
    }

}
