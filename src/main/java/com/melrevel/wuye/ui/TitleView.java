/*
 * Draws a title bar: a full-width, single-line, centered title on the main color, with a tappable
 * area on the left that calls exitActivity by default. setLeftButton turns that area into a text
 * button with a caller listener. A right-hand text button is built on the first setRightButton
 * call and reused after that.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class TitleView extends BaseRelativeLayout implements UIConstants {

	public TitleView(Context context) {
		super(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		 textView = new TextView(getContext());
		 textView.setGravity(Gravity.CENTER);
		 textView.setTextSize(SIZE_TEXT_BIG);
		 textView.setTextColor(COLOR_BG);
		 
	     textView.setBackgroundColor(COLOR_MAIN);
		 addView(this, textView,  -1, SIZE_ITEM_HIGHT);
		 textView.setSingleLine();
		 textView.setEllipsize(TextUtils.TruncateAt.END);
		 // Equal i(120) side padding, the width of the back icon, keeps long titles centered and
		 // cut off with an ellipsis before they reach the corner areas.
		 textView.setPadding(i(120), 0, i(120), 0);

		 backLayout = new RelativeLayout(getContext());
		 addView(this, backLayout, -2, SIZE_ITEM_HIGHT);
		 // Default action; setLeftButton replaces this listener.
		 backLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				exitActivity();
			}});

		 View back = new View(getContext());
		 setCenterR(back);
		 addView(backLayout, back, i(120), i(120));
		 // A selector pairing the normal and pressed back-arrow images.
		 back.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_icon_back,
				 R.drawable.labrary_icon_back_clicked));
	}


	public RelativeLayout backLayout;
	TextView textView;
	/**
	 * Null until setRightButton is first called.
	 */
	public RelativeLayout rightButton;
	public TextView button;
	public TextView tip;

	public void setText(String text) {
		textView.setText(text);
	}

	public void hideBackButton(){
		hide(backLayout);
	}

	public void showBackButton(){
		show(backLayout);
	}

	public void hideRightButton() {
		hide(rightButton);
	}

	public void setRightButton(String text,OnClickListener listener) {
		// Built once, and later calls only update the text and listener and make it visible.
		if(rightButton==null){
		  rightButton = new RelativeLayout(getContext());
		  setRightAlignParentR(rightButton);
		  addView(this, rightButton, -2, SIZE_ITEM_HIGHT);
		  rightButton.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);

		  button = new TextView(getContext());
		  // The label sits at the bottom of the bar, lifted by a fixed margin.
		  setBottomMarginR(button, i(36));
		  setBottomAlignParentR(button);
		  addView(rightButton, button, -2, -2);
		  tc(button, COLOR_BG);
		  ts(button, SIZE_TEXT);
		}

		button.setText(text);
		rightButton.setOnClickListener(listener);
		show(rightButton);
	}

	public void setLeftButton(String text,OnClickListener listener) {
		// Removes the back-arrow view and replaces the exitActivity listener, so showBackButton
		// afterwards shows the text button instead.
		backLayout.removeAllViews();
		backLayout.setOnClickListener(listener);
		TextView t = new TextView(getContext());
		setCenterR(t);
		t.setText(text);
		tc(t, COLOR_BG);
		ts(t, SIZE_TEXT);
		addView(backLayout, t,-2,-2);
	}

}
