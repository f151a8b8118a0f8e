/*
 * Collects photos for a cleaning report at one location and hands them to a BJ_UploadTask for
 * upload. The location id and name arrive as intent extras. Tapping the grid's add cell opens the
 * camera writing to a temp file, and any other cell opens the photo viewer. Each captured photo is
 * downsampled, turned upright, saved under a timestamp name, shown in the grid and added to the
 * task. A connectivity receiver restarts the task on Wi-Fi. The callbacks onLoaded, onDelete and
 * onError ignore a create_time that differs from the current task's.
 */
package com.melrevel.wuye.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.melrevel.wuye.BJ_UploadTask;
import com.melrevel.wuye.ui.B_BaojieUI;
import com.melrevel.wuye.ui.DialogBuildUtils;
import com.melrevel.wuye.ui.TitleView;
import com.melrevel.wuye.utils.BitmapUtils;
import com.melrevel.wuye.utils.NetUtil;

import java.io.File;
import java.util.ArrayList;

public class B_BaojieActivity extends A_BaseActivity {
	
	LinearLayout layout;
	B_BaojieUI ui;
	public int location_id;
	public String location;
	public static B_BaojieActivity instance;
	public BJ_UploadTask task;

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		instance = null;
		// The receiver is registered in initData, so this assumes initData has run. Unregistering
		// a receiver that was never registered throws.
		unregisterReceiver(myNetReceiver);
	}

	BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A network change restarts a pending task only when NetUtil reports Wi-Fi. Changes
			// that happen before the first photo do nothing.
			if(task != null && NetUtil.isWifiConnected())
			{
				task.start();
			}
		}
	};
	
	@Override
	public void initData() {
		App.get().isUnWifi = 0;
		IntentFilter filter = new IntentFilter();  
		// The system broadcast sent when network connectivity changes.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
	    registerReceiver(myNetReceiver, filter); 
	}

	private Dialog upDialog;
	
	@Override
	public View initContentView() {
		location_id = getIntent().getIntExtra("location_id", 0);
		location = getIntent().getStringExtra("location");
		
		instance = this;
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		TitleView titleView = new TitleView(this);
		layout.addView(titleView, -1, -2);
		titleView.setText("物业保洁");

		ui = new B_BaojieUI(this);
		if (!TextUtils.isEmpty(location))
			ui.name.setText("" + location);
		
		layout.addView(ui, -1, -1);
		
		ui.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});

		ui.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The last cell acts as the add button unless the adapter reports isMax. Every
				// other cell opens the viewer at that position with a copy of all file names.
				if (ui.adapter.isMax() || position != ui.adapter.getCount() - 1)
				{
					Intent intent = new Intent();
					intent.setClass(getContext(), A_PicHuaDongActivity.class);
					ArrayList<String> filepaths = new ArrayList<String>(ui.adapter.filepaths.size());
					filepaths.addAll(ui.adapter.filepaths);
					intent.putStringArrayListExtra("picList", filepaths);
					intent.putExtra("position", position);
					getContext().startActivity(intent);
					return;
				}
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full-size image to filePath, and onActivityResult reads it
				// back from that same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filePath)));
				
				startActivityForResult(intent, CAPTURE_CODE);
			}
		});

		return layout;
	}
	
	/**
	 * Returns the smaller of the rounded height and width ratios, or 1 when the image already
	 * fits. For example, 2000x1500 with a request of 500x375 gives ratios 4 and 4, so 4.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;

		int inSampleSize = 1;
	
		if (height > reqHeight || width > reqWidth) {
	
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
	
	/** 拍照返回码 */
	public static final int CAPTURE_CODE = 2;
	String filePath = App.getImageTemp();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_CODE) {
			if (resultCode!= Activity.RESULT_CANCELED) {
			
				try{
				
				String path = new File(filePath).getAbsolutePath();
				String fileName = System.currentTimeMillis() + ".jpg";
				
				BitmapFactory.Options options = new BitmapFactory.Options();  
				// The first decode only fills outWidth and outHeight without loading pixels. The
				// second decode loads the image scaled down by inSampleSize.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path,options);
				options.inSampleSize = calculateInSampleSize(options, 500, 500/options.outWidth*options.outHeight);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				
				//然后判断图片旋转角度
				int cameraPicRotate = BitmapUtils.readPictureDegree(filePath);
				// A nonzero rotation replaces the bitmap with a rotated copy.
				if(cameraPicRotate != 0)
				{
					Bitmap newBitmap = BitmapUtils.rotateBitmap(bitmap, cameraPicRotate);
					bitmap.isRecycled();
					bitmap = newBitmap;
				}
				
				// A failed decode or rotation stops here, before anything is saved or added.
				if(bitmap == null || bitmap.isRecycled())
				{
					toast("未获取照片，请重试！");
					return;
				}
				
				// The photo is stored under the timestamp name, and that name, not the temp path,
				// goes to the grid and the task. The temp file is therefore reused for the next
				// capture.
				App.getImageManager().save(bitmap, fileName);
				ui.adapter.filepaths.add(fileName);
				ui.adapter.notifyDataSetChanged();
				
				ui.onChange();
				
				onAdd(fileName);
				}catch (Exception e) {
					toast("未获取照片，请重试！");
				}
			}
		}
	}

	/**
	 * The task is created on the first photo and carries the location. Later photos join the same
	 * task.
	 */
	public void onAdd(String path)
	{
		if(task == null)
		{
			task = new BJ_UploadTask();
			task.location_id = location_id;
			task.location = location;
		}
		
		task.add(path);
	}
	
	public void onNotify()
	{
		ui.adapter.notifyDataSetChanged();
		ui.onChange();
	}
	
	public void ok()
	{
		if(!ui.adapter.hasData())
		{
			toast("请上传至少一张图片！");
			return;
		}
		
		// The progress dialog is shown only when task.ok() returns true. It is built once and
		// reused.
		if(task.ok())
		{
			if(upDialog == null)
				upDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setTitle("提示").setMessage("正在提交，请稍后").create();
			
			upDialog.show();
		}
	}
	
	public void onLoaded(long create_time)
	{
		if(task != null && task.create_time != create_time)
			return;

		if(upDialog != null)
			upDialog.dismiss();
		// Closes this screen and any open list screen, then starts a fresh list screen, so only
		// the new list stays open.
		finish();
		if(B_BaojieListActivity.activityInstance != null)
			B_BaojieListActivity.activityInstance.finish();
		startActivity(new Intent(getContext(), B_BaojieListActivity.class));
	}
	
	public void onDelete(long create_time, String path)
	{
		if(task != null && task.create_time != create_time)
			return;

		// Removes only the grid entry for that path. The task is not changed here.
		ui.adapter.filepaths.remove(path);
		ui.adapter.notifyDataSetChanged();
		ui.onChange();
	}
	
	public void onError(long create_time, String path)
	{
		if(task != null && task.create_time != create_time)
			return;

		if(upDialog != null)
			upDialog.dismiss();
		
		// Retry restarts the same task. Cancel only sets isOk to false.
		new DialogBuildUtils(getContext(),
				DialogBuildUtils.DialogStyle.HintBtnDialog)
				.setTitle("提示").setMessage("上传数据失败！")
				.setLeftButton("重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						task.start();
					}
				}).setRigthButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						task.isOk = false;
						
					}
				}).create().show();
	}
	
	/**
	 * initContentView reads these extras, and location_id becomes 0 when the extra is absent.
	 */
	public static void start(Context context, int location_id, String location)
	{
		Intent intent = new Intent(context, B_BaojieActivity.class);
		intent.putExtra("location_id", location_id);
		intent.putExtra("location", location);
		context.startActivity(intent);
	}

	@Override
	public int initLayoutView() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void initViewListener() {
		
	}

}
