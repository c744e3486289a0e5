/*
 * Image view whose height is always derived from its measured width by a width:height ratio, 16:9
 * unless set. Unless the layout gives a scale type, it uses a matrix that scales the image to fill
 * the view. updateMatrix recomputes that matrix when a bitmap is set, when the frame is set and
 * when the size changes. An optional refreshView is shown while there is no image and hidden once
 * one is drawn.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solnevik.calendar.tv.R;

public class RatioImageView extends ImageView {

    private View refreshView;

    public void setRefreshView(View refreshView) {
        this.refreshView = refreshView;
    }

    /**
     * Ratio width
     */

    private float ratioWidth;
    private float ratioHeight;

    public RatioImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RatioImageView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initAttributes(context, attributes);
    }

    public RatioImageView(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        initAttributes(context, attributes);
    }

    private void initAttributes(Context context, AttributeSet attributes) {
        TypedArray typedArray = context.obtainStyledAttributes(attributes, R.styleable.RatioImageView);
        // Ratios read from XML are integers; setRatio also accepts fractional values.
        ratioWidth = typedArray.getInteger(R.styleable.RatioImageView_ratioW, 16);
        ratioHeight = typedArray.getInteger(R.styleable.RatioImageView_ratioH, 9);
        typedArray.recycle();

        if (attributes == null || attributes.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            this.setScaleType(ScaleType.MATRIX);
        }

    }

    public void setRatio(float ratioWidth, float ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateMatrix();
    }

    private void updateMatrix() {
        if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
            return;
        }
        if (matrix == null) {
            matrix = new Matrix();
        }
        float dx = 0;
        float scale;
        // Compares aspect ratios by cross-multiplying. An image wider than the content area is
        // scaled to its height and centred horizontally, so both sides are cut: a 400x100 image in
        // a 1600x900 area gets scale 9, becomes 3600 wide and shifts by -1000. Otherwise it is
        // scaled to the width and kept at the top, so a 100x100 image gets scale 16 and its lower
        // part is cut.
        if (((float) getDrawable().getIntrinsicWidth() * (getHeight() - getPaddingTop() - getPaddingBottom())) > ((float) (getWidth() - getPaddingLeft() - getPaddingRight()) * getDrawable()
                .getIntrinsicHeight())) {
            scale = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) getDrawable().getIntrinsicHeight();
            dx = ((getWidth() - getPaddingLeft() - getPaddingRight()) - getDrawable().getIntrinsicWidth() * scale) * 0.5f;
        } else {
            scale = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) getDrawable().getIntrinsicWidth();
        }
        matrix.setScale(scale, scale);
        if (dx != 0) {
            matrix.postTranslate(dx, 0);
        }
        setImageMatrix(matrix);
    }

    @Override
    protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom) {
        // Runs before the frame changes, so it uses the old size; when the size does change,
        // onSizeChanged recomputes the matrix with the new one.
        updateMatrix();
        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0) updateMatrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int imageWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The width comes from the spec whatever its mode; at 1600 wide and 16:9, the height is
        // 900.
        int imageHeight = Math.round((imageWidth / ratioWidth * ratioHeight));
        setMeasuredDimension(imageWidth, imageHeight);
    }

    Matrix matrix;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (refreshView != null) {
            refreshView.setVisibility(getDrawable() == null ? VISIBLE : INVISIBLE);
        }
    }
}
