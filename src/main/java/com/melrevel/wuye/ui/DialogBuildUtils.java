/*
 * Builds a Dialog from values stored by chained setters. create() lays out a rounded vertical
 * card: an optional title, then a body row holding a spinner for ProgressDialog and the optional
 * message, then, for HintBtnDialog, a bar of up to two equal-width buttons divided by hairlines.
 * The setters only store values, so they must be called before create(), and later changes don't
 * reach a dialog already built. Each create() call makes a new Dialog with its own views.
 */
package com.melrevel.wuye.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the app's two dialogs in code: a hint with title, message and up to two buttons
 * (HintBtnDialog), and a spinner with title and message (ProgressDialog). Neither is closed by a
 * touch outside it.
 */
public class DialogBuildUtils implements UIConstants {

    public enum DialogStyle {
        ProgressDialog, HintBtnDialog
    }

    private final Context context;
    private final DialogStyle style;
    private String title;
    private String message;
    private String leftText, rightText;
    private View.OnClickListener leftListener, rightListener;
    /**
     * Defaults to true, so a left button set without the flag closes the dialog after its click.
     */
    private boolean leftDismiss = true;
    /**
     * These flags, not the button text, decide whether a button is drawn, so a button set with
     * null text still appears.
     */
    private boolean hasLeft, hasRight;

    public DialogBuildUtils(Context context, DialogStyle style) {
        this.context = context;
        this.style = style;
    }

    public DialogBuildUtils setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuildUtils setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuildUtils setLeftButton(String text, View.OnClickListener l) {
        return setLeftButton(text, l, true);
    }

    // dismissOnClick false keeps the dialog open after the click; the listener closes it.
    public DialogBuildUtils setLeftButton(String text, View.OnClickListener l, boolean dismissOnClick) {
        hasLeft = true;
        leftText = text;
        leftListener = l;
        leftDismiss = dismissOnClick;
        return this;
    }

    /**
     * The right button always dismisses the dialog after its listener runs.
     */
    public DialogBuildUtils setRigthButton(String text, View.OnClickListener l) {
        hasRight = true;
        rightText = text;
        rightListener = l;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        // This has to come before setContentView, because Android rejects window features
        // requested after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLOR_BG);
        bg.setCornerRadius(UIUtil.i(20));
        root.setBackgroundDrawable(bg);
        int pad = SIZE_PADDING;

        if (title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(SIZE_TEXT_BIG);
            tvTitle.setTextColor(COLOR_TEXT_DEEP);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(pad, pad, pad, 0);
            root.addView(tvTitle, -1, -2);
        }

        LinearLayout body = new LinearLayout(context);
        body.setGravity(Gravity.CENTER);
        body.setPadding(pad, pad, pad, pad);
        // The spinner is added before the message, so it sits to the message's left in the
        // horizontal body row.
        if (style == DialogStyle.ProgressDialog) {
            ProgressBar pb = new ProgressBar(context);
            body.addView(pb, SIZE_ICON_SMALL, SIZE_ICON_SMALL);
        }
        if (message != null) {
            TextView tvMessage = new TextView(context);
            tvMessage.setText(message);
            tvMessage.setTextSize(SIZE_TEXT);
            tvMessage.setTextColor(COLOR_TEXT);
            // Only a left padding of half the padding is used, to separate the text from a spinner
            // before it.
            tvMessage.setPadding(pad / 2, 0, 0, 0);
            body.addView(tvMessage, -2, -2);
        }
        root.addView(body, -1, -2);

        // A ProgressDialog never gets buttons, even if button setters were called. A HintBtnDialog
        // with no buttons gets no separator line either.
        if (style == DialogStyle.HintBtnDialog && (hasLeft || hasRight)) {
            View line = new View(context);
            line.setBackgroundColor(COLOR_LINE);
            root.addView(line, -1, 1);
            LinearLayout buttons = new LinearLayout(context);
            if (hasLeft) {
                addButton(dialog, buttons, leftText, leftListener, leftDismiss, COLOR_MAIN);
            }
            // The vertical divider is added only between two buttons, so a single button fills the
            // whole bar.
            if (hasLeft && hasRight) {
                View divider = new View(context);
                divider.setBackgroundColor(COLOR_LINE);
                buttons.addView(divider, 1, -1);
            }
            if (hasRight) {
                addButton(dialog, buttons, rightText, rightListener, true, COLOR_TEXT_LIGHT);
            }
            root.addView(buttons, -1, SIZE_ITEM_SMALL_HIGHT);
        }

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of root show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is four fifths of the screen, for example 864 px on a 1080 px screen, and
            // the height wraps the content.
            window.setLayout(UIUtil.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private void addButton(final Dialog dialog, LinearLayout buttons, String text,
                           final View.OnClickListener l, final boolean dismiss, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(SIZE_TEXT);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_BG, COLOR_BG_PRESSED));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, so the dialog is still showing while it
                // runs; a null listener only dismisses.
                if (l != null) {
                    l.onClick(v);
                }
                // The isShowing check skips dismissal when the listener has already closed the
                // dialog.
                if (dismiss && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // A zero width with weight 1 splits the bar equally among the buttons.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1);
        buttons.addView(button, lp);
    }
}
