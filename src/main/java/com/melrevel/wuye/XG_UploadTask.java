/*
 * Uploads the photos taken at one patrol checkpoint, then commits the checkpoint result, one
 * network step at a time. add, delete and ok all call start, which picks the next step from the
 * current state: upload a pending image, delete a server image, send the file queued in f_map for
 * the task, or commit. Each successful callback sets status to 2 and calls start again, so the
 * steps chain until nothing is left. Failure callbacks set status 5 and report to the checkpoint
 * screen, and a later start resumes from there.
 */
package com.melrevel.wuye;

import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrevel.wuye.activity.X_HomeActivity;
import com.melrevel.wuye.activity.X_NodeActivity;
import com.melrevel.wuye.activity.X_TaskActivity;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.DataTask;
import com.melrevel.wuye.data.Parser;
import com.melrevel.wuye.data.TO_X_Node;
import com.melrevel.wuye.data.TO_X_Task;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XG_UploadTask {
	public int status = 0;// 0:等待中 1：上传中 2：上传完成 3:全部完成 4：提交完成 5：错误
	public String location;
	public int location_id;
	public String remark;
	public TO_X_Task to;
	public TO_X_Node node;
	/**
	 * Local image names in the order they were added; each one is also a file name in the image
	 * manager's cache.
	 */
	public List<String> paths = new ArrayList<String>();
	/**
	 * Maps a local path to the image id the server returned for it. A key here means the image is
	 * uploaded, and the values are what the commit sends.
	 */
	public Map<String, String> loaded_ids = new HashMap<String, String>();
	/**
	 * Paths the user removed whose server copy may still need deleting; doDelete handles them
	 * oldest first.
	 */
	public List<String> deletePaths = new ArrayList<String>();
	/**
	 * Set once a commit is requested; after that add refuses images, and start commits when the
	 * queues are empty.
	 */
	public boolean isOk = false;
	public static HashMap<String, XG_UploadTask> x_map = new HashMap<String, XG_UploadTask>();
	public String loading_id;
	/**
	 * Files waiting for the patrol upload endpoint, keyed by the task id as a string and shared by
	 * all instances.
	 */
	public static HashMap<String, File> f_map = new HashMap<String, File>();
	/**
	 * The file uploadBitmap is sending; mHandler2 reads it again when the upload finishes.
	 */
	File file;
	public long create_time = -1;
	public long id = -1;
	/**
	 * Sent with the commit. It becomes 1 when a step fails after the commit was requested, and
	 * from then on failed commits show no message.
	 */
	public int offline = 0;

	/** 巡更完成时间 */
	public long finish_time_l = 0;

	public synchronized boolean isUped(String p) {
		synchronized (loaded_ids) {
			return loaded_ids.containsKey(p);
		}
	}

	/**
	 * If another step is running, start returns at once, and the new path is picked up when that
	 * step's callback calls start.
	 */
	public synchronized void add(String p) {
		if (p == null)
			return;
		if (isOk) {
			App.get().toast("您已经点击提交按钮，不能再添加图片了！");
			return;
		}
		synchronized (paths) {
			paths.add(p);
		}
		start();
	}

	public synchronized boolean ok() {
		if (isOk) {
			App.get().toast("正在提交，请稍后");
			return false;
		}
		isOk = true;
		start();
		return true;
	}

	public synchronized void delete(String p) {
		if (p == null)
			return;
		boolean isLoading = false;
		// A path that is already uploaded, or is loading_id while status is 1, also needs a
		// server-side delete.
		if (status == 1 && loading_id != null) {
			isLoading = p.equals(loading_id);
		}
		if (isUped(p) || isLoading) {
			deletePaths.add(p);
		}
		synchronized (paths) {
			paths.remove(p);
		}
		if (X_NodeActivity.currentInstance != null) {
			X_NodeActivity.currentInstance.onDelete(create_time, p);
		}
		start();
		// While the path is still uploading, its cached file is kept because the upload reads it.
		// After a successful upload the path is in loaded_ids, so doDelete removes both the server
		// copy and the file; after a failed upload doDelete removes only the file.
		if (!isLoading) {
			App.getImageManager().delete(p);
		}
	}

	public synchronized void start() {
		if (create_time < 0) {
			create_time = System.currentTimeMillis();
		}
		// Statuses 0, 2 and 5 let a step begin. The branches below are tried in order, so the
		// commit waits for every upload and every delete.
		if (status == 1 || status == 3 || status == 4) {
			// 上传中或提交中/已提交时不再处理
			return;
		} else {
			String loadingPath = null;
			// The loop keeps the last unsent path. With paths [a, b, c] and a already sent, c
			// uploads first and b next.
			for (String path : paths) {
				if (!isUped(path)) {
					loadingPath = path;
				}
			}
			if (loadingPath != null) {
				loading_id = loadingPath;
				loadImage();
			} else if (deletePaths.size() > 0) {
				doDelete();
			} else if (to != null && f_map.get(to.task_id + "") != null) {
				uploadBitmap();
			} else if (isOk) {
				doOk();
			}
		}
	}

	private void uploadBitmap() {
		LOG.test("上传图片 000");
		synchronized (f_map) {
			String pk = to.task_id + "";
			file = f_map.get(pk);
			if (file != null && file.exists()) {
				status = 1;
				new Thread() {
					@Override
					public void run() {
						try {
							LOG.test("上传图片 111");
							String url = Constant.url + "v1/patrol/upload_path?user_guid=" + App.get().getUserGuid() + "&task_process_id="
									+ to.task_id;
							AsyncHttpClient client = new AsyncHttpClient();
							client.addHeader("X-Client-Id", Constant.getClint_id());
							client.addHeader("X-App-Id", Constant.app_id);
							client.addHeader("X-Token", App.get().getToken());
							RequestParams params = new RequestParams();
							params.put("response_msg", file);
							client.post(url, params, mHandler2);
						} catch (Exception e) {
							if (file != null) {
								file.delete();
							}
						}

					}

				}.start();
			} else {
				// A vanished file drops its entry and start is retried, so the chain moves on.
				f_map.remove(pk);
				start();
			}
		}

	}

	private synchronized void doOk() {
		status = 3;
		String path_string = "";
		// Ids are joined with commas in the map's iteration order, so {a: 12, b: 34} may give
		// 12,34 once the trailing comma is cut.
		for (String key : loaded_ids.keySet()) {
			path_string += loaded_ids.get(key) + ",";
		}
		if (!TextUtils.isEmpty(path_string)) {
			path_string = path_string.substring(0, path_string.length() - 1);
		}

		// Example: server_time 10000, phone_time 8000 and finish_time_l 20000 give
		// (20000+2000)/1000 = 22 seconds.
		long offset_time = to.server_time - to.phone_time; // 时间的偏移量
		long fin_time = (finish_time_l + offset_time) / 1000;

		List<NameValuePair> nvps = DataManager.getX_Up(path_string, node.node_id, "" + to.task_id, remark, offline, fin_time + "");
		DataManager.get().request(Constant.commitXunGengResultUrl, true, new Parser(), nvps, new DataListener() {

			@Override
			public void onFail(DataResult dr) {
				status = 5;
				offline = 1;
				if (X_NodeActivity.currentInstance != null) {
					X_NodeActivity.currentInstance.onLoaded(create_time);
				}
				App.get().toast("进入离线模式！");
			}

			@Override
			public void onCompleted(DataResult dr) {
				// The task is removed from App and the next task is started whatever the result,
				// and no start follows a rejected commit here.
				App.get().removeX_UploadTask(node.node_id);
				App.get().startNextTask();
				if (dr.status == 1) {
					status = 4;
					App.get().toast("巡更点已提交！");
					if (X_NodeActivity.currentInstance != null) {
						X_NodeActivity.currentInstance.onLoaded(create_time);
					}
					clean();
				} else {
					status = 5;
					if (offline == 0) {
						if (!TextUtils.isEmpty(dr.info)) {
							App.get().toast(dr.info);
						} else {
							App.get().toast("提交失败 ！");
						}
					}
				}
				if (X_TaskActivity.instance != null) {
					X_TaskActivity.instance.refreshData();
				}
				X_HomeActivity.refreshData();
			}
		});
	}

	private synchronized void doDelete() {

		// One delete is handled per call; each success calls start, which comes back here for the
		// next one.
		final String del_key = deletePaths.get(0);
		String pid = loaded_ids.get(del_key);
		// No server id means the image was never uploaded, so only the cached file goes and the
		// chain continues.
		if (pid == null) {
			deletePaths.remove(del_key);
			App.getImageManager().delete(del_key);
			start();
			return;
		}
		status = 1;
		List<NameValuePair> nvps = DataManager.getDelete(App.get().getUser_2().uid, pid);

		DataManager.get().request(Constant.deleteXunGengPicUrl, true, new Parser(), nvps, new DataListener() {

			@Override
			public void onFail(DataResult dr) {
				status = 5;

				// Before a commit is requested, a failure is shown as an error. After it, the task
				// switches to offline mode and the screen is told the node is done.
				if (!isOk) {
					if (X_NodeActivity.currentInstance != null) {
						X_NodeActivity.currentInstance.onError(create_time);
					}
				} else {
					offline = 1;
					if (X_NodeActivity.currentInstance != null) {
						X_NodeActivity.currentInstance.onLoaded(create_time);
					}
				}
			}

			@Override
			public void onCompleted(DataResult dr) {

				if (dr.status == 1) {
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
					status = 5;
					if (X_NodeActivity.currentInstance != null) {
						X_NodeActivity.currentInstance.onError(create_time);
					}
				}
			}
		});

	}

	private synchronized void loadImage() {
		// With no connection at all, isWifi stays true, so the upload is tried and its failure
		// goes through onFali.
		boolean isWifi = true;
		if (NetUtil.isNetworkConnected()) {
			if (!NetUtil.isWifiConnected()) {
				isWifi = false;
			}
		}
		// On mobile data without permission, status stays unchanged and nothing is sent. A value
		// of 0 asks through a dialog, where allowing calls start again; a value of 2 leaves the
		// images waiting.
		if (!isWifi && App.get().isUnWifi != 1) {
			// 2不允许，1允许，0不确定
			if (App.get().isUnWifi == 0) {
				// 给出提示
				if (App.get().activity != null) {
					new DialogBuildUtils(App.get().activity, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示").setMessage("是否允许使用移动网络上传图片？").setLeftButton("允许", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 首先执行本次操作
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
			}
		} else {
			status = 1;
			LOG.test("巡更  上传图片 000  ");
			String url = Constant.upXunGengPicUrl + "?user_guid=" + App.get().getUserGuid();
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("X-Client-Id", Constant.getClint_id());
			client.addHeader("X-App-Id", Constant.app_id);
			client.addHeader("X-Token", App.get().getToken());
			RequestParams params = new RequestParams();
			File file = App.getImageManager().getCacheFile(loading_id);
			try {
				params.put("response_msg", file);
				client.post(url, params, mHandler);

			}

			catch (Exception e) {
				LOG.test("巡更  上传图片 111  ");
				onFali();
			}
		}
	}

	public synchronized void save() {
	}

	/**
	 * Called after a successful commit to drop the cached files of every remaining path.
	 */
	public synchronized void clean() {
		for (String path : paths) {
			App.getImageManager().delete(path);
		}
	}

	/**
	 * Same failure handling as doDelete's onFail, used for image upload errors.
	 */
	private void onFali() {
		status = 5;
		if (!isOk) {
			if (X_NodeActivity.currentInstance != null) {
				X_NodeActivity.currentInstance.onError(create_time);
			}
		} else {
			offline = 1;
			if (X_NodeActivity.currentInstance != null) {
				X_NodeActivity.currentInstance.onLoaded(create_time);
			}
		}
	}

	public static XG_UploadTask loadCache() {
		return null;
	}

	AsyncHttpResponseHandler mHandler2 = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (responseBody != null) {
				String jstr = new String(responseBody);
				try {
					JSONObject object = new JSONObject(jstr);
					String mes = object.getString("info");
					LOG.test("上传图片 成功： " + mes);
				} catch (JSONException e) {
				}

			}

			// The entry is removed only if it still maps to the file just sent, so a file queued
			// for the task in the meantime is kept.
			if (file != null && f_map.get(to.task_id + "") == file) {
				f_map.remove(to.task_id + "");
				// 删除上传成功的文件
				file.delete();
			}
			status = 2;
			start();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			onFali();
		}
	};

	AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LOG.test("巡更  上传图片 onSuccess222:  " + new String(responseBody));
			try {

				String jstr = new String(responseBody);
				DataTask dt = new DataTask(null);
				dt.resultString = jstr;
				DataResult dr = new Parser().parse(dt);
				// The server image id is stored under the path being uploaded, which marks it done
				// for isUped and includes it in the commit.
				if (dr.status == 1) {
					App.get().toast("图片上传成功！");
					loaded_ids.put(loading_id, dr.image_id + "");
					if (X_NodeActivity.currentInstance != null) {
						X_NodeActivity.currentInstance.onNotify();// 又更新了
					}
					status = 2;
					start();
				} else {
					status = 5;
					if (X_NodeActivity.currentInstance != null) {
						X_NodeActivity.currentInstance.onError(create_time);
					}
				}
			} catch (Exception e) {
				onFali();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			onFali();
		}
	};

}
