/*
 * Empty-state panel with a large centered text line and a centered vertical group holding a
 * picture and a caption. Each show method checks connectivity first; when offline, onShowNoImage,
 * onShow(String) and onShow(String, int) set the no-network picture and caption, while onShow()
 * changes only the picture. Only onShowNoImage changes the group's visibility: it shows the group
 * when offline, and when online it hides the group and puts the tip in the large text.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevel.wuye.utils.NetUtil;
import com.silinkeji.wuguan.R;

public class NoDataView extends BaseRelativeLayout{

	public NoDataView(Context context) {
		super(context);
	}

	TextView textView;
	LinearLayout layout;
	TextView textView2;
	ImageView image;
	
	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG);
		
		textView = new TextView(getContext());
		ts(textView, SIZE_TEXT);
		tc(textView, COLOR_TEXT);
		textView.setGravity(Gravity.CENTER);
		// The large text takes two thirds of the screen height.
		addView(this, textView, -1, UIUtil.getScreenHeight()*2/3);
		
		layout = new LinearLayout(getContext());
		setVertical(layout);
		setCenterR(layout);
		addView(this, layout, -2, -2);
		
		int size = i(541);
		 // FIT_XY stretches any picture to fill the fixed square.
		 image = new ImageView(getContext());
		 image.setScaleType(ScaleType.FIT_XY);
		 addView(layout, image, size, size);
		 
		 textView2 = new TextView(getContext());
		 textView2.setText("下拉即可刷新！        ");
		 ts(textView2, SIZE_TEXT);
		 tc(textView2, COLOR_TEXT);
		 textView2.setGravity(Gravity.CENTER);
		 setTopMarginL(textView2, SIZE_PADDING);
		 addView(layout, textView2,-1,-2);
	}
	
	/**
	 * The large text keeps its previous tip when offline, because only the online branch sets it.
	 */
	public void onShowNoImage(String noTip){
		if(!NetUtil.isNetworkConnected()){
			textView2.setText("无网络连接        ");
			image.setImageResource(R.drawable.no_net);
			show(layout);
		}else{
			hide(layout);
			textView.setText(noTip);
		}
	}
	
	/**
	 * Never shows the group, so after onShowNoImage has hidden it this call changes only content
	 * that stays hidden.
	 */
	public void onShow(String noTip,int resId){
		if(!NetUtil.isNetworkConnected()){
			textView2.setText("无网络连接        ");
			image.setImageResource(R.drawable.no_net);
		}else{
			textView2.setText(noTip);
			image.setImageResource(resId);
		}
	}
	
	public void onShow(String noTip){
		if(!NetUtil.isNetworkConnected()){
			textView2.setText("无网络连接        ");
			image.setImageResource(R.drawable.no_net);
		}else{
			textView2.setText(noTip);
			image.setImageResource(R.drawable.no_data);
		}
	}

	/**
	 * Leaves the caption unchanged and swaps only the picture.
	 */
	public void onShow() {
		if(!NetUtil.isNetworkConnected()){
			image.setImageResource(R.drawable.no_net);
			
		}else{
			image.setImageResource(R.drawable.no_data);
		}
	}
	
}
