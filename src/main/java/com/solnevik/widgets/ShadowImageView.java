/*
 * An ImageView that, while focused, draws a colored circle with a blurred shadow of the same color
 * and then draws the image again on top. The color comes from the image_shadow_color resource.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solnevik.calendar.R;

public class ShadowImageView extends ImageView {

    private int shadowColor = -1;

    public ShadowImageView(Context context) {
        super(context);
        initShadow(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShadow(context);

    }

    /**
     * Focusable so hasFocus in onDraw can turn the glow on.
     */
    protected void initShadow(Context context) {
        shadowColor = context.getResources().getColor(R.color.image_shadow_color);
        setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 25;
        // The blur radius is 25px, or the left padding if that is smaller, e.g. padding 10 gives
        // radius 10.
        if (getPaddingLeft() < 25) {
            radius = getPaddingLeft();
        }

        super.onDraw(canvas);
        if (hasFocus()) {
            Paint paint = new Paint();
            paint.setColor(shadowColor);
            paint.setShadowLayer(radius, 0, 0, shadowColor);
            // Software rendering, because hardware acceleration does not draw shadow layers on
            // shapes.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The circle is centered at (width / 2, width / 2), with radius half the width minus
            // the left padding.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, (getWidth() / 2) - getPaddingLeft(), paint);
            // The image is drawn again so it sits above the circle and its shadow.
            super.onDraw(canvas);
        }

    }

}
