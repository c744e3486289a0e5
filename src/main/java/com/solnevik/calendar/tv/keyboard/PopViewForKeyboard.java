/*
 * Shows a round picker for one keyboard key. Up to four characters are placed left, top, right and
 * in the centre, with a cancel label at the bottom. KeyBoardView calls setKey and then shows the
 * view in a popup. Each D-pad press is mapped to a code, and the pressed sector and label are
 * highlighted. After a delay the code goes to the OnKeyBack listener, which closes the popup.
 * pressedCode and confirmed carry the press from key handling into onDraw until resetValue clears
 * them.
 */
package com.solnevik.calendar.tv.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.inputmethodservice.Keyboard;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.Util;
import com.solnevik.calendar.tv.weather.Render;

public class PopViewForKeyboard extends View {
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint shadowPaint;
    private TextPaint textPaint;
    private Keyboard.Key key = null;
    /**
     * Slot order is left, up, right, centre, matching both onEventHandle and drawLabels.
     */
    private int[] codes = new int[4];
    /**
     * Result of the latest press. It defaults to -10, which KeyUtil ignores.
     */
    private int pendingResult;
    private float smallTextSize = Util.dimen2Px(getResources(), R.dimen.px28);
    private float largeTextSize = Util.dimen2Px(getResources(),R.dimen.px46);
    private OnKeyBack keyBackListener = null;
    /**
     * 1000 is the "no press" value. The draw methods add no highlight while it is set.
     */
    private int pressedCode = 1000;
    private int ringColor = 0xFFD13B41;
    private int strokeColor = 0xFFECE3DF;
    private int fillColor = 0xFFFEFAF8;
    private int labelColor = 0xFF333333;
    private int cancelColor = 0xFF999999;
    /**
     * Set during drawing when the centre was pressed, so that the inner circle is filled with the
     * ring colour.
     */
    private boolean confirmed =false;
    private int innerRadius = (int) Util.dimen2Px(getResources(), R.dimen.px40);
    /**
     * Distance from the centre to the left, top, right and bottom labels.
     */
    private int labelOffset = (int)Util.dimen2Px(getResources(),R.dimen.px72);

    public PopViewForKeyboard(Context context,OnKeyBack listener) {
        super(context, null);
        this.keyBackListener = listener;
        // These 10px paddings are what KeyBoardView adds to px210 when it centres the popup.
        setPadding(10,10,10,10);
        initPaints();
        setFocusable(true);
        final ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        valueAnimator.setIntValues();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
    }

