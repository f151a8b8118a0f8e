/*
 * Builds a list row in code: a name label at the top left, a 1-pixel full-width line under it and
 * an arrow icon on the right, centred vertically. Callers fill in the text through the public name
 * field.
 */
package com.melrevel.wuye.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.silinkeji.wuguan.R;

public class CommunityItem extends BaseRelativeLayout {
    public TextView name;
    View line;

    public CommunityItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        int padding = SIZE_PADDING;
        setBackgroundResource(R.drawable.labrary_ds_bg);

        name = new TextView(getContext());
        tc(name, COLOR_TEXT);
        ts(name, SIZE_TEXT);
        addView(this, name, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTopMarginR(name, padding);
        setLRMarginR(name, padding);

        line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE_DEEP);
        addView(this, line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // setBelow works after addView because it edits the params the line was added with; name
        // already got its id when it was added.
        setBelow(name, line);
        setTopMarginR(line, padding);

        ImageView iv = new ImageView(getContext());
        addView(this, iv, i(36), i(36));
        // Right alignment and vertical centring are both rules on the same params, so the icon
        // sits at the right edge halfway down the row.
        setRightAlignParentR(iv);
        setCenterVerticalR(iv);
        setLRMarginR(iv, padding);
        iv.setImageResource(R.drawable.icon_jiantou);
    }
}
