/*
 * Lays out the repair-result form in code: a title bar, material and cost fields each to the right
 * of its label, a tall report box and a submit button. The rows are stacked with RelativeLayout
 * below-rules. The three EditTexts and the button are public so the owning screen can read the
 * input and attach the submit handler; nothing here reads them or listens to them.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class B_Xiu_Up extends BaseRelativeLayout
{
	public EditText	editText1;
	public EditText	editText2;
	public EditText	editText;
	public TextView	button;


	public B_Xiu_Up(Context context)
	{
		super(context);
	}


	@Override
	protected void initViews()
	{
		// padding must be set first because every margin and padding call below uses it.
		padding = SIZE_PADDING;

		setBackgroundColor(COLOR_BG);

		TitleView titleView = new TitleView(getContext());
		addView(this, titleView, -1, -2);
		titleView.setText("处理结果");

		TextView textView1 = new TextView(getContext());
		setTextColor(textView1, COLOR_TEXT_DEEP);
		setTextSize(textView1, SIZE_TEXT);
		textView1.setText("维修材料：");
		setTopMarginR(textView1, padding * 2);
		setLeftMarginR(textView1, padding);
		// Each label is placed below the previous editor, not the previous label, so an editor
		// that grows taller pushes the following rows down.
		setBelow(titleView, textView1);
		addView(this, textView1);
		setPadding(textView1, padding / 2);

		editText1 = createEditText();
		editText1.setBackgroundColor(COLOR_BG);
		setTextColor(editText1, COLOR_TEXT_DEEP);
		setTextSize(editText1, SIZE_TEXT);
		setRight(textView1, editText1);
		setRightMarginR(editText1, padding);
		// Top-aligned with its label so that wrapped input grows downward beside it.
		setTopAlign(textView1, editText1);
		addView(this, editText1, -1, -2);
		setPadding(editText1, padding / 2);
		// Material is capped at 30 characters and the report at 200; cost has no length filter but
		// is limited to one line.
		editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});//最多输入30个字

		TextView textView2 = new TextView(getContext());
		setTextColor(textView2, COLOR_TEXT_DEEP);
		setTextSize(textView2, SIZE_TEXT);
		textView2.setText("维修费用：");
		setLeftMarginR(textView2, padding);
		setBelow(editText1, textView2);
		addView(this, textView2);
		setPadding(textView2, padding / 2);

		editText2 = createEditText();
		editText2.setBackgroundColor(COLOR_BG);
		setTextColor(editText2, COLOR_TEXT_DEEP);
		setTextSize(editText2, SIZE_TEXT);
		setRight(textView2, editText2);
		setRightMarginR(editText2, padding);
		setTopAlign(textView2, editText2);
		editText2.setSingleLine();
		addView(this, editText2, -1, -2);
		setPadding(editText2, padding / 2);

		TextView textView3 = new TextView(getContext());
		setTextColor(textView3, COLOR_TEXT_DEEP);
		setTextSize(textView3, SIZE_TEXT);
		textView3.setText("维修报告：");
		setLeftMarginR(textView3, padding);
		setBelow(editText2, textView3);
		addView(this, textView3);
		setPadding(textView3, padding / 2);

		editText = createEditText();
		editText.setGravity(Gravity.TOP);
		setPadding(editText, padding);
		editText.setBackgroundColor(COLOR_BG);
		editText.setMinHeight(scaleSize(440));
		editText.setHint("处理结果");
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});//最多输入200个字
		setTextSize(editText, SIZE_TEXT_SMALL);
		setBelow(textView3, editText);
		setTopMarginR(editText, padding / 2);
		addView(this, editText, -1, -2);
		// Setting a background resource after the background color replaces that color with the
		// rounded stroke drawable.
		editText.setBackgroundResource(R.drawable.labrary_solid_gray_stroke_linedeep_corners);
		setLeftMarginR(editText);
		setRightMarginR(editText);

		button = createButton("提交");
		// Integer math is used here: a SIZE_PADDING of 30 gives a 45 px top margin.
		setTopMarginR(button, SIZE_PADDING * 3 / 2);
		setBelow(editText, button);
		setLeftMarginR(button);
		setRightMarginR(button);
		addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
		
	}
}