    private void initPaints() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.GRAY);
        shadowPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        onEventHandle(keyCode);
        return true;
    }

    /**
     * Clears the press state so that the next popup opens without a highlight.
     */
    public void resetValue(){
        confirmed =false;
        pendingResult = 0;
        pressedCode = 1000;
    }
    interface OnKeyBack{
        void backKey(int key);
    }

    public void onEventHandle(int keyCode) {
        // Down and Back keep -10, so the bottom cancel option sends a code the keyboard ignores.
        pendingResult = -10;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                pendingResult = codes[0];
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                pendingResult = codes[3];
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                pendingResult = codes[1];
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                pendingResult = codes[2];
                break;

            case KeyEvent.KEYCODE_BACK:
                break;

        }
        // The raw key code, not the result, selects which sector and label onDraw highlights.
        pressedCode = keyCode;
        postInvalidate();
        // The 300ms delay leaves the pressed highlight visible before the listener dismisses the
        // popup. State is reset only when a listener exists. Each press sends its own result.
        final int result = pendingResult;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyBackListener!=null){
                    keyBackListener.backKey(result);
                    resetValue();
                }
            }
        }, 300);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is square: px210 plus padding on each axis, whatever the parent offers.
        int specWidth = (int) (Util.dimen2Px(getResources(),R.dimen.px210) + getPaddingLeft() + getPaddingRight());
        int specHeight = (int) (Util.dimen2Px(getResources(),R.dimen.px210) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(specWidth, specHeight);
    }


    public void setKey(Keyboard.Key key) {
        this.key = key;
        // A 4-code key fills all slots. A 3-code key leaves the up slot at 0 and puts its codes
        // left, right and centre. Other lengths keep the previous codes.
        if (key.codes.length == 4) {
            // copy so that filling in a later 3-code key does not overwrite this key's codes
            this.codes = key.codes.clone();
        } else if (key.codes.length == 3) {
            codes[0] = key.codes[0];
            codes[1] = 0;
            codes[2] = key.codes[1];
            codes[3] = key.codes[2];
        }
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer circle's radius is half the content width, so it touches the padding edges.
        drawCircle(canvas, strokeColor, fillColor, (getWidth()-getPaddingLeft()-getPaddingRight())/2);
        // Draw order matters: sector, then dividers, then inner circle, then labels, so each layer
        // covers the previous one.
        drawArcHighlight(canvas);
        drawCrossLines(canvas);
        // drawArcHighlight sets confirmed before this check, so a centre press fills the inner
        // circle in the same frame.
        if (confirmed){
            drawCircle(canvas,ringColor,ringColor,innerRadius);
        }else {
            drawCircle(canvas,ringColor,fillColor,innerRadius);
        }
        drawLabels(canvas);
    }


    private void drawLabels(Canvas canvas) {
        textPaint.setColor(labelColor);
        textPaint.setTextSize(largeTextSize);
        // Codes are drawn as single characters, so a 0 in the up slot draws the null character.
        Render.renderTextByCenter(canvas, String.valueOf((char)codes[0]), getWidth()/2-labelOffset , getHeight()/2, textPaint);
        Render.renderTextByCenter(canvas, String.valueOf((char)codes[1]), getWidth()/2, getHeight()/2-labelOffset , textPaint);
        Render.renderTextByCenter(canvas, String.valueOf((char)codes[2]), getWidth()/2+labelOffset, getHeight()/2, textPaint);
        Render.renderTextByCenter(canvas, String.valueOf((char)codes[3]), getWidth()/2, getHeight()/2, textPaint);
        textPaint.setColor(cancelColor);
        textPaint.setTextSize(smallTextSize);
        // The cancel label is smaller and grey. It has no code of its own and is reached with
        // Down.
        Render.renderTextByCenter(canvas, "取消", getWidth()/2, getHeight()/2+labelOffset, textPaint);
        // The pressed option is redrawn in white over its normal label, on top of the red sector.
        if (pressedCode!=1000){
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(largeTextSize);
            switch (pressedCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Render.renderTextByCenter(canvas, String.valueOf((char)codes[0]), getWidth()/2-labelOffset , getHeight()/2, textPaint);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    Render.renderTextByCenter(canvas, String.valueOf((char)codes[3]), getWidth()/2, getHeight()/2, textPaint);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    Render.renderTextByCenter(canvas, String.valueOf((char)codes[1]), getWidth()/2, getHeight()/2-labelOffset , textPaint);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Render.renderTextByCenter(canvas, String.valueOf((char)codes[2]), getWidth()/2+labelOffset, getHeight()/2, textPaint);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    textPaint.setTextSize(smallTextSize);
                    Render.renderTextByCenter(canvas, "取消", getWidth()/2, getHeight()/2+labelOffset, textPaint);
                    break;
            }
        }


    }

    private void drawCrossLines(Canvas canvas) {
        strokePaint.setColor(strokeColor);
            // Two lines rotated ±45° about the centre divide the circle into the four direction
            // sectors.
            canvas.save();
            canvas.rotate(45,getWidth()/2,getHeight()/2);
            canvas.drawLine(getPaddingLeft(), getHeight()/2, getWidth() - getPaddingRight(), getHeight()/2, strokePaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(-45,getWidth()/2,getHeight()/2);
            canvas.drawLine(getPaddingLeft(), getHeight()/2, getWidth() - getPaddingRight(), getHeight()/2, strokePaint);
            canvas.restore();
    }

    private void drawArcHighlight(Canvas canvas) {
        if (pressedCode!=1000){
            int degrees;
            // drawArc angles run clockwise from 3 o'clock, so 135–225 covers the left, 225–315 the
            // top, -45–45 the right and 45–135 the bottom sector.
            switch (pressedCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    degrees = 135;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // A centre press draws no sector and only marks the inner circle to be filled.
                    confirmed = true;
                    return;
                case KeyEvent.KEYCODE_DPAD_UP:
                    degrees = 225;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    degrees = -45;
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    degrees = 45;
                    break;
                default:
                    degrees = 45;
                    break;
            }
            fillPaint.setColor(ringColor);
            // A 90° pie slice of the outer circle, including the centre, filled with the ring
            // colour.
            canvas.drawArc(new RectF(getPaddingLeft(),getPaddingTop(),getWidth()-getPaddingRight(),getHeight()-getPaddingBottom()),
                    degrees,90,true,fillPaint);
        }

    }

    /**
     * Fills and then strokes a circle at the view centre, so the outline stays visible over the
     * fill.
     */
    private void drawCircle(Canvas canvas,int strokeColor,int fillColor,int radius) {
        fillPaint.setColor(fillColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
        strokePaint.setColor(strokeColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
    }

}
