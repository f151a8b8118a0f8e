/*
 * Crop screen for a square picture. It shows MyFragment.baoxiuBitmap in a CropImageView locked to
 * a 1:1 ratio. The finish button stores the crop in the static croppedImage, sets RESULT_OK and
 * closes. Callers open it through startActivity, which recycles any earlier crop, and read
 * croppedImage when the result arrives. The back button closes without setting a result.
 */
package com.melrevel.wuye.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.melrevel.wuye.fragment.MyFragment;
import com.silinkeji.wuguan.R;

public class A_PicCutActivity extends A_BaseActivity implements View.OnClickListener {
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;
	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;
	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;
	private CropImageView cropImageView;
	/**
	 * Shared with the caller but managed here: recycled and replaced on each start and each
	 * finish. A caller that keeps an old reference holds a recycled bitmap after the next crop.
	 */
	public static Bitmap croppedImage;
	
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_crop;
	}

	@Override
	public void initViewListener() {}
	
	@Override
	public void initData() {
		// The header fields are already filled by injectView when initData runs, so the views can
		// be set up from here.
		initViews();
	}
	
	public void initViews() {

		tv_head_back.setVisibility(View.VISIBLE);

		tv_head_function.setVisibility(View.VISIBLE);

		tv_head_title.setText("头像剪裁");
		tv_head_function.setText("完成");

		tv_head_back.setOnClickListener(this);
		tv_head_function.setOnClickListener(this);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// The picture shown is whatever the static MyFragment.baoxiuBitmap holds when this screen
		// is created.
		cropImageView.setImageBitmap(MyFragment.baoxiuBitmap);
		cropImageView.setAspectRatio(1,1);//设置裁剪比例
		cropImageView.setFixedAspectRatio(true); // 固定比例
	}
	
	/**
	 * EditText and Button are TextView subclasses, so all three cases go through the TextView
	 * cast. Nested ViewGroups are walked recursively, and any other view is left unchanged.
	 */
	public void setFont(ViewGroup group, Typeface typeface) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
				((TextView) v).setTypeface(typeface);
			} else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, typeface);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		case R.id.tv_function:
			//回收bitmap防止内存泄露
			if(croppedImage != null && !croppedImage.isRecycled()){
				croppedImage.recycle();
				croppedImage = null;
			}
			// The fresh crop is stored before setResult and finish, so it is in place when the
			// caller's onActivityResult reads it.
			croppedImage = cropImageView.getCroppedImage();
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	public static void startActivity(Activity mcontext,int requestCode){
		//回收bitmap防止内存泄露
		if(croppedImage != null && !croppedImage.isRecycled()){
			croppedImage.recycle();
			croppedImage = null;
		}
		Intent intent = new Intent(mcontext,A_PicCutActivity.class);
		// requestCode comes back unchanged in the caller's onActivityResult.
		mcontext.startActivityForResult(intent, requestCode);
	}
}
