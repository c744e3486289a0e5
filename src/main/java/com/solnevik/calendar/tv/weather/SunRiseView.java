/*
 * Draws a half-circle sun path from sunrise on the left to sunset on the right, with the two times
 * under its ends and, during daylight, the time left until sunset and a sun icon. bindData turns
 * the HH:mm strings into minutes, compares them with the current clock and sets maxAngle to the
 * share of daylight passed, as 0 to 180 degrees. onMeasure fixes the arc's center and radius.
 * onDraw then paints the arc split at sunAngle and, while sunAngle is below maxAngle, adds one
 * degree and invalidates again, so the sun climbs to its place frame by frame.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.Util;
import com.solnevik.core.date.JCalendar;

public class SunRiseView extends View {
    private static final String TAG ="SunRiseView";
    private Paint strokePaint;//圆弧画笔
    private Paint fillPaint;//填充画笔
    private Paint textPaint;//文本画笔
    private Paint bitmapPaint;//bitmap
    private DashPathEffect dashEffect;//虚线
    private RectF arcRect;//矩形
    /**
     * Refreshed with updateTime in each bindData call, just before its hour and minutes are read.
     */
    JCalendar calendar = JCalendar.getInstance();

    private float textSize = Util.dimen2Px(getResources(), R.dimen.px30);//文本大小
    private float iconX = Util.dimen2Px(getResources(), R.dimen.px32);//bitmap的左起点
    /**
     * centerX, centerY and arcRadius are set in onMeasure and fix the half circle that every draw
     * call uses.
     */
    private int radius, centerX, centerY, arcRadius;//半径及圆心的位置
    private int activeColor = 0xFFFFA800, dimColor = 0xFF3FC6FC, textColor = 0xFF666666;//激活颜色暗色及文字颜色
    private int minHeight = (int) Util.dimen2Px(getResources(), R.dimen.px300);//最小高度
    /**
     * Measured height; onMeasure keeps it at least minHeight.
     */
    private int height = minHeight;
    private String sunriseText = "06:00", sunsetText = "18:00";//日出和日落时间
    private String remainingText = "离日落还有0小时0分";//距日落的剩余时间
    /**
     * sunAngle is the angle the sun has reached so far, which onDraw raises by one degree per
     * frame up to maxAngle; 0 marks an animation that has not moved yet.
     */
    private float sunAngle = 0, dotRadius = Util.dimen2Px(getResources(), R.dimen.px8);//当前角度
    private boolean inDaylight;//是否处于日出到日落之间
    private Bitmap sunBitmap = null,horizonBitmap=null;
    /**
     * Target angle set by bindData: the share of daylight already passed times 180, or 180 outside
     * daylight.
     */
    private float maxAngle = 0;
    public SunRiseView(Context context) {
        this(context,null);
    }

    public SunRiseView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SunRiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        loadBitmaps();
    }
    /**
     * Both bitmaps come from WeatherImageManager; onDraw skips horizonBitmap when it is null or
     * recycled.
     */
    private void loadBitmaps(){
        //从缓存中获取bitmap
        sunBitmap = WeatherImageManager.getIns().sunIcon;
        horizonBitmap = WeatherImageManager.getIns().weatherBg;
    }

    private void initPaints() {
        textPaint = new TextPaint();
        bitmapPaint = new Paint();
        //圆弧画笔
        strokePaint = new Paint();
        //圆点画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        configurePaints();
        //虚线：实线及空白区域的长度
        dashEffect = new DashPathEffect(new float[] { Util.dimen2Px(getResources(), R.dimen.px16), Util.dimen2Px(getResources(), R.dimen.px10) }, 1);
    }

    private void configurePaints() {
        textPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(3);
    }

    /**
     * Empty sunrise or sunset strings fall back to 06:00 and 18:00 and are stored as the labels; a
     * null detail or sun keeps every previous value.
     */
    public void bindData(WeatherData.WeatherDetail detail) {
        if (detail != null && detail.sun != null) {
            if (detail != null) {
                String sr = TextUtils.isEmpty(detail.sun.sr) ? "06:00" : detail.sun.sr;
                String ss = TextUtils.isEmpty(detail.sun.ss) ? "18:00" : detail.sun.ss;
                sunriseText = sr;
                sunsetText = ss;
                bindData(sr,ss);
            }
        }
    }

    //时间和分钟转变为分钟
    public void bindData(String sunrise, String sunset) {
        // This overload computes only the angles and remaining time; it leaves the sunriseText and
        // sunsetText labels unchanged.
        float sunriseTime = NewWeatherManager.sun2Date(sunrise);
        float sunsetTime = NewWeatherManager.sun2Date(sunset);
        calendar.updateTime();
        // Example: sunrise 06:00 is 360 and sunset 18:00 is 1080, so the span is 720; at 12:00
        // elapsed is 360.
        float daylightSpan =  Math.abs(sunsetTime - sunriseTime);
        // Minutes since sunrise by the clock; the value is negative before sunrise and above
        // daylightSpan after sunset, and both cases take the else branch.
        float elapsed =  calendar.getHour()*60+calendar.getMinutes()-sunriseTime;


        if (elapsed>=0&&elapsed<=daylightSpan){
            inDaylight = true;
            // At 12:00 with 06:00 to 18:00, 720 − 360 = 360 minutes remain, shown as 6 hours 0
            // minutes, and maxAngle is 360 / 720 × 180 = 90.
            remainingText = String.format("离日落还有%s小时%s分", (int) ((daylightSpan-elapsed) / 60), (int) ((daylightSpan-elapsed) % 60));
            //已经过去的时间占总时间的比值换算成角度
            maxAngle = elapsed/daylightSpan*180;
            //动画已开始过则从头重新开始
            if (sunAngle != 0) {
                // When sunAngle is still 0 nothing is reset, because onDraw already climbs from 0.
                // A value left at 180 by an earlier night call is reset here so the sun moves up
                // again.
                sunAngle = 0;
                startAnimation();
            }
        }else {
            inDaylight = false;
            //直接显示动画的结果
            maxAngle = 180;
            sunAngle = 180;
            invalidateView();
        }
    }

    /**
     * Does nothing once sunAngle has reached maxAngle; otherwise it only posts a redraw, which may
     * be called from any thread, and onDraw does the stepping.
     */
    public void startAnimation() {
        if (sunAngle >= maxAngle)
            return;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width =  MeasureSpec.getSize(widthMeasureSpec);
        // Height never goes below minHeight, whatever the spec's size or mode; width is taken as
        // given.
        this.height = Math.max(height, minHeight);
        this.centerX = width / 2;
        float dY = Util.dimen2Px(getResources(), R.dimen.px39);
        // centerY sits dY above the bottom, leaving room for the time labels under the arc ends.
        this.centerY = (int) (this.height - dY);
        // The radius is the smaller of half the width minus the px100 margin and centerY − dY, so
        // the arc fits both across and above the center.
        this.arcRadius = (int) Math.min((width - Util.dimen2Px(getResources(), R.dimen.px100)) / 2f, centerY - dY);
        this.arcRect = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
        // Redraw so the next frame uses the new center and radius.
        invalidateView();
        setMeasuredDimension(width, this.height);
    }

    private void invalidateView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置默认颜色
        strokePaint.setColor(dimColor);
        fillPaint.setColor(dimColor);

        // The horizon image sits with its bottom edge on centerY, starting iconX from the left.
        if (horizonBitmap!=null &&!horizonBitmap.isRecycled())
            canvas.drawBitmap(horizonBitmap, iconX, centerY - horizonBitmap.getHeight(), bitmapPaint);

        // The dash pattern stays on strokePaint for both arcs.
        strokePaint.setPathEffect(dashEffect);
        //未走过的部分，从右边0度开始画
        canvas.drawArc(arcRect, 0, sunAngle - 180, false, strokePaint);
        //右边的圆点
        canvas.drawCircle(centerX + arcRadius, centerY, dotRadius, fillPaint);


        //处于白天时，已走过的部分使用激活颜色
        if(inDaylight){
            // Outside daylight sunAngle is 180, so the unpassed arc sweeps 0 and the passed arc
            // covers the whole half in the dim color.
            strokePaint.setColor(activeColor);
            fillPaint.setColor(activeColor);
        }

        //已走过的部分，从左边180度开始画
        canvas.drawArc(arcRect, 180, sunAngle, false, strokePaint);
        //左边的圆点
        canvas.drawCircle(centerX - arcRadius, centerY, dotRadius, fillPaint);

        // draw labels
        if(inDaylight){
            // The remaining-time text is centered horizontally, halfway between the center and the
            // top of the arc.
            canvas.drawText(remainingText, centerX - textPaint.measureText(remainingText) / 2,
                    centerY - arcRadius / 2, textPaint);
        }
        // Each time label is centered under its end of the arc, one text size below the center
        // line.
        canvas.drawText(sunriseText, centerX - arcRadius - textPaint.measureText(sunriseText) / 2, centerY + textSize, textPaint);
        canvas.drawText(sunsetText, centerX + arcRadius - textPaint.measureText(sunsetText) / 2, centerY + textSize, textPaint);

        if(inDaylight){
            // The sun is drawn at the left end and then rotated clockwise about the center by
            // sunAngle, so at 90 it sits at the top. save and restore keep the rotation off later
            // drawing.
            canvas.save();
            //绕圆心旋转当前角度
            canvas.rotate(sunAngle, centerX, centerY);
            //在圆弧左端画太阳
            canvas.drawBitmap(sunBitmap, centerX - arcRadius - sunBitmap.getWidth() / 2,
                    centerY - sunBitmap.getHeight() / 2, bitmapPaint);
            //恢复画布
            canvas.restore();

            // One degree per frame: a maxAngle of 89.5 stops at 90 after 90 redraws, and each
            // invalidate schedules the next step.
            if (sunAngle < maxAngle) {
                sunAngle = sunAngle + 1;
                invalidate();
            }
        }
    }




}
