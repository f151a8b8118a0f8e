/*
 * Builds one white list row from top to bottom: a gray header text, a single-line title that
 * ellipsizes at its end, a row with a clock icon and time text, and a divider. An arrow icon on
 * the right spans the title and time rows. Whoever binds the row fills the public title, tleft and
 * time fields, and showTiltle toggles the header's visibility.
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

public class B_BaojieItem extends BaseRelativeLayout {

    public TextView title;
    public TextView tleft, time;

    public B_BaojieItem(Context context) {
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

    public void showTiltle(boolean is) {
        setVisibility(title, is);
    }

    @Override
    protected void initViews() {
        setBackgroundColor(Color.WHITE);
        // initTitle must run first, because layoutAll is anchored below title, layout below
        // layoutAll, and the divider below layout.
        initTitle();

        RelativeLayout layoutAll = new RelativeLayout(getContext());
        setBelow(title, layoutAll);
        addView(this, layoutAll, -1, -2);
        layoutAll.setPadding(SIZE_PADDING, SIZE_PADDING / 2, SIZE_PADDING, SIZE_PADDING / 2);
        LinearLayout layout = new LinearLayout(getContext());
        setBelow(layoutAll, layout);
        addView(this, layout, -1, -2);
        layout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, SIZE_PADDING / 2);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        View view = new View(getContext());
        view.setBackgroundColor(COLOR_LINE_DEEP);
        setBelow(layout, view);
        addView(this, view, -1, 1);
        tleft = new TextView(getContext());
        ts(tleft, SIZE_TEXT);
        tc(tleft, COLOR_TEXT_DEEP);
        // The title is kept to one line and truncated with an ellipsis at the end, so long text
        // never pushes the time row down.
        tleft.setSingleLine();
        tleft.setEllipsize(TextUtils.TruncateAt.END);
        setRightMarginR(tleft);
        addView(layoutAll, tleft, -1, -2);

        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.time_clock);
        addView(layout, iv, i(36), i(36));
        time = new TextView(getContext());
        ts(time, SIZE_TEXT_SMALL);
        tc(time, COLOR_TEXT_LIGHT);
        setLeftMarginL(time, SIZE_PADDING / 2);
        addView(layout, time, -2, -2);

        // The arrow container is top-aligned with layoutAll and bottom-aligned with layout, so its
        // centered arrow sits at the right edge, vertically centered across both rows.
        LinearLayout arrowlayout = new LinearLayout(getContext());
        addView(this, arrowlayout, -2, -2);
        setRightAlignParentR(arrowlayout);
        arrowlayout.setGravity(Gravity.CENTER);
        setTopAlign(layoutAll, arrowlayout);
        setBottomAlign(layout, arrowlayout);
        iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(R.drawable.icon_jiantou);
        setRightMarginL(iv, i(36));
        addView(arrowlayout, iv, i(36), i(36));
    }
}
