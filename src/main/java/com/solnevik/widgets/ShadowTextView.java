/*
 * A TextView that draws its text once with no shadow and, while focused, draws it four more times
 * with a shadow shifted 2 pixels right, left, down and up, giving a glow around the text. Every
 * constructor calls init, which reads the glow color from resources and makes the view focusable
 * so focus can turn the glow on.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solnevik.calendar.R;

public class ShadowTextView extends TextView {
    private int shadowColor = Color.WHITE;

    public ShadowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowTextView(Context context) {
        super(context);
        init(context);
    }


    protected void init(Context context) {
        shadowColor = context.getResources().getColor(
                R.color.appwidget_shadow_color);
        setFocusable(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Shadow radius is half the text size, capped at 25
        float radius = getTextSize() / 2;
        radius = radius > 25 ? 25 : radius;
        // Clears the shadow left by the last pass of the previous draw, so the base pass always
        // draws plain text.
        getPaint().setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        super.onDraw(canvas);
        if (hasFocus()) {
            getPaint().setShadowLayer(radius, 2f, 0f, shadowColor);
            super.onDraw(canvas);
            getPaint().setShadowLayer(radius, -2f, 0f, shadowColor);
            super.onDraw(canvas);

            getPaint().setShadowLayer(radius, 0f, 2f, shadowColor);
            super.onDraw(canvas);
            getPaint().setShadowLayer(radius, 0f, -2f, shadowColor);
            super.onDraw(canvas);
        }

    }
}
