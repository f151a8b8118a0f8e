package com.melrevel.wuye.baoixu_tianyueheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.melrevel.wuye.ui.RoundImageView;

/**
 * The red "new message" dot of a tab: the picture clipped to an oval, or a red oval when the
 * view has no picture.
 */
public class ZQImageViewRoundOval extends RoundImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            canvas.drawOval(0, 0, getWidth(), getHeight(), paint);
        } else {
            super.onDraw(canvas);
        }
    }
}
