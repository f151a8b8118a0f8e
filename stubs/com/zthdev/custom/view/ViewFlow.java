// Stand-in for the zthdev ViewFlow: a horizontal pager over an Adapter that shows one page at a
// time and switches to the next or previous page on a swipe.
package com.zthdev.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int current = -1;
    private View currentView;
    // pages already built, kept while they are within sideBuffer of the current page
    private final SparseArray<View> pages = new SparseArray<>();
    private int sideBuffer = 2;
    private ViewSwitchListener listener;
    private FlowIndicator indicator;
    private final int touchSlop;
    private final int swipeDistance;
    private float downX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuild the shown page from the new data, without a switch event.
            pages.clear();
            show(current, false);
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipeDistance = (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        pages.clear();
        current = -1;
        currentView = null;
        removeAllViewsInLayout();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            if (adapter.getCount() > 0) {
                setSelection(0);
            }
        }
        requestLayout();
    }

    /** Pages kept built on each side of the current one. */
    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    /** Period of the automatic page flow; the stand-in has none (the app never starts it). */
    public void setTimeSpan(long timeSpan) {
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    /**
     * Shows the page at position (kept within the adapter's range) and reports the switch.
     */
    @Override
    public void setSelection(int position) {
        show(position, true);
    }

    private void show(int position, boolean notify) {
        int count = adapter == null ? 0 : adapter.getCount();
        removeAllViewsInLayout();
        if (count == 0) {
            current = -1;
            currentView = null;
            invalidate();
            return;
        }
        current = Math.max(0, Math.min(position, count - 1));
        View page = pages.get(current);
        if (page == null) {
            page = adapter.getView(current, null, this);
            pages.put(current, page);
        }
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (Math.abs(pages.keyAt(i) - current) > sideBuffer) {
                pages.removeAt(i);
            }
        }
        currentView = page;
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        ViewGroup.LayoutParams lp = page.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(page, 0, lp, true);
        requestLayout();
        invalidate();
        if (notify) {
            if (indicator != null) {
                indicator.onSwitched(page, current);
            }
            if (listener != null) {
                listener.onSwitched(page, current);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move is a swipe: take it from the page.
                return Math.abs(ev.getX() - downX) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                int count = adapter == null ? 0 : adapter.getCount();
                if (dx <= -swipeDistance && current < count - 1) {
                    setSelection(current + 1);
                } else if (dx >= swipeDistance && current > 0) {
                    setSelection(current - 1);
                }
                return true;
            default:
                return true;
        }
    }
}
