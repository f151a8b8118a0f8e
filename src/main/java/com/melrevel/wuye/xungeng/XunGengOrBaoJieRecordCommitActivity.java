/*
 * Collects a patrol-point or cleaning-point record (memo text plus photos) and posts it to the
 * server. The launching intent's "fromePage" picks the mode, which sets the photo limit, the
 * labels and the commit endpoint. Each photo, whether from the camera or a gallery result, is
 * compressed, saved to the ImageManager cache under a timestamp name, counted in upTaskCount and
 * queued. A background thread drains that queue and uploads each file, recording the returned URL
 * in upUrlMap. Photo tiles sit in two rows of up to four, followed by an add tile, and each tile's
 * UpLoadTag holds its cache name. Submitting is refused until the pending count is back to zero;
 * it then joins the URLs of photos not deleted in the preview screen into the body.
 */
package com.melrevel.wuye.xungeng;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevel.wuye.App;
import com.melrevel.wuye.CercleRadusImageView;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.A_BaseActivity;
import com.melrevel.wuye.baoixu_tianyueheng.activity.PicHuaDongActivity;
import com.melrevel.wuye.baojie.BaoJieBeans;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.data.UpLoadTag;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.BitmapUtils;
import com.melrevel.wuye.utils.FileUtil;
import com.melrevel.wuye.utils.ImageManager;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 巡更任务 提交
 */
public class XunGengOrBaoJieRecordCommitActivity extends A_BaseActivity implements View.OnClickListener {
    @BindID(id = R.id.tv_main_back)
    private TextView tv_main_back;
    @BindID(id = R.id.tv_main_title)
    private TextView tv_main_title;
    @BindID(id =  R.id.tv_sweep)
    private TextView btn_sweep;
    @BindID(id = R.id.rel_swep)
    private RelativeLayout rel_swep;
    @BindID(id = R.id.tv_point)
    private TextView tv_point;

    @BindID(id = R.id.info)
    private EditText info;
    @BindID(id = R.id.tv_2)
    private TextView tv_2;
    @BindID(id = R.id.tv_time)
    private TextView tv_time;
    @BindID(id = R.id.tv_3)
    private TextView tv_3;
    @BindID(id = R.id.lin_baoxiu_Pics2Id)
    private LinearLayout lin_baoxiu_Pics2Id;
    @BindID(id = R.id.lin_baoxiu_PicsId)
    private LinearLayout lin_baoxiu_PicsId;
    private String taskGuid;
    /**
     * Node id, taken from the BaoJieBeans in cleaning mode or from the "nodeGuid" extra in patrol
     * mode; it fills the commit URL in both modes.
     */
    private String nodeGuid;

    /**
     * Mode key from the intent, either "baojie" or "xungeng"; it is compared throughout to choose
     * labels, limits, the endpoint and the result sent back.
     */
    private String fromePage;
    /**
     * Patrol task id, used as the first argument of the patrol commit URL.
     */
    private String xgTaskGuid;
    private AlertDialog dialog;

    private TextView txet;
    private FrameLayout.LayoutParams frameParams;
    /**
     * Camera output file path. It is created on the first capture under the external cache dir, or
     * under the internal one if that fails, and is reused for every later capture.
     */
    private String filePath;
    private int screenHeight;
    private int screenWidth;
    /**
     * The add-photo tile. Only one instance is kept, and addSelectPicView removes it from both
     * rows before inflating a replacement.
     */
    private View selectPicView;
    private ArrayList<String> mSelectPath;
    /**
     * Request code for the camera intent; the capture branch of onActivityResult also needs
     * isTakePhoto to be set.
     */
    public final int CAPTURE_CODE = 1;
    private boolean isTakePhoto;
    /**
     * Request code matched for gallery results whose intent carries a "select_result" list of
     * paths.
     */
    public int IMAGE_CODE = 0;
    /**
     * Image views of the photo tiles, index-aligned with framLayout; removePicView removes from
     * both lists at the same index to keep them aligned.
     */
    private List<CercleRadusImageView> views = new ArrayList<>();
    private List<FrameLayout> framLayout = new ArrayList<>();

    /**
     * Photos queued or uploading and not yet settled. It is incremented when a photo is queued and
     * decremented once on upload success, on a final failure, or on deletion before a URL arrived;
     * commit refuses while it is above zero.
     */
    private AtomicInteger upTaskCount = new AtomicInteger(0);

