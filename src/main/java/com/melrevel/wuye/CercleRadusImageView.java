/*
 * Clips the image's drawing to a rounded rectangle the size of the view, so the picture shows with
 * curved corners. The path and rect are reused, and each onDraw rebuilds them from the view's
 * current size.
 */
package com.melrevel.wuye;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrevel.wuye.ui.UIUtil;

/**
 * Picture thumbnail with rounded corners.
 */
public class CercleRadusImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CercleRadusImageView(Context context) {
        super(context);
    }

    public CercleRadusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The same radius serves both axes, so each corner is a circular arc.
        float radius = UIUtil.i(15);
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring after super.onDraw limits the clip to the image, so
        // later drawing on the canvas is not cut off.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
