/*
 * Lays out a login-style form on a gray background. A two-row EditListView holds the phone and
 * password inputs. A full-width button sits below it, with two link texts under the button aligned
 * to its left and right edges. The views are public so the owning screen can read the inputs,
 * relabel the button and attach click handlers.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

/**
 * Phone and password form with a submit button, used by login and registration. The "forgot
 * password" and "register" links under the button start hidden; the owning screen shows the ones
 * it uses.
 */
public class A_LoginUI extends BaseRelativeLayout {

    public EditListView editListView;
    public TextView button;
    public TextView find;
    public TextView regist;

    public A_LoginUI(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        setBackgroundColor(COLOR_BG_GRAY);

        // The row count of 2 must match the two hints and two icons passed next.
        editListView = new EditListView(getContext(), 2);
        editListView.setHints("请输入手机号", "请输入密码");
        editListView.setIcons(R.drawable.labrary_icon_phone, R.drawable.labrary_icon_edit_password);
        setLeftMarginR(editListView);
        setRightMarginR(editListView);
        setTopMarginR(editListView, SIZE_PADDING);
        addView(this, editListView, -1, -2);
        // Row 0 is the phone number, row 1 the password.
        EditText phoneText = editListView.getEditText(0);
        setEditPhone(phoneText);
        EditText passText = editListView.getEditText(1);
        setEditPassword(passText);

        button = createButton("登录");
        setLeftMarginR(button);
        setRightMarginR(button);
        // The button's top margin is one and a half paddings, so a SIZE_PADDING of 20 gives 30.
        setTopMarginR(button, SIZE_PADDING * 3 / 2);
        setBelow(editListView, button);
        addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);

        find = createLink("忘记密码？");
        // Both links sit below the button, and left versus right alignment keeps them on opposite
        // edges so they don't overlap.
        setBelow(button, find);
        setLeftAlign(button, find);
        addView(this, find, -2, -2);

        regist = createLink("注册");
        setBelow(button, regist);
        setRightAlign(button, regist);
        addView(this, regist, -2, -2);
    }

    private TextView createLink(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, SIZE_PADDING, 0, SIZE_PADDING);
        ts(tv, SIZE_TEXT);
        tc(tv, COLOR_TEXT_LINK);
        // Links start GONE, so they take no space until shown.
        tv.setVisibility(GONE);
        return tv;
    }
}
