// Stand-in for the zthdev CircleFlowIndicator: a row of dots under a ViewFlow, the current page's
// dot filled.
package com.zthdev.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;
    private int circleCount = 0;
    private int width = 0;
    private int current = 0;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.GRAY);
    }

    /**
     * Lays count dots out across width pixels.
     */
    public void setCircleCount(int width, int count) {
        this.width = width;
        this.circleCount = count;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        current = position;
        invalidate();
    }

    private int count() {
        // The pages shown now, once the indicator follows a ViewFlow with data.
        if (viewFlow != null && viewFlow.getAdapter() != null) {
            return viewFlow.getAdapter().getCount();
        }
        return circleCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(width > 0 ? width : getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = resolveSize((int) (radius * 4) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count <= 0) {
            return;
        }
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
