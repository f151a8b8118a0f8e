/*
 * Shows a short custom toast whose view is a padded TextView with white text on the toast_back
 * drawable, placed by the gravity the caller passes.
 */
package com.melrevel.wuye.baoixu_tianyueheng.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.silinkeji.wuguan.R;

public class ToastTils {
	public static void showInfoToast(Context context, String msg,int grivity) {               //textview实现手机端吐司效果
		Toast toast = new Toast(context);
		TextView tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.toast_back);      //设置toast背景
		tv.setText(msg);                            //设置toast文本
		// These padding values are in pixels, not dp.
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor((Color.WHITE));
		// Both offsets are zero, so the position comes only from the gravity flags, such as
		// Gravity.CENTER.
		toast.setGravity(grivity, 0, 0);                   //设置toast显示位置
		toast.setDuration(Toast.LENGTH_SHORT);                   //设置toast长度
		toast.setView(tv);
		toast.show();
	}

	
}
