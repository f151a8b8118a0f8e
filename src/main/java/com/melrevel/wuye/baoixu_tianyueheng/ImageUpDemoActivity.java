/*
 * Takes a photo with the system camera, shrinks it, uploads it as a multipart POST and shows the
 * returned remote image in the round image view. The button starts the camera, which writes to a
 * cache path chosen in onCreate. onActivityResult decodes that file at reduced size through
 * compressImageFromFile and saves it under a timestamped name through the app's image manager. It
 * then hands the name to sendRequest, which posts the file and, when the response carries a url,
 * deletes the local copy and loads the url into the view.
 */
package com.melrevel.wuye.baoixu_tianyueheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.melrevel.wuye.App;
import com.melrevel.wuye.CercleRadusImageView;
import com.melrevel.wuye.Constant;
import com.silinkeji.wuguan.R;

import java.io.File;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 拍照上传
 * ***/
@NBSInstrumented
public class ImageUpDemoActivity extends Activity implements View.OnClickListener{
    /**
     * Written by the camera and read back after capture. It is chosen once in onCreate: the
     * external cache directory first, then the internal cache when external storage is not mounted
     * or the lookup throws.
     */
    private String filePath ;//临时照片
    private String urlUpload = Constant.newBaoXiuUrl+"/chime/api/v1/upload";
    private CercleRadusImageView imgId ;//报修图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_image_demo);
        Button btnId = (Button) findViewById(R.id.btnId);
        btnId.setOnClickListener(this);
        imgId = (CercleRadusImageView) findViewById(R.id.imgId);
        imgId.setOnClickListener(this);

        if (filePath == null) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // getExternalCacheDir can return null even when storage reports mounted. The
                // exception is swallowed so filePath stays null and the internal cache below is
                // used.
                try {
                    filePath = getExternalCacheDir().getAbsolutePath() + "temp";
                } catch (Exception e) {
                }
            }
            if (filePath == null) {
                filePath = getCacheDir().getAbsolutePath() + "temp";
            }
        }
        Log.e("ImageUpDemoActivity","---filePath-->"+filePath);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With EXTRA_OUTPUT set, the photo is read from filePath, not from data. A null data
        // intent with an OK result is taken as a finished capture. The request code is not checked.
        if (resultCode == RESULT_OK && data == null){
            final Bitmap bitmap = compressImageFromFile(new File(filePath).getAbsolutePath());
            Log.e("ImageUpDemoActivity","---压缩后-bitmap--》"+(bitmap != null ? bitmap.getByteCount()/1024 : 0));
            // A null bitmap means the capture file was missing or could not be decoded, so the
            // user is asked to shoot again.
            if (bitmap != null){
                // The millisecond timestamp names the saved copy. sendRequest finds the file again
                // by this name and deletes it only after a successful upload.
                final String img = System.currentTimeMillis() +".jpg";
                App.getImageManager().save(bitmap,img);
                Log.e("ImageUpDemoActivity","---拍照--"+bitmap+"图片路径--存储后 ---》"+App.getImageManager().getCacheFile(img).getAbsolutePath());
                sendRequest(img);
            }else {
                Toast.makeText(ImageUpDemoActivity.this,"系统异常，请重新拍照上传！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.btnId:
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full-size photo to filePath, which is
                // why onActivityResult reads the file instead of the result intent.
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(intentCamera, 1);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /***
     * 将超出分辨率的照片压缩
     * **/
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into newOpts, so no pixels are allocated.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        Log.e("ImageUpDemoActivity","---质量压缩前---宽度-w--》"+w+"---质量压缩前---宽度-h--》"+h);

        int be = 1;

        // The long side is compared with its limit: 480 for a landscape width, 800 for a portrait
        // height. The truncated ratio becomes the sample size. A 3264x2448 photo gives 3264/480 =
        // 6.8, so 6; a 2448x3264 photo gives 3264/800 = 4.08, so 4. Images within the limits keep
        // 1.
        if(w >= h && w > ww){

            be = (int) (newOpts.outWidth / ww);
        }
        else if(w < h && h > hh)
        {
            be = (int) (newOpts.outHeight / hh);
        }
        Log.e("ImageUpDemoActivity","---计算后的质量压缩-压缩比--》"+be);
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置采样率

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//该模式是默认的,可不设

        newOpts.inPurgeable = true;// 同时设置才会有效

        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收

        // The second pass decodes real pixels at the sample size and returns null if the file
        // cannot be decoded.
        newOpts.inJustDecodeBounds = false;

        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);

        return bitmap;
    }

    /**
     * File.length reports 0 both for an empty file and for a missing one, so either case stops the
     * upload with a toast.
     */
    private synchronized void sendRequest(final String imgPath){

        Log.e("ImageUpDemoActivity","---sendRequest-读取文件大小--》"+(App.getImageManager().getCacheFile(imgPath).length()/1024));

        if (App.getImageManager().getCacheFile(imgPath).length() == 0){
            Toast.makeText(ImageUpDemoActivity.this,"系统异常，请重新拍照上传！",Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams paramsUpload = new RequestParams(urlUpload);// 创建请求参数

        paramsUpload.addHeader("X-Client-Id", Constant.getClint_id());
        paramsUpload.addHeader("X-App-Id", Constant.app_id);
        paramsUpload.addHeader("X-Token", App.get().getToken());

        // Multipart mode sends the cached file as a form file part named pic, alongside the
        // client, app and token headers.
        paramsUpload.setMultipart(true);

        paramsUpload.addBodyParameter("pic",App.getImageManager().getCacheFile(imgPath));
        x.http().request(HttpMethod.POST, paramsUpload, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("ImageUpDemoActivity", "---拍照上传-onSuccess-" + result);

                        if (result != null) {
                            try {

                                // The body must be a JSON object with a url field. A non-object
                                // body or a missing field throws JSONException and shows the
                                // failure toast.
                                String urlRequest = NBSJSONObjectInstrumentation.init(result).getString("url");

                                Log.e("ImageUpDemoActivity", "---拍照上传后-url-" + urlRequest);

                                if (urlRequest != null) {
                                    // On error or a bad response the saved file stays in the image
                                    // manager's cache.
                                    App.getImageManager().delete(imgPath);
                                    App.loadImage(urlRequest, imgId, null);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ImageUpDemoActivity.this, "图片上传失败!请重新拍照上传!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(ImageUpDemoActivity.this, "图片上传失败!请重新拍照上传!", Toast.LENGTH_SHORT).show();
                        Log.e("ImageUpDemoActivity", "---上传图片--onError---》" + ex.getMessage());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.e("ImageUpDemoActivity", "---上传图片--onCancelled---》");
                    }

                    @Override
                    public void onFinished() {
                        Log.e("ImageUpDemoActivity", "---上传图片--onFinished--");
                    }
                }
        );
    }
}
