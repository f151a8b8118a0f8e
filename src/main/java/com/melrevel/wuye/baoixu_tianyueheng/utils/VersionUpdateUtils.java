/*
 * Checks the server for a newer app version, shows an update dialog, downloads the APK on a
 * background thread and opens the installer. checkAppVersion posts the platform, app id and
 * version. The response sets apkUrl and, with a "nextremindTime" yyyyMMdd integer kept in
 * preferences, decides whether showDownloadDialog runs. The dialog's OK button starts downloadApk,
 * whose runnable writes the file while posting DOWN_UPDATE and DOWN_OVER to mHandler. The handler
 * moves mProgress and calls installApk, which opens the file only when its package name and
 * signatures match the installed app.
 */
package com.melrevel.wuye.baoixu_tianyueheng.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevel.wuye.Constant;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检查
 */
public class VersionUpdateUtils {

	/**
	 * Message codes the download thread posts to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;


	/**
	 * Set by the three-argument constructor, then overwritten by checkAppVersion from the
	 * response's "url".
	 */
	private String apkUrl;// 更新地址

	private Dialog downloadDialog;// 显示update dialog
	
	private String content;  //版本描述信息
	
	private ProgressBar mProgress;// 当前下载进度条
	
	/**
	 * Written by the download thread and read by mHandler when DOWN_UPDATE arrives.
	 */
	private int progress; // 当前进度

	/**
	 * Fixed path on external storage, so every download overwrites the same file.
	 */
	private static final String savePath = Environment.getExternalStorageDirectory() + "/silinversion/";// 下载保存路径
	private static final String saveFileName = savePath + "silinHelper.apk";// 保存的文件的名字

	private Context mContext;
	private Thread downLoadThread;// 下载线程
	/**
	 * Checked only at the end of each loop pass, so a cancel takes effect after the current chunk
	 * is written.
	 */
	private boolean interceptFlag = false;// 是否取消下载
	public VersionUpdateUtils(Context context , String url,String c) {
		mContext = context; 
		apkUrl = url;
		content = c;
		
	}


	/**
	 * apkUrl and content stay null until checkAppVersion fills apkUrl.
	 */
	public VersionUpdateUtils(Context context) {
		mContext = context;
	}
	
	
	// 进度条 更新
	private Handler mHandler = new Handler() {
		// The Handler was created without a Looper argument, so it runs on the thread that built
		// this object; that thread must have a Looper, since these cases touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// mProgress is assigned in showDownloadDialog, whose OK button is the only caller
				// of downloadApk.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		};
	};

