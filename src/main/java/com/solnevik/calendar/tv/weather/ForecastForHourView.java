/*
 * Draws an hourly forecast as up to seven columns, each with a time label at the top, a weather
 * icon at mid-height and the temperature at the bottom. bindData stores the sunrise and sunset
 * hours and the hourly entries, then starts iconLoader on a new thread, which decodes the icons
 * into the shared cache while holding the view's monitor. onDraw holds the same monitor and
 * decodes any icon still missing itself. The sunrise and sunset hours decide whether each hour
 * gets a day or a night icon.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ForecastForHourView extends View {


    protected static final String TAG = "FutureWeatherHour";
    /**
     * Column count, which also caps how many entries get icons and are drawn.
     */
    public final static int dayCount = 7;
    protected int columnWidth;
    protected Context context;
    protected TextPaint textPaint;
    protected Paint bitmapPaint;
    protected int viewWidth;// 总宽度
    protected ArrayList<WeatherData.WeatherDetail.FchBean> forecastList = new ArrayList<>(
            dayCount);

    /**
     * Baseline of the time row; onDraw adds 2 px to it.
     */
    protected int topTextY = (int) Util.dimen2Px(getResources(), R.dimen.px26); // 距离文字大小
    protected int textSize = (int) Util.dimen2Px(getResources(), R.dimen.px30); // 文字大小
    protected int textColor = 0xff666666;
    protected int iconSize;
    /**
     * Per-column width, used only when the parent passes an AT_MOST width spec.
     */
    protected int defaultColumnWidth = (int) Util.dimen2Px(getResources(), R.dimen.px100);

    /**
     * Keyed by icon name, shared by iconLoader and onDraw under the view's monitor. Entries are
     * never removed.
     */
    private HashMap<String, Bitmap> bitmapCache = null;
    private int maxHours = 7;
    /**
     * Whole hours from bindData. When both are -1, isDay treats every non-negative hour as night.
     */
    private int sunriseHour;
    private int sunsetHour;

    public ForecastForHourView(Context context) {
        this(context, null);
    }

    public ForecastForHourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForecastForHourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        bitmapCache = new HashMap<>();
        initPaints();
        loadAttributes(attrs);
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    /**
     * 获取属性
     *
     * @param attrs 属性
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.ForecastForHourView);
        // Icon size from the icon_size_hour attribute, defaulting to 20dp.
        iconSize = arr.getDimensionPixelSize(R.styleable.ForecastForHourView_icon_size_hour, Util.dp2Px(getResources(), 20));
        arr.recycle();
    }

    /**
     * 初始化画笔属性
     */
    protected void initPaints() {
        textPaint = new TextPaint();
        bitmapPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        bitmapPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    public ArrayList<WeatherData.WeatherDetail.FchBean> getList() {
        return forecastList;
    }

    /**
     * sun2Date returns minutes since midnight, so dividing by 60 stores whole hours, e.g. "06:45"
     * gives 405 and then 6. These hours are compared with the forecast hour in isDay. An empty or
     * unparsable time gives -100, stored as -1. The list is swapped under the view's lock, which
     * the icon loader and onDraw also hold.
     */
    public synchronized void bindData(final WeatherData.WeatherDetail weatherDetail) {
        if (weatherDetail == null || weatherDetail.fch == null) {
            return;
        }
        sunriseHour = (int) (NewWeatherManager.sun2Date(weatherDetail.sun.sr) / 60);// 日出时间
        sunsetHour = (int) (NewWeatherManager.sun2Date(weatherDetail.sun.ss) / 60);// 日落时间
        this.forecastList.clear();
        this.forecastList.addAll(weatherDetail.fch);
        // The loader waits on the lock that bindData still holds, so it reads the list only after
        // bindData returns.
        new Thread(iconLoader).start();
        scrollTo(0, 0);
    }

    Runnable iconLoader = new Runnable() {
        @Override
        public void run() {
            synchronized (ForecastForHourView.this) {
                // Integer.parseInt throws NumberFormatException on a non-numeric hour, which ends
                // this thread before postInvalidate.
                for (int i = 0; i < dayCount && i < forecastList.size(); i++) {
                    String iconName = NewWeatherManager.getInstance().getWeatherImageResourceName(forecastList.get(i).wt,
                            Integer.parseInt(forecastList.get(i).h), sunriseHour, sunsetHour);
                    loadBitmap(iconName);
                }
            }
            postInvalidate();
        }
    };

    // 测量宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        viewWidth = width;
        // For AT_MOST, a column width of 100 and padding of 20 on each side give a width of 740.
        if (mode == View.MeasureSpec.AT_MOST) {
            viewWidth = defaultColumnWidth * dayCount + getPaddingLeft() + getPaddingRight();
        }
        columnWidth = (viewWidth - getPaddingLeft() - getPaddingRight()) / dayCount;
        setMeasuredDimension(viewWidth, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first successful bindData.
        if (forecastList.isEmpty()) {
            return;
        }
        Bitmap bitmap = null;
        int size = forecastList.size() > dayCount ? dayCount : forecastList.size();
        WeatherData.WeatherDetail.FchBean data;
        for (int i = 0; i < size; i++) {
            data = forecastList.get(i);
            // A null entry stops drawing, leaving the later columns empty.
            if (data == null) {
                return;
            }
            // The first column is always labelled 现在 instead of its hour, e.g. the second entry
            // with h "14" shows 14时.
            String time = (i == 0 ? "现在" : data.h + "时");
            String temp = data.tm + "°";
            String iconName = NewWeatherManager.getInstance().getWeatherImageResourceName(data.wt, Integer.parseInt(forecastList.get(i).h), sunriseHour, sunsetHour);
            // If the loader has not finished or failed, the icon is decoded here on the UI thread.
            if (!bitmapCache.containsKey(iconName)) {
                loadBitmap(iconName);
            }
            bitmap = bitmapCache.get(iconName);
            if (bitmap != null) {
                // Centres the icon on the view's vertical middle.
                Render.renderBitmapAtCenter(canvas, bitmap, getPaddingLeft(), getHeight() / 2, columnWidth, i, bitmapPaint);
            }
            Render.renderTextAtCenter(canvas, time, getPaddingLeft(), topTextY + 2, columnWidth, i, textPaint);
            // The temperature baseline sits 2 px above the bottom edge.
            Render.renderTextAtCenter(canvas, temp, getPaddingLeft(), getHeight() - 2, columnWidth, i, textPaint);
        }
    }

    /**
     * 加载天气小图标
     *
     * @param iconName 图片名称
     */
    private void loadBitmap(String iconName) {
        if (!bitmapCache.containsKey(iconName)) {
            int resId = NewWeatherManager.getInstance().getWeatherImageResource(getResources(), iconName);
            Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
            if (b.getWidth() > iconSize) {
                b = Bitmap.createScaledBitmap(b, iconSize, iconSize, true);
            }
            bitmapCache.put(iconName, b);
        }
    }

}