    /**
     * Cache file names waiting for the upload thread, which takes them one at a time.
     */
    private LinkedBlockingQueue<String> upImgPathQeue = new LinkedBlockingQueue<>();
    private Thread thread;
    /**
     * Route map value, passed unchanged into the patrol body as "routeMap" when present.
     */
    private String mapScreenshot;

    /**
     * Request code for the preview screen, and also the result code that selects the deletion
     * branch of onActivityResult.
     */
    private final int DEL_REQUEST = 999;
    /**
     * Set from the preview result and consumed in onResume, which then rebuilds the tiles once.
     */
    private AtomicBoolean hasDel = new AtomicBoolean(false);
    /**
     * Cache names the user deleted in the preview; the upload loop, the retry paths, the decrement
     * logic and commit all skip these.
     */
    private List<String> delPathList = new CopyOnWriteArrayList<>();

    /**
     * Maps a cache name to its server URL. It is filled by successful uploads and read by commit
     * and decrementDel.
     */
    private ConcurrentMap<String, String> upUrlMap = new ConcurrentHashMap<>();
    private ArrayList<String> pivPreviewList;
    private Handler handler = new Handler();
    private Dialog loadingDialog;
    private String isTokenfailer = "";
    private int maxPicSize;//一条线的是4张，两条线的是8张

    @Override
    public int initLayoutView() {
        return R.layout.activity_xun_geng_task;
    }

    @Override
    public void initData() {
        fromePage = getIntent().getStringExtra("fromePage");
        // Cleaning mode: labels come from the BaoJieBeans extra, and up to eight photos in two
        // rows are allowed.
        if (fromePage != null && "baojie".equals(fromePage)) {
            BaoJieBeans dataBean = (BaoJieBeans) getIntent().getSerializableExtra("baojie");
            tv_main_title.setText("记录提交");
            info.setHint("保洁完成");
            maxPicSize=8;
            if (dataBean != null) {
                nodeGuid = dataBean.getNodeGuid();
                tv_point.setText("社区名称：" + dataBean.getCommunityName());
                tv_2.setText("保洁位置：" + dataBean.getTitle());
                if (dataBean.getMemo() != null && !"".equals(dataBean.getMemo())) {
                    tv_3.setText("备注：" + dataBean.getMemo());
                    tv_3.setVisibility(View.VISIBLE);
                }
                tv_2.setVisibility(View.VISIBLE);
            }
        } else if ("xungeng".equals(fromePage)) {
            maxPicSize=4;
            tv_main_title.setText("任务提交");
            taskGuid = getIntent().getStringExtra("taskGuid");
            mapScreenshot = getIntent().getStringExtra("mapScreenshot");
            xgTaskGuid = getIntent().getStringExtra("xgTaskGuid");
            nodeGuid = getIntent().getStringExtra("nodeGuid");
            String title = getIntent().getStringExtra("title");
            tv_point.setText("巡更点：" + title);
        }
        // Memo limited to 200 characters.
        info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        btn_sweep.setText("提 交");
        rel_swep.setVisibility(View.VISIBLE);
        pivPreviewList = new ArrayList<>();
        // The upload thread starts here and loops until onDestroy interrupts it.
        startThreadToUpLoadPic();
        loadingDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
                .setTitle("提示").setMessage("正在提交处理结果，请稍后").create();
        getScreenSize();
        // Tile width fits four per row; on a 1080-pixel-wide screen, (1080 - 50) / 4 = 257 pixels.
        // Height wraps content.
        frameParams = new FrameLayout.LayoutParams((screenWidth - 50) / 4, -2);
        frameParams.rightMargin = 8;
        // The first add tile goes in the top row with its hint text showing.
        addSelectPicView(true, lin_baoxiu_PicsId);
    }

