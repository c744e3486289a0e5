package com.solnevik.calendar.tv.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the focus frame that the focusable lists and grids share.
 */
public class SelectDrawUtil {

    private static final SelectDrawUtil instance = new SelectDrawUtil();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private SelectDrawUtil() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(255, 170, 0));
    }

    public static SelectDrawUtil getInstance() {
        return instance;
    }

    /**
     * Frames rect; when a view is given, the frame grows with the view's scale around the rect's centre.
     */
    public void draw(Canvas canvas, Rect rect, View view) {
        RectF frame = new RectF(rect);
        if (view != null) {
            float dx = rect.width() * (view.getScaleX() - 1) / 2;
            float dy = rect.height() * (view.getScaleY() - 1) / 2;
            frame.inset(-dx, -dy);
        }
        canvas.drawRect(frame, paint);
    }
}
