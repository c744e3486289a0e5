/*
 * Draws its text centred from its own onDraw. It skips setText and setTextSize calls that would
 * leave the view unchanged.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class WeatherTempView extends TextView {

    /**
     * -1 means the baseline has not been measured yet. It is computed from the font metrics on the
     * first draw and reused after that.
     */
    float baseline = -1;

    public WeatherTempView(Context context) {
        this(context, null);
    }

    public WeatherTempView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherTempView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        // Null, and text equal to the current text ignoring case, are both ignored.
        if (text != null && !text.equalsIgnoreCase(getText().toString())) {
            super.setText(text);
        }
    }

    @Override
    public void setTextSize(float size) {
        // size is in sp and getTextSize() in pixels, so the size is compared in pixels.
        if (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) != getTextSize())
            super.setTextSize(size);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the drawText below is the only text drawn. CENTER
        // alignment puts it at the horizontal middle.
        canvas.save();
        Paint paint = getPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getCurrentTextColor());
        if (baseline == -1) {
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            // With top -40, bottom 10, descent 8 and leading 0, the baseline is 10 + 40 - 8 = 42.
            // In a 100 px tall view the text is drawn at y = 42 + 29 = 71.
            baseline = fontMetrics.bottom - fontMetrics.top - fontMetrics.descent - fontMetrics.leading;
        }

        // 文字水平居中, 垂直方向居中于剩余高度
        canvas.drawText(getText().toString(), getWidth() / 2, baseline + (getHeight() - baseline) / 2.0F, paint);
        canvas.restore();
    }
}
