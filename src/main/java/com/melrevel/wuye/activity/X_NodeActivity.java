/*
 * Records one patrol checkpoint, with photos and a remark, and submits it through an
 * XG_UploadTask. The caller sets the static to and node before starting. initData reuses the
 * upload task App holds for the node id, or creates and registers one, so photos from an earlier
 * visit reappear. Camera shots are downsampled, rotated by their stored orientation, saved under a
 * timestamp name, then added to the grid and the task. ok() finishes the task and shows a progress
 * dialog; onLoaded, onDelete and onError act only when the given create_time matches this screen's
 * task.
 */
package com.melrevel.wuye.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melrevel.wuye.App;
import com.melrevel.wuye.XG_UploadTask;
import com.melrevel.wuye.data.TO_X_Node;
import com.melrevel.wuye.data.TO_X_Task;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.ui.X_NodeUI;
import com.melrevel.wuye.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class X_NodeActivity extends A_BaseActivity {
	public static final int CAPTURE_CODE = 2;
	/**
	 * Inputs set by the caller before this screen starts.
	 */
	public static TO_X_Task to;
	public static TO_X_Node node;
	public static X_NodeActivity currentInstance;
	LinearLayout layout;
	X_NodeUI ui;
	public XG_UploadTask task;

	@Override
	public void onDestroy() {
		super.onDestroy();
		currentInstance = null;

		// A task not yet marked ok is dropped from App when leaving, so the next visit starts
		// empty.
		if (!task.isOk) {
			App.get().removeX_UploadTask(node.node_id);
		}

		try {
			// Unlocks the task screen's UI; the catch covers that screen being gone.
			X_TaskActivity.instance.ui.unLock();
		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		App.get().isUnWifi = 0;
		task = App.get().getX_UploadTask(node.node_id);
		if (task == null) {
			task = new XG_UploadTask();// 首次上传
			App.get().putX_UploadTask(node, task);
		}
		// The task and node are reassigned on every visit, even for a reused task.
		task.to = to;
		task.node = node;
	}

	@Override
	public View initContentView() {
		currentInstance = this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		// 头部标题
		TitleView tv = new TitleView(this);
		layout.addView(tv, -1, -2);
		tv.setText("巡更点");

		// ui
		ui = new X_NodeUI(this);
		ui.name.setText("" + node.location);
		layout.addView(ui, -1, -1);

		ui.button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ok();
			}
		});

		ui.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The last cell is the add button unless the adapter is at its maximum; it
						// opens the camera only while the task is not yet submitted, and other
						// cells open the photo viewer at that position.
						if (!ui.adapter.isMax()
								&& position == ui.adapter.getCount() - 1) {
							if (!task.isOk) {
								// 拍照逻辑
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);// 拍照
								// The camera writes the full image to filePath, which
								// onActivityResult reads back.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(filePath)));
								startActivityForResult(intent, CAPTURE_CODE);
							}
							return;
						}
						Intent intent = new Intent();
						intent.setClass(getContext(), A_PicHuaDongActivity.class);
						ArrayList<String> list = new ArrayList<String>(
								ui.adapter.filepaths.size());
						list.addAll(ui.adapter.filepaths);
						intent.putStringArrayListExtra("picList", list);
						intent.putExtra("position", position);
						getContext().startActivity(intent);
					}
				});

		return layout;
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * One temp path per screen, reused by every shot, so each capture overwrites it; the kept copy
	 * uses a timestamp name.
	 */
	String filePath = App.getImageTemp();

	/**
	 * Picks the smaller of the rounded height and width ratios; for example 4000x3000 against
	 * 500x375 gives ratios 8 and 8, so 8.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_CODE && resultCode != RESULT_CANCELED) {
			try {
				File file = new File(filePath);
				String imgPath = file.getAbsolutePath();

				String fileName = System.currentTimeMillis() + ".jpg";

				final BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the image size into options; the second, below,
				// decodes the pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgPath, options);
				int reqWidth = 500;
				int reqHeight = reqWidth / options.outWidth * options.outHeight;
				options.inSampleSize = calculateInSampleSize(options, reqWidth,
						reqHeight);
				options.inJustDecodeBounds = false;

				Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);

				// The rotation angle is read from the temp file and applied when nonzero.
				int degree = BitmapUtils.readPictureDegree(filePath);
				if (degree != 0) {
					Bitmap bm_rotate = BitmapUtils.rotateBitmap(bitmap, degree);
					bitmap.isRecycled();
					bitmap = bm_rotate;
				}

				// Covers a failed decode, which yields null.
				if (bitmap == null || bitmap.isRecycled()) {
					toast("未获取照片，请重试！");
					return;
				}

				App.getImageManager().save(bitmap, fileName);

				// The saved name, not the temp path, goes to the grid and the task.
				ui.adapter.filepaths.add(fileName);
				ui.adapter.notifyDataSetChanged();
				ui.onChange();

				onAdd(fileName);
			} catch (Exception e) {
				toast("未获取照片，请重试！");
			}
		}
	}

	public void onAdd(String filename) {
		task.add(filename);
	}

	public void onNotify() {
		ui.adapter.notifyDataSetChanged();
		ui.onChange();
	}

	public void ok() {
		task.finish_time_l = System.currentTimeMillis();

		task.remark = ui.remark.getText().toString().trim();
		// An empty remark is stored as "正常".
		if (TextUtils.isEmpty(task.remark)) {
			task.remark = "正常";
		}
		// Submission proceeds only when task.ok() returns true; otherwise nothing is shown.
		if (task.ok()) {
			// 开始上传
			if (X_TaskActivity.instance != null) {
				X_TaskActivity.instance.onOk();
			}
			// The progress dialog is built once and reused on later submissions.
			if (upDialog == null) {
				upDialog = new DialogBuildUtils(this,
						DialogBuildUtils.DialogStyle.ProgressDialog)
						.setTitle("提示").setMessage("正在提交，请稍后").create();
			}
			upDialog.show();
		}
	}

	private Dialog upDialog;

	public void onLoaded(long create_time) {
		// The screen closes only for its own task's create_time.
		if (task != null && task.create_time == create_time) {
			if (upDialog != null) {
				upDialog.dismiss();
			}
			finish();
		}
	}

	public void onDelete(long create_time, String filename) {
		// When task is null the check passes and the file is removed anyway.
		if (task != null && task.create_time != create_time)
			return;

		ui.adapter.filepaths.remove(filename);
		ui.adapter.notifyDataSetChanged();
		ui.onChange();
	}

	public void onError(long create_time) {
		if (task != null && task.create_time != create_time)
			return;

		if (upDialog != null) {
			upDialog.dismiss();
		}
		new DialogBuildUtils(getContext(),
				DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示")
				.setMessage("上传数据失败！")
				.setLeftButton("重试", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry restarts the same task; cancel clears isOk so the camera works
						// again and onDestroy will drop the task.
						task.start();
					}
				}).setRigthButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						task.isOk = false;
					}
				}).create().show();
	}

}