	private Runnable mdownApkRunnable = new Runnable() {
		@SuppressWarnings("resource")
		public void run() {

			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);

				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					// mkdir creates only the last directory level.
					file.mkdir();
				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					// read returns -1 at end of stream; Math.max keeps that from lowering the byte
					// count.
					count += Math.max(numread, 0);
					// Percentage of bytes read so far; for example, 51200 of 102400 bytes gives
					// 50.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// Reaching end of stream posts DOWN_OVER, which triggers installApk; a
					// cancelled loop exits without it, so nothing is installed.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
					Log.e("version", "--版本更新检查--下载apk-numread--》"+numread+"--buf.length-->"+buf.length);

				} while (!interceptFlag);// 点击取消就停止下载.

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				// Errors are only printed and no DOWN_OVER is sent, so the dialog stays on its
				// progress view.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}

		}
	};

	/**
	 * 下载apk
	 */

	private void downloadApk(String url) {
		// A null url ends silently and leaves the dialog on the progress bar.
		if (url == null)
			return;

		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// The archive must carry this app's package name and the same signatures; otherwise it is
		// deleted so no later call installs it.
		if (!isSignedLikeThisApp(apkfile)) {
			Log.e("version", "--版本更新检查--安装包签名与当前应用不一致");
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);

	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = mContext.getPackageManager();
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element and in order.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	private void showDownloadDialog(final boolean isSupport , final String latestVersionName){
		if(mContext==null)
			return;
	

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.myDialogTheme);
		 
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// The custom layout supplies the progress bar, text views and buttons; mProgress is kept
		// for the handler.
		View v = inflater.inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		
		builder.setView(v);
		final TextView tv_lin = (TextView)v.findViewById(R.id.tv_lin);
		final TextView tv_vContentId = (TextView)v.findViewById(R.id.tv_vContentId);
		final TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
		// An unsupported version replaces the layout's description with forced-update text.
		if(!isSupport)
			tv_vContentId.setText("您当前使用的版本过低，请更新至最新版本。");
		Button btn_ok = (Button)v.findViewById(R.id.btn_ok);
		Button btn_cancle = (Button)v.findViewById(R.id.btn_cancle);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgress.setVisibility(View.VISIBLE);
				// The OK button hides itself, so a dialog starts only one download.
				v.setVisibility(View.GONE);
				tv_lin.setVisibility(View.GONE);
				tv_vContentId.setText("更新至: "+latestVersionName);
				tv_title.setText("正在下载...");
				downloadApk(apkUrl);
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
				interceptFlag = true;
				// When the version is unsupported, cancelling ends the whole process with
				// System.exit, so the old version cannot keep running.
				if(!isSupport)
					System.exit(0);
			}
		});

		downloadDialog = builder.create();
		// An outside tap cannot close the dialog, so the user must choose a button.
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();	
		// Window size is applied after show.
		setDialogWindowAttr(downloadDialog);
	}

	/**
	 * 检测版本更新
	 * 
	 * @param versionCode
	 *            当前版本号，自动检测时取本应用的版本名
	 * @param isNotAuto
	 *            true :手动检测 false :自动检测
	 */
	public void checkAppVersion(String versionCode, final boolean isNotAuto) {
		// Automatic checks ignore the passed value and use this app's versionName; if the lookup
		// fails, versionCode stays null and nothing is requested.
		if (!isNotAuto) {
			versionCode = null;
			try {
				PackageInfo packageInfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				versionCode = packageInfo.versionName;
				Log.e("version", "--versionName-->"+packageInfo.versionName+"--versionCode-->"+packageInfo.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		String body = "";
		// 向服务器获取版本信息
		if (versionCode != null && Constant.app_id != null) {
			try {
				// Any failure while building the JSON is swallowed, and body stays "" but is still
				// posted.
				JSONObject j = new JSONObject();
				j.put("platform", "ANDROID");
				j.put("app", Constant.app_id);
				j.put("appVersion", versionCode);
				body = j.toString();
			} catch (Exception e) {
			}
			Log.e("version", "--版本更新检查--Constant.appVersionUrl---》"+Constant.appVersionUrl+"--body-->"+body);

			DataManager.get().requestNewPost(Constant.appVersionUrl, body, null,
					null, new DataListener() {
						@Override
						public void onCompleted(DataResult result) {
							Log.e("version", "--版本更新检查--onCompleted---》"+result.resultString);
							if (result.resultString != null) {
								try {
									JSONObject json = new JSONObject(
											result.resultString);
									boolean isLatestVersion = json
											.getBoolean("isLatestVersion");
									// An unsupported version always shows the dialog. A manual
									// check shows it and postpones the next reminder by 2 days. An
									// automatic check shows it when no date is stored or today's
									// yyyyMMdd number has reached the stored one, then postpones
									// again. These fixed-width numbers grow with later days, so
									// integer comparison follows date order.
									if (!isLatestVersion) {
										boolean isSupport = json
												.getBoolean("isSupport");
										final String latestVersionName = json
												.getString("latestVersion");
										// Overwritten before the dialog opens; the OK button
										// downloads from this value.
										apkUrl = json.getString("url");
										if(!isSupport){
											showDownloadDialog(isSupport, latestVersionName);
										}else{
											if(isNotAuto){
												showDownloadDialog(isSupport, latestVersionName);
												PreferenceUtil.get().setInt("nextremindTime", getNextDay(new Date(), 2));//推迟2天
												Log.e("version", "--手动检测版本更新检查--存储下一次提示日期："+getNextDay(new Date(), 2));
											}else{
												int date = PreferenceUtil.get().getInt("nextremindTime", 0);
												// 0 is the default when no reminder date has been
												// stored.
												if(date == 0){             //首次检测直接提示
													showDownloadDialog(isSupport, latestVersionName);
													PreferenceUtil.get().setInt("nextremindTime", getNextDay(new Date(), 2));//推迟2天
													Log.e("version", "--版本更新检查--存储下一次提示日期："+getNextDay(new Date(), 2));

												}else{
													Log.e("version", "--版本更新检查--当前日期："+dateFormat(new Date())+"两天后日期："+getNextDay(new Date(), 2));
													if(dateFormat(new Date())>=date){
														showDownloadDialog(isSupport, latestVersionName);
														PreferenceUtil.get().setInt("nextremindTime", getNextDay(new Date(), 2));//推迟2天
													}
												}
												
											}
										}
										
									} else {
										// Only manual checks report that the app is up to date.
										if (isNotAuto)
											Toast.makeText(mContext, "当前已是最新版本",
													Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// A missing key raises JSONException, which is printed, and no
									// dialog appears.
									e.printStackTrace();
								}

							}

						}

						@Override
						public void onFail(DataResult result) {
							Log.e("version", "--版本更新检查--onFail---》"+result.errorMsg);
						}
					});
		}
	}


	/**
	 * Sizes the dialog to 3/4 of the screen width and half its height; a 1080x1920 display gives
	 * 810x960.
	 */
	public void setDialogWindowAttr(Dialog dlg) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int x = wm.getDefaultDisplay().getWidth();
		int y = wm.getDefaultDisplay().getHeight();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = x * 3/4;
		lp.height = y * 1/2;
		dlg.getWindow().setAttributes(lp);

	}
	
	
	/**
	 * Calendar.add rolls over month and year ends before the result is turned into a yyyyMMdd
	 * integer by dateFormat.
	 */
	public int getNextDay(Date date, int dayCount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, dayCount);
		return dateFormat(calendar.getTime());
	}

	/**
	 * Returns the date as an eight-digit yyyyMMdd integer, so later dates compare as larger
	 * numbers.
	 */
	public int dateFormat(Date date) {
		// 设定格式
		String dateFormat = "yyyyMMdd";
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		String dateString = formatter.format(date);
		if (dateString != null) {
			return Integer.parseInt(dateString);
		}
		return 0;
	}
}
