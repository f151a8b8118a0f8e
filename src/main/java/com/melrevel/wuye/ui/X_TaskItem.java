/*
 * Builds one row of a patrol-task list. A gray section title sits on top, with a single-line
 * ellipsized name below it. Under the name is a time row with a clock icon, time text and a
 * time-status label, then a one-pixel divider. On the right sits either a status label or an
 * arrow. Callers bind text through the public fields, toggle the title with showTiltle and pick
 * arrow or status with showJiantou.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class X_TaskItem extends BaseRelativeLayout {

	public TextView title, time, timeStatus, name;
	public TextView status;
	ImageView jiantou;

	public X_TaskItem(Context context) {
		super(context);
	}

	private void initTitle() {
		title = new TextView(getContext());
		title.setBackgroundColor(COLOR_BG_GRAY);
		addView(this, title, -1, -2);
		title.setPadding(i(18), i(6), 0, i(6));
		ts(title, SIZE_TEXT_SMALL);
		tc(title, COLOR_TEXT);
	}

	public void showTiltle(boolean show) {
		setVisibility(title, show);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(Color.WHITE);
		initTitle();
		RelativeLayout item = new RelativeLayout(getContext());
		// The rows chain through below rules: item under title, timeLayout under item, divider
		// under timeLayout.
		setBelow(title, item);
		addView(this, item, -1, -2);
		item.setPadding(SIZE_PADDING, SIZE_PADDING, SIZE_PADDING, SIZE_PADDING / 2);

		LinearLayout timeLayout = new LinearLayout(getContext());
		setBelow(item, timeLayout);
		addView(this, timeLayout, -1, -2);
		timeLayout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, SIZE_PADDING / 2);
		timeLayout.setGravity(Gravity.CENTER_VERTICAL);

		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		setBelow(timeLayout, line);
		addView(this, line, -1, 1);

		name = new TextView(getContext());
		ts(name, SIZE_TEXT);
		tc(name, COLOR_TEXT_DEEP);
		name.setSingleLine();
		name.setEllipsize(TextUtils.TruncateAt.END);

		// The right margin of four paddings keeps long names clear of the status label and arrow.
		setRightMarginR(name, 4 * SIZE_PADDING);
		addView(item, name, -1, -2);

		ImageView iconClock = new ImageView(getContext());
		iconClock.setScaleType(ImageView.ScaleType.FIT_XY);
		iconClock.setBackgroundResource(R.drawable.time_clock);
		addView(timeLayout, iconClock, i(36), i(36));

		time = new TextView(getContext());
		ts(time, SIZE_TEXT_SMALL);
		tc(time, COLOR_TEXT_LIGHT);
		setLeftMarginL(time, SIZE_PADDING / 2);
		addView(timeLayout, time, -2, -2);

		timeStatus = new TextView(getContext());
		ts(timeStatus, SIZE_TEXT_SMALL);
		tc(timeStatus, COLOR_MAIN);
		setLeftMarginL(timeStatus, SIZE_PADDING / 2);
		addView(timeLayout, timeStatus, -2, -2);

		status = new TextView(getContext());
		ts(status, SIZE_TEXT_SMALL);
		tc(status, COLOR_MAIN);
		// Added to the row itself rather than item, aligned right and placed below the title.
		setBelow(title, status);
		setRightAlignParentR(status);
		setTopMarginR(status, SIZE_PADDING);
		setRightMarginR(status, 3 * SIZE_PADDING);
		addView(this, status);

		LinearLayout next = new LinearLayout(getContext());
		addView(this, next, -2, -2);
		setRightAlignParentR(next);
		next.setGravity(Gravity.CENTER);
		// next spans from item's top to timeLayout's bottom with centered gravity, so the arrow
		// sits vertically centered across both rows.
		setTopAlign(item, next);
		setBottomAlign(timeLayout, next);
		jiantou = new ImageView(getContext());
		jiantou.setScaleType(ImageView.ScaleType.FIT_XY);
		jiantou.setImageResource(R.drawable.icon_jiantou);
		setRightMarginL(jiantou, i(36));
		addView(next, jiantou, i(36), i(36));

	}

	/**
	 * Exactly one of the arrow and the status label is visible after each call.
	 */
	public void showJiantou(boolean show) {
		setVisibility(jiantou, show);
		setVisibility(status, !show);
	}

}