    @Override
    public void initViewListener() {
        tv_main_back.setOnClickListener(this);
        rel_swep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_swep:
                commit();
                break;
            case R.id.tv_main_back:
                // Back reports result code 555 with success false, so the caller can tell a cancel
                // from a submit.
                Intent intent=new Intent();
                intent.putExtra("success",false);
                setResult(555,intent);
                finish();
        }
    }

    /**
     * Builds the JSON body for the current mode and posts it with the user token; on success it
     * broadcasts a list-refresh action and finishes.
     */
    private void commit() {
        // A photo still counted as pending has no URL yet, so sending now would leave it out of
        // pics.
        if (upTaskCount.get() > 0) {
            toast("图片正在上传，请稍后");
            return;
        }
        String body = null;
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            String s = info.getText().toString();
            String pics = "";

            List<String> upUrlList = new ArrayList<>();
            if (upUrlMap != null && upUrlMap.size() > 0) {
                // Only uploads whose cache name was not deleted in the preview are sent; their
                // order follows the concurrent map's key iteration, not the order the photos were
                // taken.
                for (Object key : upUrlMap.keySet()) {
                    if (!delPathList.contains(key)) {
                        Log.e("XunGengTaskCommit", "提交巡更点扫描结果--upUrlMap-url-->" + upUrlMap.get(key));
                        upUrlList.add(upUrlMap.get(key));
                    }
                }
                // Joins with commas and no trailing one, so URLs a, b, c give "a,b,c"; an empty
                // list leaves pics as the empty string.
                for (int i = 0; i < upUrlList.size(); i++) {
                    if (i < upUrlList.size() - 1) {
                        pics += upUrlList.get(i) + ",";
                    } else {
                        pics += upUrlList.get(i);
                    }
                }
            }

            Log.e("XunGengTaskCommit", "提交巡更点扫描结果--list--->" + upUrlList);
            Log.e("XunGengTaskCommit", "提交巡更点扫描结果--upUrlMap--->" + upUrlMap);
            if ("xungeng".equals(fromePage)) {
                url = String.format(Constant.commitXunGengUrl, xgTaskGuid, nodeGuid);
                // An empty or blank memo is sent as the default text.
                if (s == null || TextUtils.isEmpty(s.trim())) {
                    jsonObject.put("memo", "正常");
                } else {
                    jsonObject.put("memo", s);
                }
                // Pictures are optional in patrol mode, and the key is omitted when none were
                // uploaded.
                if (!"".equals(pics)) {
                    jsonObject.put("pics", pics);
                }
                if (mapScreenshot != null) {
                    jsonObject.put("routeMap", mapScreenshot);
                }
            } else {
                url = String.format(Constant.baojieRecordCommitUrl, nodeGuid);
                if (s == null || TextUtils.isEmpty(s.trim())) {
                    jsonObject.put("logMemo", "保洁完成");
                } else {
                    jsonObject.put("logMemo", s);
                }
                // Cleaning mode needs at least one uploaded photo; without one the method returns
                // before showing the dialog or sending the request.
                if (!"".equals(pics)) {
                    jsonObject.put("pics", pics);
                } else {
                    toast("请上传保洁图片");
                    return;
                }
            }
            body = jsonObject.toString();
        } catch (Exception e) {
        }
        Log.e("XunGengTaskCommit", "提交巡更点扫描结果--url--->" + url);
        Log.e("XunGengTaskCommit", "提交巡更点扫描结果--body--->" + body);

        loadingDialog.show();

        // Posted with the current token and a null fourth argument; both callbacks dismiss the
        // loading dialog.
        DataManager.get().requestNewPost(url, body, App.get().getToken(), null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                loadingDialog.dismiss();
                Log.e("XunGengTaskCommit", "提交巡更点扫描结果--onSuccess--result-->" + result.resultString);
                // Only patrol mode sets a result (code 555, success true); cleaning mode just
                // broadcasts and finishes.
                if ("xungeng".equals(fromePage)) {
                    Intent intent = new Intent("freshXunGengList");
                    sendBroadcast(intent);
                    Intent intent2=new Intent();
                    intent2.putExtra("success",true);
                    setResult(555,intent2);
                } else if ("baojie".equals(fromePage)) {
                    Intent intent = new Intent("freshBaojieList");
                    sendBroadcast(intent);
                }
                finish();
            }

            @Override
            public void onFail(DataResult result) {
                loadingDialog.dismiss();
                // Only a non-null result gets the failure toast; either way the screen stays open
                // so the user can submit again.
                if (result != null) {
                    Log.e("XunGengTaskCommit", "提交巡更点扫描结果--onFail--result-->" + result.resultString);
                    toast("提交失败");
                    return;
                }
            }
        });
    }

    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /**
     * Replaces the add tile. Any existing one is detached from both rows, and a fresh one is
     * inflated whose click opens the camera. It is appended to the given row, and frist controls
     * whether its hint text shows.
     */
    private void addSelectPicView(boolean frist, LinearLayout linearLayouts) {
        if (selectPicView != null) {
            lin_baoxiu_PicsId.removeView(selectPicView);
            lin_baoxiu_Pics2Id.removeView(selectPicView);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 8;
        selectPicView = LayoutInflater.from(this).inflate(R.layout.select_pic_view, null);
        selectPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopoPhone();
            }
        });
        txet = selectPicView.findViewById(R.id.text);
        if (frist) {
            txet.setVisibility(View.VISIBLE);
        } else {
            txet.setVisibility(View.GONE);
        }
        linearLayouts.addView(selectPicView, params);
    }

    /**
     * Removes the tile at index from both lists and both rows. It then reflows all remaining tiles
     * so the top row holds the first four and the second row the rest, and re-adds the add tile
     * where the next photo would go.
     */
    private void removePicView(int index) {
        views.remove(index);
        lin_baoxiu_PicsId.removeView(framLayout.get(index));
        lin_baoxiu_Pics2Id.removeView(framLayout.get(index));
        framLayout.remove(index);
        // The add tile is detached first so every remaining child is a FrameLayout for the casts
        // below.
        lin_baoxiu_PicsId.removeView(selectPicView);
        lin_baoxiu_Pics2Id.removeView(selectPicView);
        Log.e("fff", "views.size()--->" + views.size());

        List<FrameLayout> list = new ArrayList<>();
        for (int i = 0; i < lin_baoxiu_PicsId.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) lin_baoxiu_PicsId.getChildAt(i);
            list.add(child);
        }
        lin_baoxiu_PicsId.removeAllViews();
        for (int i = 0; i < lin_baoxiu_Pics2Id.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) lin_baoxiu_Pics2Id.getChildAt(i);
            list.add(child);
        }
        lin_baoxiu_Pics2Id.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Example: five tiles left give four in the top row and one in the second.
            if (i < 4) {
                lin_baoxiu_PicsId.addView(list.get(i), frameParams);
            } else {
                lin_baoxiu_Pics2Id.addView(list.get(i), frameParams);
            }
        }
        Log.e("fff", "list.size()--->" + list.size());
        // Add tile placement: with none left it goes in the top row with its hint; with one to
        // three, in the top row; from four up to below the limit, in the second row; at the limit
        // no add tile is shown.
        if (list.size() >= 0 && list.size() < maxPicSize) {
            if (list.size() == 0) {
                addSelectPicView(true, lin_baoxiu_PicsId);
            } else if (list.size() < 4) {
                addSelectPicView(false, lin_baoxiu_PicsId);
            } else if (list.size() >= 4 && list.size() < maxPicSize) {
                addSelectPicView(false, lin_baoxiu_Pics2Id);
            }
        }
    }

    /**
     * Appends an empty tile for a new photo just before the last child of the row, where the add
     * tile sits. The caller fills the new tile's tag afterwards.
     */
    private void addPicView() {
        if (views == null) {
            views = new ArrayList<>();
        }
        // At the limit no tile is added, and the toast states the maximum for the mode.
        if (views.size() >= maxPicSize) {
            toast("最多添加" + maxPicSize + "张");
            return;
        }
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_pic, null);
            final CercleRadusImageView imageView = frameLayout.findViewById(R.id.cercleRadusImg1Id);
            // A fresh UpLoadTag has no URL, which marks this tile as the one the result handlers
            // fill next.
            imageView.setTag(new UpLoadTag());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doClick((CercleRadusImageView) view);
                }
            });
            views.add(imageView);
            framLayout.add(frameLayout);
            if (fromePage == null || "xungeng".equals(fromePage)) {
                lin_baoxiu_PicsId.addView(frameLayout, lin_baoxiu_PicsId.getChildCount() - 1, frameParams);
            } else if ("baojie".equals(fromePage)) {
                Log.e("fff", "views.size()----》" + views.size() + "--maxPicSize-->" + maxPicSize);
                 // In cleaning mode the fifth and later tiles go into the second row.
                 if (views.size() > 4) {
                    lin_baoxiu_Pics2Id.addView(frameLayout, lin_baoxiu_Pics2Id.getChildCount() - 1, frameParams);
                } else {
                    lin_baoxiu_PicsId.addView(frameLayout, lin_baoxiu_PicsId.getChildCount() - 1, frameParams);
                }
            }
        txet.setVisibility(View.GONE);
        // After adding: reaching four moves the add tile to the second row; at the limit it is
        // removed from both rows; below four it stays where it is.
        if (views.size() >= 0 && views.size() < maxPicSize) {
            selectPicView.setVisibility(View.VISIBLE);
            if (views.size() == 0) {
                addSelectPicView(true, lin_baoxiu_PicsId);
            } else if (views.size() >= 4 && views.size() < maxPicSize) {
                addSelectPicView(false, lin_baoxiu_Pics2Id);
            } else {
                txet.setVisibility(View.GONE);
            }
        } else {
            lin_baoxiu_PicsId.removeView(selectPicView);
            lin_baoxiu_Pics2Id.removeView(selectPicView);
        }
    }

    /**
     * An empty tile opens the camera; a tile holding a cache name opens the preview at that photo.
     */
    private void doClick(CercleRadusImageView imageView) {
        UpLoadTag uplTag = (UpLoadTag) imageView.getTag();
        // The result handlers set status 1 when they assign a name, so a filled tile never takes
        // this branch.
        if ((uplTag.getUrl() == null || "del".equals(uplTag.getUrl())) && uplTag.getStatus() == 0 && imageView.getVisibility() == View.VISIBLE) {
            showPopoPhone();
            return;
        }
        if (imageView.getVisibility() == View.VISIBLE && uplTag.getUrl() != null && !"del".equals(uplTag.getUrl())) {
            showBig(uplTag.getUrl());
        }
    }

    /**
     * Opens the swipe preview over all preview entries, positioned at the clicked photo, and waits
     * for a deletion result; the right-button listener is set to do nothing.
     */
    public void showBig(String path) {
        PicHuaDongActivity.right_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        Intent intent = new Intent(XunGengOrBaoJieRecordCommitActivity.this, PicHuaDongActivity.class);
        Log.e("showBig", "path-->" + path);
        for (int i = 0; i < pivPreviewList.size(); i++) {
            // If the same entry appears twice, the later index wins because the loop does not stop
            // at a match; with no match, no position extra is sent.
            if (("imageManager://" + path).equals(pivPreviewList.get(i))) {//定位到点击的图片
                intent.putExtra("position", i);
            }
        }
        intent.putStringArrayListExtra("picList", pivPreviewList);
        startActivityForResult(intent, DEL_REQUEST);
    }

    private void startThreadToUpLoadPic() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                onUpload();
            }
        });
        thread.start();
    }

    /**
     * Upload loop on the background thread. It waits up to one second for a queued name, so the
     * interrupt flag is rechecked at least once a second. Names deleted meanwhile are skipped,
     * since decrementDel already released their count, and the rest are sent one by one.
     */
    public void onUpload() {
        while (!Thread.interrupted()) {
            try {
                String imgPath = upImgPathQeue.poll(1000, TimeUnit.MILLISECONDS);
                Log.e("", "---onUpload--while--上传---" + imgPath);
                if (imgPath != null) {
                    if (!delPathList.contains(imgPath)) {
                        sendRequest(imgPath);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Uploads one cached file as multipart field "pic" with client, app and token headers. On
     * success it stores the server URL and clears the progress overlay; a 412 in the error text
     * triggers a fresh login, and any other error gets one retry.
     */
    private synchronized void sendRequest(final String imgPath) {
        // A missing or empty cache file has length 0 and is not sent; its pending count is
        // released so commit is not blocked.
        if (ImageManager.get().getCacheFile(imgPath).length() <= 0) {
            decrementUp(imgPath);
            return;
        }
        final RequestParams paramsUpload = new RequestParams(Constant.uploadPicUrl);
        paramsUpload.addHeader("X-Client-Id", Constant.getClint_id());
        paramsUpload.addHeader("X-App-Id", Constant.app_id);
        paramsUpload.addHeader("X-Token", App.get().getToken());
        paramsUpload.setMultipart(true);
        paramsUpload.addBodyParameter("pic", ImageManager.get().getCacheFile(imgPath));
        x.http().request(HttpMethod.POST, paramsUpload, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String url = jsonObject.getString("url");
                        // getString throws when "url" is absent, which lands in the catch and
                        // still releases the count.
                        if (url != null) {
                            upUrlMap.put(imgPath, url);
                            decrementUp(imgPath);
                            Log.e("", "---上传图片--onSuccess---》" + "---taskCount--" + upTaskCount.get() + "--本地path--" + imgPath + "---网络url--" + url);
                            cleanProgress(imgPath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        decrementUp(imgPath);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("", "---上传图片--onError---》" + ex + "--imgPath--" + imgPath);
                //返回码412时重新登录
                String[] split = ex.toString().split("result:");
                if (split.length > 1) {
                    String code = split[1];
                    if (code != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(code);
                            if (412 == jsonObject.getInt("code")) {
                                // The count is not released on this path, so the photo stays
                                // pending until the re-queued upload or the retry settles.
                                isTokenfailer = "upImg";
                                // The retry waits for the new token (see reLogin).
                                reLogin(paramsUpload, imgPath);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Photos deleted while the request was running are not retried.
                if (!delPathList.contains(imgPath)) {
                    reUpLoad(paramsUpload, imgPath);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("", "---上传图片--onCancelled---》");
            }

            @Override
            public void onFinished() {
                Log.e("", "---上传图片--onFinished---》");
            }
        });
    }

    /**
     * After a new login the picture is queued again, to be sent with the new token; without a user
     * or if the login fails, the one retry is made as before.
     */
    private void reLogin(final RequestParams paramsUpload, final String imgPath) {
        // Logs in again with the stored user's mobile number and password; the login request is
        // sent without a token.
        TO_User user = App.get().getUser_2();
        if (user != null) {
            final String tel = user.user.mobile;
            final String password = user.user.pwd;
            String url = Constant.loginUrl + tel;

            String body = null;
            try {
                JSONObject jo = new JSONObject();
                jo.put("password", password);
                body = jo.toString();
            } catch (Exception e) {
            }

            DataManager.get().requestNewPost(url, body, null, null, new DataListener() {
                @Override
                public void onCompleted(DataResult result) {
                    LOG.test("登录成功！");
                    // A response that does not parse as a user is handled as a login failure,
                    // which falls back to the single retry.
                    TO_User user = ZDevBeanUtils.json2Bean(result.resultString, TO_User.class);
                    if (user == null) {
                        onFail(result);
                        return;
                    }
                    // The stored user is rebuilt: the uid is copied up, the earlier password is
                    // kept, and the avatar URL gets a time query so it differs after each login.
                    user.uid = user.user.uid;
                    user.user.pwd = password;
                    if (!TextUtils.isEmpty(user.user.avatar)) {
                        user.user.avatar += ("?time=" + System.currentTimeMillis());
                    }
                    user.tel = tel;
                    // The new user and token are stored in the app and in preferences before the
                    // photo is queued again.
                    App.get().setUser(user);
                    PreferenceUtil.get().setString("KEY_LOGINED_USER_TEL", tel);
                    PreferenceUtil.get().setString("wuguanLoginToken", user.user.token);
                    // Re-queued without touching upTaskCount, which still counts this photo.
                    upImgPathQeue.offer(imgPath);
                }

                @Override
                public void onFail(DataResult result) {
                    if (!delPathList.contains(imgPath)) {
                        reUpLoad(paramsUpload, imgPath);
                    }
                }
            });
        } else if (!delPathList.contains(imgPath)) {
            reUpLoad(paramsUpload, imgPath);
        }
    }

    /**
     * Resends the same request parameters once. Success records the URL as in sendRequest; failure
     * releases the count and then, on the main thread, removes the tile and its overlay and shows
     * a toast.
     */
    private synchronized void reUpLoad(RequestParams paramsUpload, final String imgPath) {
        x.http().request(HttpMethod.POST, paramsUpload, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("", "---重传图片--onSuccess---》" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String url = jsonObject.getString("url");
                        if (url != null) {
                            upUrlMap.put(imgPath, url);
                            decrementUp(imgPath);
                            Log.e("", "---重传图片--onSuccess---》" + "---taskCount--" + upTaskCount.get() + "--本地path--" + imgPath + "---网络url--" + url);
                            cleanProgress(imgPath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        decrementUp(imgPath);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("", "---重传图片--onError---》" + ex);
                decrementUp(imgPath);
                // View changes go through the activity's handler, which the field initializer
                // creates on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearImage(imgPath);
                        cleanProgress(imgPath);
                    }
                });
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("", "---重传图片--onCancelled---》");
            }

            @Override
            public void onFinished() {
                Log.e("", "---重传图片--onFinished---》");
            }
        });
    }

    /**
     * Removes every tile whose tag holds the failed cache name, along with its preview entry, then
     * rebuilds the preview list and shows 上传失败！.
     */
    private synchronized void clearImage(String imgPath) {
        for (int i = 0; i < views.size(); i++) {
            UpLoadTag uplTag = (UpLoadTag) views.get(i).getTag();
            if (uplTag.getUrl() != null && uplTag.getUrl().equals(imgPath)) {
                removePicView(i);
                pivPreviewList.remove("imageManager://" + uplTag.getUrl());
            }
        }
        // drawUI also reloads the remaining tiles' images.
        drawUI();
        Toast.makeText(this, "上传失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds pivPreviewList from the tile tags in tile order and reloads each image; a tile with
     * no name, or with "del", is removed.
     */
    private void drawUI() {
        pivPreviewList.clear();
        for (int i = 0; i < views.size(); i++) {
            UpLoadTag uplTag = (UpLoadTag) views.get(i).getTag();
            if (uplTag != null) {
                if (uplTag.getUrl() != null && !"del".equals(uplTag.getUrl())) {
                    ImageManager.get().show(views.get(i), uplTag.getUrl());
                    pivPreviewList.add("imageManager://" + uplTag.getUrl());
                } else {
                    removePicView(i);//移除没有图片的项
                }
            }
        }
    }

    /**
     * Opens the camera and tells it to write to filePath; any old file at that path is deleted
     * first, so the result handler reads only the new shot.
     */
    private void showPopoPhone() {
        if (filePath == null) {
            if (FileUtil.ExistSDCard()) {
                try {
                    filePath = getExternalCacheDir().getAbsolutePath() + "/temp" + System.currentTimeMillis();
                } catch (Exception e) {
                }
            }
            if (filePath == null) {
                filePath = getCacheDir().getAbsolutePath() + "/temp" + System.currentTimeMillis();
            }
        }
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists() && !filePath.isEmpty()) {
                file.delete();
            }
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        startActivityForResult(takePictureIntent, CAPTURE_CODE);
        // Marks a capture as outstanding; the capture result branch checks this flag and clears
        // it.
        isTakePhoto = true;
    }

    /**
     * Called when a photo is deleted in the preview; it releases the count only if no URL has
     * arrived yet, because an uploaded photo was already released by decrementUp.
     */
    private synchronized void decrementDel(String imgPath) {
        if (upUrlMap.get(imgPath) == null) {
            upTaskCount.getAndDecrement();
        }
    }

    /**
     * Releases an upload's count unless the photo was deleted, in which case decrementDel handles
     * the release.
     */
    private synchronized void decrementUp(String imgPath) {
        if (!delPathList.contains(imgPath)) {
            upTaskCount.getAndDecrement();
        }
    }

    /**
     * Removes the progress overlay (the LinearLayout child tagged with the cache name) from
     * whichever tile holds it.
     */
    private synchronized void cleanProgress(String imgPath) {
        for (int j = 0; j < framLayout.size(); j++) {
            FrameLayout viewGroup2 = framLayout.get(j);
            if (viewGroup2 != null) {
                for (int k = 0; k < viewGroup2.getChildCount(); k++) {
                    View view1 = viewGroup2.getChildAt(k);
                    if (view1 instanceof LinearLayout) {
                        LinearLayout viewGroup3 = (LinearLayout) view1;
                        if (viewGroup3 != null) {
                            if (viewGroup3.getTag() != null && viewGroup3.getTag().equals(imgPath)) {
                                viewGroup2.removeView(viewGroup3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles three cases: a gallery list for request code 0, a deletion list from the preview
     * selected by result code 999, and a camera capture. The whole body runs in a try whose catch
     * ignores every exception, including a null data intent in the gallery branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == IMAGE_CODE) {//图库选择
                mSelectPath = data.getStringArrayListExtra("select_result");
                {
                    if (mSelectPath != null) {
                        // Each gallery path is saved to the cache under a timestamp name, counted,
                        // queued for upload and given a new tile; paths whose compression yields
                        // no bitmap are skipped.
                        for (String path : mSelectPath) {
                            final Bitmap bitmap = BitmapUtils.compressImageFromFile(path);
                            if (bitmap != null) {
                                String name = System.currentTimeMillis() + ".jpg";
                                ImageManager.get().save(path, name);
                                upTaskCount.getAndIncrement();
                                upImgPathQeue.offer(name);
                                addPicView();
                                // The first tile with no name or "del" is the one addPicView just
                                // made. It gets the name, status 1, the image, a preview entry and
                                // a centred progress overlay tagged with the name, so
                                // cleanProgress can find it.
                                for (int i = 0; i < views.size(); i++) {
                                    UpLoadTag uplTag = (UpLoadTag) views.get(i).getTag();
                                    if (uplTag != null) {
                                        if (uplTag.getUrl() == null || uplTag.getUrl().equals("del")) {
                                            uplTag.setUrl(name);
                                            uplTag.setStatus(1);
                                            ImageManager.get().show(views.get(i), name);
                                            pivPreviewList.add("imageManager://" + name);
                                            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                                            params.gravity=Gravity.CENTER;
                                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.upload_progress, null);
                                            linearLayout.setTag(name);
                                            framLayout.get(i).addView(linearLayout, params);
                                            break;
                                        }
                                    }
                                }
                                // The bitmap only checks that the file decodes; the upload reads
                                // the cached copy, so the bitmap is recycled here.
                                bitmap.recycle();
                            }
                        }
                    }
                }
            } else if (resultCode == DEL_REQUEST) {
                if (data != null) {
                    hasDel.getAndSet(data.getBooleanExtra("hasDel", false));
                    ArrayList<String> delImgPaths = data.getStringArrayListExtra("delImgPath");
                    Log.e("showBig", "---------**************-resultCode-接收--delImgPath--" + delImgPaths);
                    for (String delImgPath : delImgPaths) {
                        if (delImgPath != null) {
                            delPathList.add(delImgPath.substring(15, delImgPath.length()));
                            decrementDel(delImgPath.substring(15, delImgPath.length()));
                            cleanProgress(delImgPath.substring(15, delImgPath.length()));
                            // The matching tile and its preview entry are removed right away;
                            // onResume then redraws when hasDel is set.
                            for (int i = 0; i < views.size(); i++) {
                                UpLoadTag uplTag = (UpLoadTag) views.get(i).getTag();
                                Log.e("showBig", "---------**************-resultCode-views[i]--" + i + "----uplTag--->" + uplTag);
                                if (uplTag != null && uplTag.getUrl() != null) {
                                    if (("imageManager://" + uplTag.getUrl()).equals(delImgPath)) {
                                        removePicView(i);
                                        pivPreviewList.remove("imageManager://" + uplTag.getUrl());
                                        Log.e("showBig", "---------**************-resultCode-views[i]--" + i + "----删除--uplTag--->" + uplTag);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (data == null && isTakePhoto && requestCode == CAPTURE_CODE) {//拍照
                isTakePhoto=false;
                Bitmap bitmap = BitmapUtils.compressImageFromFile(new File(filePath).getAbsolutePath());
                if (bitmap != null) {
                    Log.e("showBig", "---- 拍照进这里--" + bitmap.getByteCount() / 1024 + "--filePath-->" + filePath);
                        String name = System.currentTimeMillis() + ".jpg";
                        ImageManager.get().save(new File(filePath).getAbsolutePath(), name);
                        upTaskCount.getAndIncrement();
                        upImgPathQeue.offer(name);
                        addPicView();
                        for (int i = 0; i < views.size(); i++) {
                            UpLoadTag uplTag = (UpLoadTag) views.get(i).getTag();
                            if (uplTag != null) {
                                if (uplTag.getUrl() == null || "del".equals(uplTag.getUrl())) {
                                    uplTag.setUrl(name);
                                    uplTag.setStatus(1);
                                    ImageManager.get().show(views.get(i), name);
                                    pivPreviewList.add("imageManager://" + name);

                                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.upload_progress, null);
                                    linearLayout.setTag(name);
                                    framLayout.get(i).addView(linearLayout, frameParams);
                                    break;
                                }
                            }
                        }
                        bitmap.recycle();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("showBig", "---****-onResume-hasDel.get()--" + hasDel.get());
        // Redraws once after the preview reported deletions, then clears the flag.
        if (hasDel.get()) {
            drawUI();
            hasDel.getAndSet(false);
            Log.e("showBig", "---****--onResume--");
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting ends the upload loop's wait.
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();

        // Deletes all .jpg files in the ImageManager cache dir, including the timestamp-named
        // copies made for uploads.
        File[] fileDirs = ImageManager.get().getCacheDir().listFiles();
        if (fileDirs != null) {
            for (int i = 0; i < fileDirs.length; i++) {
                if (fileDirs[i].getName().endsWith(".jpg")) {//删除缓存的图片
                    fileDirs[i].delete();
                }
            }
        }
    }

}
