/*
 * Lays out a gray screen with a title bar, a multi-line text input limited to 200 characters, and
 * a button stacked below the input. Callers read the input and attach the button's click handler
 * through the two public fields.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class EditUpUI extends BaseRelativeLayout {

	public EditUpUI(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		TitleView title = new TitleView(getContext());
		addView(this, title, -1, -2);
		title.setText("处理结果");

		editText = createEditText();
		editText.setGravity(Gravity.TOP);
		setPadding(editText, SIZE_PADDING);
		editText.setBackgroundColor(COLOR_BG);
		editText.setMinHeight(i(440));
		editText.setHint("处理结果");
		// LengthFilter caps both typed and pasted text at 200 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) });
		ts(editText, SIZE_TEXT_SMALL);
		// The input is placed below the title, and later the button below the input, which sets
		// the vertical order.
		setBelow(title, editText);
		setTopMarginR(editText, SIZE_PADDING);
		addView(this, editText, -1, -2);

		// This drawable replaces the flat background color set above, because the later call wins.
		editText.setBackgroundResource(R.drawable.labrary_solid_bg_corners);
		setLeftMarginR(editText);
		setRightMarginR(editText);

		button = createButton("提交");
		// The gap above the button is one and a half paddings.
		setTopMarginR(button, SIZE_PADDING * 3 / 2);
		setBelow(editText, button);
		setLeftMarginR(button);
		setRightMarginR(button);
		addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);

	}

	public EditText editText;
	public TextView button;

}
