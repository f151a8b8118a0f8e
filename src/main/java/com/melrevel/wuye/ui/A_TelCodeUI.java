/*
 * Lays out a gray screen with a title, a code input with a send button to its right, and a
 * full-width button at the bottom, which all sit in one RelativeLayout chained with setBelow. A
 * one-row phone input and a read-only phone text both sit directly under the title with the same
 * margins, and both start GONE, so the owning screen decides which one, if either, to show.
 * Callers set the title through setTitleText, may override hints with setHint, and switch the send
 * button's state with setButtonClickable. Every widget is a public field, so the owning screen
 * wires the clicks and reads the input.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class A_TelCodeUI extends BaseRelativeLayout {
    public EditListView editCode;
    public EditListView editPhone;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView phone;
    public TitleView titleView;
    public TextView button;
    public TextView buttonSend;

    /**
     * setTitleText reads titleView, which only initViews assigns, so this call depends on that
     * layout step having already run.
     */
    public A_TelCodeUI(Context context, String titleText) {
        super(context);
        setTitleText(titleText);
    }

    public A_TelCodeUI(Context context) {
        super(context);
    }

    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    /**
     * A null or empty hint is skipped, which keeps the default hint set in initViews. Both lists
     * have a single row, hence index 0.
     */
    public void setHint(String etHint, String codeHint) {
        if (!TextUtils.isEmpty(etHint)) {
            editPhone.setHint(0, etHint);
        }
        if (!TextUtils.isEmpty(codeHint)) {
            editCode.setHint(0, codeHint);
        }
    }

    /**
     * Both inputs are passed to hideEdit in turn, code first and phone second.
     */
    public void hideEdits() {
        hideEdit(codeEdit);
        hideEdit(phoneEdit);
    }

    @Override
    public void initViews() {
        setBackgroundColor(COLOR_BG_GRAY);
        titleView = new TitleView(getContext());
        addView(this, titleView, -1, -2);

        editPhone = new EditListView(getContext(), 1);
        setBelow(titleView, editPhone);
        setTopMarginR(editPhone, SIZE_PADDING);
        setLeftMarginR(editPhone);
        setRightMarginR(editPhone);
        addView(this, editPhone, -1, -2);
        editPhone.setIcon(0, R.drawable.labrary_icon_phone);
        editPhone.setHint(0, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
        phoneEdit = editPhone.getEditText(0);
        setEditPhone(phoneEdit);
        editPhone.setVisibility(GONE);

        phone = new TextView(getContext());
        setBelow(titleView, phone);
        setTopMarginR(phone, SIZE_PADDING);
        setLeftMarginR(phone);
        setRightMarginR(phone);
        addView(this, phone, -1, -2);
        ts(phone, SIZE_TEXT);
        tc(phone, COLOR_HINT);
        phone.setVisibility(GONE);

        editCode = new EditListView(getContext(), 1);
        // editCode is anchored below editPhone and left-aligned with it, even though editPhone
        // starts GONE.
        setBelow(editPhone, editCode);
        setLeftAlign(editPhone, editCode);
        setTopMarginR(editCode, SIZE_PADDING);
        // w is two thirds of the screen width left after three paddings. For example, a screen
        // 1080 wide with SIZE_PADDING 30 gives (1080 - 90) * 2 / 3 = 660, and the send button then
        // gets w / 2 = 330.
        int w = (UIUtil.getScreenWidth() - SIZE_PADDING * 3) * 2 / 3;
        addView(this, editCode, w, -2);
        editCode.setIcon(0, R.drawable.labrary_icon_code);
        editCode.setHint(0, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
        codeEdit = editCode.getEditText(0);
        setEditNumCode(codeEdit);

        buttonSend = new TextView(getContext());
        buttonSend.setGravity(Gravity.CENTER);
        buttonSend.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        ts(buttonSend, SIZE_TEXT);
        tc(buttonSend, COLOR_BG);
        buttonSend.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_main_corners,
                R.drawable.labrary_solid_mainpressed_corners));
        // The send button copies editCode's top and bottom edges and sits to its right, so its
        // height follows the code row.
        setTopAlign(editCode, buttonSend);
        setBottomAlign(editCode, buttonSend);
        setRight(editCode, buttonSend);
        setRightMarginR(buttonSend);
        setLeftMarginR(buttonSend, SIZE_PADDING);
        addView(this, buttonSend, w / 2, -1);

        button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText("\u4e0b\u4e00\u6b65");
        button.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners,
                R.drawable.labrary_solid_mainbluepressed_corners));
        ts(button, SIZE_TEXT_BIG);
        tc(button, COLOR_BG);
        setBelow(editCode, button);
        setLeftMarginR(button, SIZE_PADDING);
        setRightMarginR(button, SIZE_PADDING);
        setTopMarginR(button, SIZE_PADDING * 3 / 2);
        addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
    }

    /**
     * Clickability and appearance change together. True installs the blue two-state selector,
     * which is a different pair from the one initViews sets, and false installs a single
     * disabled-style drawable.
     */
    public void setButtonClickable(boolean is) {
        buttonSend.setClickable(is);
        if (is) {
            buttonSend.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners,
                    R.drawable.labrary_solid_mainbluepressed_corners));
        } else {
            buttonSend.setBackgroundResource(R.drawable.labrary_solid_unable_corners);
        }
    }
}
