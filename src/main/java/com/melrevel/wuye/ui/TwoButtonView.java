/*
 * Builds a two-segment toggle: two text buttons side by side in a bordered row, one highlighted.
 * onShow(0) highlights the left side and any other value the right, by swapping backgrounds and
 * text colors on both. Click handlers run the caller's listener first and then highlight the side
 * that was tapped. The left side starts highlighted.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class TwoButtonView extends BaseRelativeLayout {
	
	public TwoButtonView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setPadding(this, SIZE_PADDING);
		setBackgroundColor(Color.WHITE);
		
		LinearLayout layout = new LinearLayout(getContext());
		addView(this, layout, -1, -2);
		setPadding(layout,1);
		layout.setBackgroundResource(R.drawable.labrary_button_bg);
		
		tl = new TextView(getContext());
		// Both sides are added with identical size arguments and a fixed i(108) height.
		addView(layout, tl,-1,i(108),1);
		tl.setBackgroundResource(R.drawable.labrary_button_left);
		tl.setGravity(Gravity.CENTER);
		ts(tl, SIZE_TEXT);
		
		tr = new TextView(getContext());
		addView(layout, tr,-1,i(108),1);
		tr.setBackgroundResource(R.drawable.labrary_button_right);
		tr.setGravity(Gravity.CENTER);
		ts(tr, SIZE_TEXT);
		
		// Starts with the left segment selected, before any listener is attached.
		onShow(0);
	}
	
	TextView tl;
	TextView tr;
	
	public void setText(String tlText,String trText){
		tl.setText(tlText);
		tr.setText(trText);
	}
	
	public void setListeners( final OnClickListener leftListener, final OnClickListener rightListener){
		tl.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null listener is allowed, and the highlight still moves to the tapped side.
				if( leftListener!=null ){
					leftListener.onClick(v);
				}
				onShow(0);
			}
		});
		
		tr.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if( rightListener!=null){
					rightListener.onClick(v);
				}
				onShow(1);
			}
		});
	}
	
	/**
	 * Only 0 selects the left side, and every other value, including negatives, selects the right.
	 */
	public void onShow(int i){
		if(i==0){
			tl.setBackgroundResource(R.drawable.labrary_button_left_click);
			tc(tl, COLOR_BG);
			tr.setBackgroundResource(R.drawable.labrary_button_right);
			tc(tr, COLOR_TEXT_DEEP);
		}else{
			tl.setBackgroundResource(R.drawable.labrary_button_left);
			tc(tl, COLOR_TEXT_DEEP);
			tr.setBackgroundResource(R.drawable.labrary_button_right_click);
			tc(tr, COLOR_BG);
		}
	}


	

}
