// Stand-in for the zthdev ZDevListView: a ListView with one footer row that shows the load state.
package com.zthdev.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

public class ZDevListView extends ListView {

    private final TextView footer;
    private final int footerPadding;

    public ZDevListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerPadding = (int) (12 * getResources().getDisplayMetrics().density);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // The footer is one more row after the data (not clickable).
        addFooterView(footer, null, false);
        finishedLoad("");
    }

    /**
     * Shows msg (such as "加载已完成") in the footer; an empty msg leaves the footer flat.
     */
    public void finishedLoad(String msg) {
        footer.setText(msg);
        if (TextUtils.isEmpty(msg)) {
            footer.setPadding(0, 0, 0, 0);
            footer.setHeight(0);
        } else {
            footer.setPadding(0, footerPadding, 0, footerPadding);
            footer.setMinHeight(0);
            footer.setMaxHeight(Integer.MAX_VALUE);
        }
    }
}
