/*
 * Uploads a cleaning record's photos one at a time, deletes the server copies of photos the user
 * removes, and finally commits the collected image ids for one location. Every public action ends
 * in start(), a small state machine that waits while an upload, delete, commit or finished commit
 * is in flight. Otherwise it picks the next step in a fixed order: upload pending photos, then
 * process queued deletions, then commit once ok() has been called. Network callbacks set status to
 * 2 and call start() again, so the chain runs until nothing remains. A failure sets status 5 and
 * reports to B_BaojieActivity, after which a later start() resumes.
 */
package com.melrevel.wuye;

import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrevel.wuye.activity.B_BaojieActivity;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTask;
import com.melrevel.wuye.data.Parser;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class BJ_UploadTask {
    //status=0 初始化，1：上传图片，2：上传图片结束，3：提交结果，4：提交结束，5：错误
    public int status = 0;
    //正式的图片
    public List<String> paths;
    //已经上传的path
    public Map<String, String> loaded_ids;
    //正在删除的paths，三个条件 1：正在加载， 2：已上传， 3：loading目录
    public List<String> deletePaths;
    //true:表示用户已经点击提交，不接收添加图片
    public boolean isOk = false;


    /**
     * Stays -1 until the first start(); after that it identifies this task in every
     * B_BaojieActivity callback.
     */
    public long create_time = -1;
    public long id = -1;
    /**
     * Local path of the photo whose upload is in flight; the upload response is stored under this
     * key.
     */
    public String loading_id;
    public String location;
    /**
     * Sent with the commit, and compared with the saved KEY_TASK_ID in clean().
     */
    public int location_id;

    public BJ_UploadTask() {
        create_time = -1;
        id = -1;
        status = 0;
        paths = new ArrayList<String>();
        loaded_ids = new HashMap<String, String>();
        deletePaths = new ArrayList<String>();
        isOk = false;
    }


    public synchronized void save() {
    }

    public static BJ_UploadTask loadCache() {
        return null;
    }

    /**
     * A path counts as uploaded once loaded_ids maps it to a server image id.
     */
    public synchronized boolean isUped(String path) {
        synchronized (loaded_ids) {
            return loaded_ids.containsKey(path);

        }
    }


    //添加图片
    public synchronized void add(String path) {
        if (path == null) {
            return;
        }
        if (isOk) {
            App.get().toast("您已经点击提交按钮，不能再添加图片了！");
            return;
        }
        synchronized (paths) {
            paths.add(path);
        }
        start();
    }

    /**
     * Returns false if a commit was already requested. Otherwise the commit is only queued:
     * start() runs it after all uploads and deletions are done.
     */
    public synchronized boolean ok() {
        if (isOk) {
            App.get().toast("正在提交，请稍后");
            return false;
        }
        isOk = true;
        start();
        return true;
    }

    /**
     * 如果正在上传图片path，由于网络问题上传失败会对其进行删除
     *
     * @param path
     */
    public synchronized void delete(String path) {
        if (path == null) {
            return;
        }
        // True only for the path whose upload is currently in flight.
        boolean isLoading = status == 1 && loading_id != null && path.equals(loading_id) ? true : false;
        //正在加载的图片，可能不会发送成功，先不管
        if (isUped(path) || isLoading) {
            deletePaths.add(path);
        }
        synchronized (paths) {
            paths.remove(path);
        }

        if (B_BaojieActivity.instance != null) {
            B_BaojieActivity.instance.onDelete(create_time, path);
        }

        start();

        // The file of the uploading photo is kept here; doDelete removes it later once the queued
        // deletion is handled.
        if (!isLoading) {
            App.getImageManager().delete(path);
        }
    }

    public synchronized void start() {
        // create_time is fixed by the first start() and never changes after that.
        if (create_time < 0) {
            create_time = System.currentTimeMillis();
        }
        // Status 1 (uploading or deleting), 3 (committing) and 4 (committed) mean a step is
        // already running or everything is done. Status 0, 2 and 5 allow the next step.
        if (status == 1 || status == 3 || status == 4) return;
        String nextUpId = null;
        // The loop does not break, so nextUpId ends up as the last path in the list that is not
        // yet uploaded.
        for (String path : paths) {
            if (!isUped(path)) {
                nextUpId = path;
            }
        }
        if (nextUpId != null) {
            loading_id = nextUpId;
            loadImage();
        } else if (deletePaths.size() > 0) {
            doDelete();
        } else if (isOk) {
            doOk();
        }
    }

    private synchronized void doOk() {
        this.status = 3;
        App app = App.get();
        String ids = "";
        // Joins the server ids with commas in HashMap iteration order. For example, ids 12 and 34
        // become "12,34" (or "34,12"), and the trailing comma is cut below.
        Iterator<String> it = loaded_ids.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            ids += loaded_ids.get(key) + ",";
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        List<NameValuePair> data = DataManager.getUp(app.getUser_2().uid, ids, location_id + "");
        DataManager.get().request(Constant.commitBaoJieResultUrl, true, new Parser(), data, new DataListener() {
            @Override
            public void onFail(DataResult result) {
                onError(null);
            }

            @Override
            public void onCompleted(DataResult result) {
                if (result.status == 1) {
                    status = 4;
                    App.get().toast(location + "的记录已提交！");
                    if (B_BaojieActivity.instance != null) {
                        B_BaojieActivity.instance.onLoaded(create_time);
                    }
                    clean();
                } else {
                    onFail(result);
                }
            }
        });
    }

    private synchronized void doDelete() {
        // Deletions are handled one at a time from the head of the queue.
        final String del_key = deletePaths.get(0);
        String remoteId = loaded_ids.get(del_key);
        // No server id means the photo never finished uploading, so only the local file is removed
        // and processing continues at once.
        if (remoteId == null) {
            deletePaths.remove(del_key);
            App.getImageManager().delete(del_key);
            start();
            return;
        }
        // Reuses status 1 so start() will not launch another step while this request runs.
        status = 1;
        List<NameValuePair> data = DataManager.getDelete(App.get().getUser_2().uid, remoteId);
        DataManager.get().request(Constant.cleanBaoJiePicUrl, true, new Parser(), data, new DataListener() {
            @Override
            public void onFail(DataResult result) {
                onError(del_key);
            }

            @Override
            public void onCompleted(DataResult result) {
                if (result.status == 1) {
                    // Status is reset before start() so the next queued step can run, and the
                    // local file is removed only after the server confirmed the delete.
                    status = 2;
                    synchronized (deletePaths) {
                        deletePaths.remove(del_key);
                    }
                    synchronized (loaded_ids) {
                        loaded_ids.remove(del_key);
                    }
                    start();
                    App.getImageManager().delete(del_key);
                } else {
                    onFail(result);
                }
            }
        });

    }

    private synchronized void loadImage() {
        if (NetUtil.isNetworkConnected()) {
            // On mobile data, uploads continue only if the user allowed it (1). With 0 and a
            // visible activity, the user is asked. Choosing "allow" sets 1 and restarts; choosing
            // "deny" sets 2, after which this check silently returns.
            if (!NetUtil.isWifiConnected() && App.get().isUnWifi != 1) {
                if (App.get().isUnWifi == 0 && App.get().activity != null) {
                    DialogBuildUtils builder = new DialogBuildUtils(App.get().activity, DialogBuildUtils.DialogStyle.HintBtnDialog);
                    builder.setTitle("提示").setMessage("是否允许使用移动网络上传图片？")
                            .setLeftButton("允许", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    App.get().isUnWifi = 1;
                                    start();
                                }
                            }).setRigthButton("不允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.get().isUnWifi = 2;
                        }
                    }).create().show();
                }
                // Status is left unchanged, so a later start() (for example, from the dialog) can
                // retry this upload.
                return;
            }
        }
        status = 1;
        LOG.test("保洁上传图片 11");
        String urlStr = Constant.upBaoJiePicUrl + "?user_guid=" + App.get().getUserGuid();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Client-Id", Constant.getClint_id());
        client.addHeader("X-App-Id", Constant.app_id);
        client.addHeader("X-Token", App.get().getToken());
        RequestParams params = new RequestParams();
        // The request sends the cached copy of the photo, not the original path.
        File file = App.getImageManager().getCacheFile(loading_id);
        try {
            params.put("response_msg", file);
            client.post(urlStr, params, mHandler);
        } catch (Exception e) {
            LOG.test("保洁上传图片 22 " + e);
            onError(loading_id);
        }

    }

    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LOG.test("保洁上传图片 onSuccess 33： " + new String(responseBody));
            try {
                String result = new String(responseBody);
                Parser parser = new Parser();
                DataTask task = new DataTask(null);
                task.resultString = result;
                final DataResult dataResult = parser.parse(task);
                // The body is parsed with the same Parser the data requests use; status 1 yields
                // the server image_id stored for this path.
                if (dataResult.status == 1) {
                    LOG.test("保洁上传图片 图片上传成功 555  ");
                    App.get().toast("图片上传成功！");
                    loaded_ids.put(loading_id, dataResult.image_id + "");
                    if (B_BaojieActivity.instance != null) {
                        B_BaojieActivity.instance.onNotify();
                    }
                    status = 2;
                    start();
                } else {
                    onFali();
                }
            } catch (Exception ex) {
                onFali();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
            LOG.test("保洁上传图片 onSuccess 444： " + (responseBody == null ? "" : new String(responseBody)));
            onFali();
        }

        private void onFali() {
            // Any failure, including a parse exception or an HTTP error, is reported against the
            // photo being uploaded.
            onError(loading_id);
        }
    };

    private synchronized void onError(String errorId) {
        // Status 5 is not one of the blocking states, so the next add, delete or ok call resumes
        // from where the chain stopped. A null errorId means the commit failed, not an upload.
        status = 5;
        if (errorId == null) {
            App.get().toast("提交失败！");
        } else {
            App.get().toast("上传图片失败！");
        }
        if (B_BaojieActivity.instance != null) {
            B_BaojieActivity.instance.onError(create_time, errorId);
        }
    }

    public synchronized void clean() {
        for (String path : paths) {
            App.getImageManager().delete(path);
        }
        // The saved task is cleared only if it belongs to this location, so a draft for another
        // location is kept.
        if (App.getPreferenceUtil().getInt("KEY_TASK_ID", -1) == location_id) {
            App.getPreferenceUtil().setString("KEY_TASK_JSON", null);
            App.getPreferenceUtil().setInt("KEY_TASK_ID", -1);
        }

    }
}
