/*
 * Shows a fixed grid of max square image slots, three per row with equal gaps. setUrls loads the
 * first URLs into the first slots and makes each one open the picture activity at its own position
 * with the full URL list. Slots past the end of the list are cleared and made unclickable.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.melrevel.wuye.App;
import com.melrevel.wuye.activity.A_PicHuaDongActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagesUI extends BaseRelativeLayout {
	public int max = 9;
	List<ImageView> images;
	
	public ImagesUI(Context context) {
		super(context);
		init();
	}
	
	public ImagesUI(Context context,int num) {
		super(context);
		max = num;
		init();
	}
	
	protected void init(){
		images = new ArrayList<ImageView>();
		for(int i=0;i<max;i++){
			int w = UIUtil.getScreenWidth();
			int wh = i(270);
			// Four equal gaps surround three columns, so with a screen width of 1080 and wh of
			// 270, mg is (1080 - 810) / 4 = 67.
			int mg = (w-wh*3)/4;
			int row = i/3;
			int col = i%3;
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ScaleType.CENTER_CROP);
			images.add(iv);
			// For column 2 the left margin is 2*wh + 3*mg, one tile width and one gap for each
			// column to its left plus the leading gap.
			setLeftMarginR(iv, col*wh+(col+1)*mg);
			setTopMarginR(iv, row*wh+(row+1)*mg);
			addView(this, iv,wh,wh);
		}
	}
	
	public void setUrls(final List<String> urls){
		if(urls==null)
			return;
		// URLs beyond the slot count are not shown, but the activity still receives all of them.
		for(int i=0;i<urls.size()&&i<images.size();i++){
			App.loadImage(urls.get(i), images.get(i));
			final int position=i;
			images.get(i).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(getContext(), A_PicHuaDongActivity.class);
					ArrayList<String> imgs = new ArrayList<String>();
					// The extra needs an ArrayList, so the given list is copied into one.
					imgs.addAll(urls);
					intent.putStringArrayListExtra("picList", imgs);
					intent.putExtra("position", position);
					getContext().startActivity(intent);
				}
				
			});
		}
		// When there are at least as many URLs as slots this loop does not run.
		for(int i=urls.size();i<images.size();i++){
			images.get(i).setImageDrawable(null);
			images.get(i).setOnClickListener(null);
			images.get(i).setClickable(false);
		}
	}
	
}
