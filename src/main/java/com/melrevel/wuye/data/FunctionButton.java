/*
 * Holds the display data for one button: title, optional drawable resource, text colour, sort key
 * and click listener, all kept as plain get/set properties.
 */
package com.melrevel.wuye.data;

import android.view.View;

public class FunctionButton {

	private String title;
	/**
	 * Boxed so it can be null; the one-argument constructor leaves it null and textColor at 0.
	 */
	private Integer drawble;
	private View.OnClickListener listener;
	private int textColor;
	/**
	 * No constructor sets it, so it stays 0 until setSortId is called.
	 */
	private int sortId;

	public FunctionButton(String title) {
		this.title = title;
	}

	public FunctionButton(String title, Integer drawble,int textColor, View.OnClickListener listener) {
		this.title = title;
		this.drawble = drawble;
		this.listener = listener;
		this.textColor = textColor;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getDrawble() {
		return drawble;
	}

	public void setDrawble(Integer drawble) {
		this.drawble = drawble;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
