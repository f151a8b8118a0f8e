/*
 * Entry form for a patrol node. It is a scrolling column with a name label, a remark field capped
 * at 200 characters, a three-column photo grid backed by an X_ImageAddAdapter with max 3, and a
 * submit button. Its parts are public so the owning screen can fill name, read remark, add paths
 * to adapter and handle button clicks. onChange recomputes the grid width from the adapter's cell
 * count.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class X_NodeUI extends BaseRelativeLayout {
	public GridView gridView;
	public X_ImageAddAdapter adapter;
	public EditText remark;
	public TextView button;
	public TextView name;
	LinearLayout layout;

	public X_NodeUI(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);
		ScrollView scrollView = new ScrollView(getContext());
		addView(this, scrollView, -1, -1);
		layout = new LinearLayout(getContext());
		scrollView.addView(layout, -1, -2);
		setVertical(layout);
		// Call order fixes the top-to-bottom order in the column.
		initAddress();
		initImages();
		initButton();
	}

	private void initAddress() {
		LinearLayout item = new LinearLayout(getContext());

		addView(layout, item, -1, -2);
		item.setPadding(SIZE_PADDING * 2, SIZE_PADDING, SIZE_PADDING * 2, SIZE_PADDING / 2);

		TextView nameKey = new TextView(getContext());
		ts(nameKey, SIZE_TEXT);
		tc(nameKey, COLOR_TEXT_DEEP);
		addView(item, nameKey, -2, -2);
		nameKey.setText("名称：");

		name = new TextView(getContext());
		addView(item, name, -2, -2);
		ts(name, SIZE_TEXT);
		tc(name, COLOR_TEXT_DEEP);

		item = new LinearLayout(getContext());
		addView(layout, item, -1, -2);
		item.setPadding(SIZE_PADDING * 2, 0, SIZE_PADDING * 2, SIZE_PADDING);

		TextView remarkKey = new TextView(getContext());
		ts(remarkKey, SIZE_TEXT);
		tc(remarkKey, COLOR_TEXT_DEEP);
		addView(item, remarkKey, -2, -2);
		remarkKey.setText("备注：");
		remarkKey.setSingleLine();

		remark = createEditText();
		remark.setBackgroundColor(COLOR_BG_GRAY);
		remark.setHint("正常");
		addView(item, remark, -1, -2);
		remark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
	}

	private void initImages() {
		gridView = new GridView(getContext());
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		addView(layout, gridView, -2, -2);
		setLeftMarginL(gridView, SIZE_PADDING);
		// The negative top margin pulls the grid up by i(24) toward the remark row.
		setTopMarginL(gridView, -i(24));
		setCenterHorizontalL(gridView);
		gridView.setNumColumns(3);
		// A max of 3 matches the 3 columns, so the grid never exceeds one row.
		adapter = new X_ImageAddAdapter(getContext(), 3);
		gridView.setAdapter(adapter);
	}

	private void initButton() {
		button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setText("提交");
		button.setTextSize(SIZE_TEXT_BIG);
		button.setTextColor(COLOR_BG);
		// createSelector reads the context stored by UIUtil.init, so init must have run before
		// this view is built.
		button.setBackgroundDrawable(
				UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners, R.drawable.labrary_solid_mainbluepressed_corners));
		// Button height is 135 design pixels, for example 90 on a 720-wide screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, UIUtil.i(135));
		params.leftMargin = UIConstants.SIZE_PADDING;
		params.rightMargin = UIConstants.SIZE_PADDING;
		params.topMargin = UIConstants.SIZE_PADDING * 3 / 2;
		layout.addView(button, params);
	}

	public void onChange() {
		// Any count outside 1 to 9 keeps this width of 1.
		int width = 1;
		switch (adapter.getCount()) {
		case 1:
		case 2:
		case 3: {
			// Integer math on a 1080-wide screen: 1080 * 9 / 10 / 3 = 324; the next branches give
			// 648 and 972. With the adapter capped at 3 cells, only this branch is reached.
			width = UIUtil.getScreenWidth() * 9 / 10 / 3;
		}
			break;
		case 4:
		case 5:
		case 6: {
			width = UIUtil.getScreenWidth() * 9 * 2 / 10 / 3;
		}
			break;
		case 7:
		case 8:
		case 9: {
			width = UIUtil.getScreenWidth() * 9 / 10;
		}
			break;
		}
		setWHL(gridView, -2, width);

	}
}
