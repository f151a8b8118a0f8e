// Stand-in for the zthdev PullRefreshView: a vertical layout whose content refreshes when it is
// pulled down from its top.
package com.zthdev.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullRefreshView extends LinearLayout {

    public interface OnPullRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private final int pullDistance;
    private OnPullRefreshListener listener;
    private boolean refreshing = false;
    // y of the finger going down while the content is at its top, or -1
    private float downY = -1;

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        pullDistance = (int) (60 * density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(GONE);
        // The header comes first; the layout's own children are added after it.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh that a pull started; the header hides again.
     */
    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = !refreshing && contentAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0) {
                    float pulled = ev.getY() - downY;
                    header.setText(pulled >= pullDistance ? "松开刷新" : "下拉刷新");
                    header.setVisibility(pulled > 0 ? VISIBLE : GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY >= pullDistance) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    header.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    header.setVisibility(GONE);
                }
                downY = -1;
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Keep the gesture even when no child takes it, so the pull can be seen to its end.
        return handled || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && downY >= 0);
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child.getVisibility() == VISIBLE) {
                return !child.canScrollVertically(-1);
            }
        }
        return true;
    }
}
