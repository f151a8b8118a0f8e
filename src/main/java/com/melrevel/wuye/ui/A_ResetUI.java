/*
 * Builds a gray-backed screen with a title bar, a two-row input list and a full-width button
 * stacked below it, each row of the list set up through setEditPassword. The owning screen reads
 * the two inputs through editListView and attaches the click handler through the public button
 * field.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class A_ResetUI extends BaseRelativeLayout {

    public EditListView editListView;
    public TextView button;

    public A_ResetUI(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        setBackgroundColor(COLOR_BG_GRAY);
        TitleView titleView = new TitleView(getContext());
        titleView.setText("\u91cd\u7f6e\u5bc6\u7801");
        addView(this, titleView, -1, -2);

        // The list is built with two rows, so 0 and 1 are the only valid getEditText indices
        // below, and the hints and icons are given in that same row order.
        editListView = new EditListView(getContext(), 2);
        editListView.setHints("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801", "\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801");
        editListView.setIcons(R.drawable.labrary_icon_edit_password, R.drawable.labrary_icon_edit_password);
        setLeftMarginR(editListView);
        setRightMarginR(editListView);
        setTopMarginR(editListView, SIZE_PADDING);
        setBelow(titleView, editListView);
        addView(this, editListView, -1, -2);
        EditText passText = editListView.getEditText(0);
        setEditPassword(passText);
        EditText confirmPassText = editListView.getEditText(1);
        setEditPassword(confirmPassText);

        button = createButton("\u63d0\u4ea4");
        setLeftMarginR(button);
        setRightMarginR(button);
        // The gap above the button is one and a half paddings in integer math, so a SIZE_PADDING
        // of 20 gives 30 and one of 25 gives 37.
        setTopMarginR(button, SIZE_PADDING * 3 / 2);
        setBelow(editListView, button);
        addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
    }
}
