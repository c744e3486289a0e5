/*
 * Draws a seven-column daily forecast: for each day a weekday label, a date, a weather icon and a
 * description, then two line charts of the daily high and low temperatures with a shaded area
 * under each line. bindData copies the forecast and starts a worker thread that computes the
 * temperature ranges and then fills parallel label, icon and y-coordinate lists. onDraw draws only
 * after that thread sets dataReady, and both hold the view's monitor, so drawing never sees lists
 * half filled. onMeasure must run before drawing, because the column width it sets positions every
 * label, icon and chart point.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.SafeUtils;
import com.solnevik.calendar.tv.util.Util;
import com.solnevik.core.date.JCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ForecastForDayView extends View {

    /**
     * Number of equal columns the width is divided into, whether or not the forecast has that many
     * days.
     */
    public final static int dayCount = 7;
    protected Context context;
    protected Paint linePaint;
    protected int columnWidth;
    protected TextPaint textPaint;
    protected Paint bitmapPaint;
    protected Paint tempPaint;// 温度Paint
    protected int viewWidth;// 总宽度
    /**
     * Per-column width, used only when the parent passes an AT_MOST width spec.
     */
    protected int defaultWidth = (int) Util.dimen2Px(getResources(), R.dimen.px100);
    protected ArrayList<WeatherData.WeatherDetail.FcdBean> forecastList = new ArrayList<>();

    private Resources resources = getResources();
    /**
     * Taken off chartHeight before scaling, so the warmest point sits about this far below the top
     * of its chart, leaving room for the label drawn above it.
     */
    protected int chartPadding = (int) Util.dimen2Px(getResources(), R.dimen.px60);// 预留空间
    protected int textSize = (int) Util.dimen2Px(getResources(), R.dimen.px30); // 文字大小
    protected int tempTextSize = (int) Util.dimen2Px(getResources(), R.dimen.px24); // 文字大小
    protected int spacing = (int) Util.dimen2Px(getResources(), R.dimen.px10); // 图标和文字间距
    protected int smallSpacing = (int) Util.dimen2Px(getResources(), R.dimen.px12); // 文字间距
    protected int textColor = 0xff666666;
    protected int tempColor = 0xff999999;
    protected int iconSize;

    /**
     * 温度折线图配置
     */
    private Paint fillPaint;
    /**
     * Height of each of the two charts. Y values grow downward from the chart top, and the coldest
     * day of the range lands at this value.
     */
    private int chartHeight = (int) Util.dimen2Px(getResources(), R.dimen.px100);
    /**
     * Caps how many forecast entries become labels and chart points.
     */
    private int maxDays = 7;

    JCalendar calendar = JCalendar.getInstance();

    /**
     * Keyed by icon name. Filled by loadBitmap on the worker thread and read by
     * Render.renderBitmapList in onDraw. Entries are never removed.
     */
    private HashMap<String, Bitmap> bitmapCache = null;
    /**
     * Minimums and scales are written by getTemprange and read by addTemperatures, so getTemprange
     * has to run before fillLists.
     */
    private int minLow = 1;
    private int minHigh = 1;

    private float lowScale = 1;
    private float highScale = 1;

    /**
     * Cleared and set again under the view's monitor by the worker thread. onDraw draws nothing
     * until it is true.
     */
    private boolean dataReady = false;
    /**
     * Parallel lists with one entry per drawn day, all appended together by fillLists, so index i
     * refers to the same day in each.
     */
    private ArrayList<String> weekLabels;
    private ArrayList<String> dateLabels;
    private ArrayList<String> descLabels;
    private ArrayList<String> lowTempLabels;
    private ArrayList<String> highTempLabels;
    private ArrayList<Integer> lowTempYs;
    private ArrayList<Integer> highTempYs;
    private ArrayList<String> iconNames;

    /**
     * Rebuilt by buildPaths on every draw, because onDraw and drawShadowClipped shift them by the
     * left padding in place.
     */
    private Path lowPath;
    private Path highPath;
    private Path lowFillPath;
    private Path highFillPath;

    /**
     * Drawn only inside the fill paths, which shades the area under each temperature line.
     */
    private Drawable shadowDrawable;// 遮罩阴影

    public ForecastForDayView(Context context) {
        this(context, null);
    }

    public ForecastForDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForecastForDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Draws through a software layer; drawShadowClipped relies on clipPath with a
        // non-rectangular path.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bitmapCache = new HashMap<>();
        weekLabels = new ArrayList<>();
        dateLabels = new ArrayList<>();
        descLabels = new ArrayList<>();
        lowTempLabels = new ArrayList<>();
        highTempLabels = new ArrayList<>();
        lowTempYs = new ArrayList<>();
        highTempYs = new ArrayList<>();
        iconNames = new ArrayList<>();
        lowPath = new Path();
        highPath = new Path();
        lowFillPath = new Path();
        highFillPath = new Path();
        initPaints();
        loadAttributes(attrs);
        shadowDrawable=getResources().getDrawable(R.drawable.shadow_weather_pic);
    }

    /**
     * 初始化画笔属性
     */
    protected void initPaints() {
        textPaint = new TextPaint();
        bitmapPaint = new Paint();
        tempPaint = new Paint();
        linePaint = new Paint();
        fillPaint = new Paint();
        textPaint.setFlags(Paint.DITHER_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        tempPaint.setFlags(Paint.DITHER_FLAG);
        tempPaint.setTextSize(tempTextSize);
        tempPaint.setColor(tempColor);
        textPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        tempPaint.setAntiAlias(true);

        linePaint.setAntiAlias(true);
        fillPaint.setAntiAlias(true);
        linePaint.setColor(0xff3fc6fc);
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xff3fc6fc);
    }

    /**
     * 获取属性
     *
     * @param attrs 属性
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.ForecastForDayView);
        // Icon size from the icon_size_day attribute, defaulting to 20dp. loadBitmap scales wider
        // icons down to this square.
        iconSize = arr.getDimensionPixelSize(R.styleable.ForecastForDayView_icon_size_day, Util.dp2Px(getResources(), 20));
        arr.recycle();
    }

    public ArrayList<WeatherData.WeatherDetail.FcdBean> getList() {
        return forecastList;
    }

    /**
     * A null detail or a null or empty fcd leaves the previous data on screen. Otherwise it scrolls
     * back to the start and copies the list. Ranges and labels are then rebuilt on a worker thread
     * that holds the view's lock, as bindData and onDraw do, so neither sees the lists half built.
     */
    public synchronized void bindData(WeatherData.WeatherDetail weatherDetail) {
        if (weatherDetail == null || weatherDetail.fcd == null || weatherDetail.fcd.isEmpty()) {
            return;
        }
        // Resets any scroll so the new forecast shows from its first column.
        scrollTo(0, 0);
        this.forecastList.clear();
        this.forecastList.addAll(weatherDetail.fcd);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ForecastForDayView.this) {
                    // Hides the old data while the lists are rebuilt, in case a draw queues for
                    // the lock in between.
                    dataReady = false;
                    getTemprange();
                    fillLists();
                    dataReady = true;
                }
                // Called outside the lock from the worker thread; postInvalidate schedules the
                // redraw on the UI thread.
                postInvalidate();
            }
        }).start();
    }

    /**
     * 填充绘制所需的数据到数组中
     */
    private void fillLists() {
        JCalendar.createFromString(SafeUtils.getSafeData(forecastList, 0).d.replace("-", ""));
        weekLabels.clear();
        dateLabels.clear();
        descLabels.clear();
        iconNames.clear();
        lowTempLabels.clear();
        highTempLabels.clear();
        lowTempYs.clear();
        highTempYs.clear();
        // Uses at most maxDays entries, e.g. a 15-day forecast gives 7 columns.
        int size = forecastList.size() > maxDays ? maxDays : forecastList.size();
        for (int i = 0; i < size; i++) {
            WeatherData.WeatherDetail.FcdBean data = forecastList.get(i);
            // Daily icons use DEFAULT_HOUR 12 with sunrise 7 and sunset 17, so isDay returns true
            // and every daily icon takes the day prefix.
            String iconName = NewWeatherManager.getInstance().getWeatherImageResourceName(data.wt, NewWeatherManager.DEFAULT_HOUR, 7, 17);
            loadBitmap(iconName);
            iconNames.add(iconName);
            addDateLabels(data);
            addTemperatures(data);
        }
    }

    /**
     * Each point sits at column centre x = columnWidth * i + columnWidth / 2, e.g. a width of 100
     * puts points at 50, 150 and 250, with a 2 px circle at each. The fill path copies the line,
     * drops to chartHeight under the last point, runs back under the first and closes, enclosing
     * the area below the curve. Points are built without the left padding; the callers add it.
     */
    private void buildPaths() {
        if (lowTempYs.size() > 0) {
            lowPath.reset();
            lowFillPath.reset();
            for (int i = 0; i < lowTempYs.size(); i++) {
                if (i == 0) {
                    lowPath.moveTo((columnWidth * i) + columnWidth / 2, lowTempYs.get(i));
                } else {
                    lowPath.lineTo((columnWidth * i) + columnWidth / 2, lowTempYs.get(i));
                }
                lowPath.addCircle((columnWidth * i) + columnWidth / 2, lowTempYs.get(i), 2.0f, Path.Direction.CCW);
            }
            lowFillPath.addPath(lowPath);
            lowFillPath.lineTo((lowTempYs.size() - 1) * columnWidth + columnWidth / 2, chartHeight);
            lowFillPath.lineTo(columnWidth / 2, chartHeight);
            lowFillPath.close();
        }

        if (highTempYs.size() > 0) {
            highPath.reset();
            highFillPath.reset();
            for (int i = 0; i < highTempYs.size(); i++) {
                if (i == 0) {
                    highPath.moveTo((columnWidth * i) + columnWidth / 2, highTempYs.get(i));
                } else {
                    highPath.lineTo((columnWidth * i) + columnWidth / 2, highTempYs.get(i));
                }
                highPath.addCircle((columnWidth * i) + columnWidth / 2, highTempYs.get(i), 2.0f, Path.Direction.CCW);
            }
            highFillPath.addPath(highPath);
            highFillPath.lineTo((highTempYs.size() - 1) * columnWidth + columnWidth / 2, chartHeight);
            highFillPath.lineTo(columnWidth / 2, chartHeight);
            highFillPath.close();
        }
    }

    /**
     * With chartHeight H and a scale of 5 px per degree, a high 3 degrees above minHigh gets y = H
     * - 15; the day at minHigh sits on H.
     */
    private void addTemperatures(WeatherData.WeatherDetail.FcdBean data) {
        lowTempLabels.add(data.tl + "°");
        highTempLabels.add(data.th + "°");
        int tempHigh = (int) (chartHeight - (data.th - minHigh) * highScale);
        // Lifts every low point by one text size, leaving room for the labels drawn under the low
        // line.
        int tempLow = (int) (chartHeight - textSize - (data.tl - minLow) * lowScale);
        highTempYs.add(tempHigh);
        lowTempYs.add(tempLow);
    }

    private void addDateLabels(WeatherData.WeatherDetail.FcdBean data) {
        // Parses the day's yyyy-MM-dd string into the shared calendar before the labels read it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(data.d);
            calendar.setTimeInMillis(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked in order: a date reported before now gives 昨天, today gives 今天, any other date
        // gives 周 plus the weekday string.
        String weekLabel = calendar.isBefore(JCalendar.getNOW()) ? "昨天" : calendar.isToday() ? "今天" : "周" + calendar.getDayOfWeekString1();
        // Pads month and day to two digits, e.g. month 3 and day 9 give 03/09.
        String dateLabel = (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "/" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
        weekLabels.add(weekLabel);
        dateLabels.add(dateLabel);
        descLabels.add(data.getWeatherDesc());
    }

    /**
     * 获取温度范围
     */
    private void getTemprange() {
        minLow = forecastList.get(0).tl;
        int maxLow = forecastList.get(0).tl;
        minHigh = forecastList.get(0).th;
        int maxHigh = forecastList.get(0).th;

        for (int i = 0; i < forecastList.size(); i++) {
            int tempLow = forecastList.get(i).tl;
            int tempHigh = forecastList.get(i).th;
            minLow = Math.min(minLow, tempLow);
            maxLow = Math.max(maxLow, tempLow);
            minHigh = Math.min(minHigh, tempHigh);
            maxHigh = Math.max(maxHigh, tempHigh);
        }
        // Max(1, ...) keeps equal temperatures from dividing by zero. With 40 px available and
        // highs from 20 to 28, the scale is 40 / 8 = 5 px per degree.
        highScale = (chartHeight - chartPadding) / Math.max(1, Math.abs(maxHigh - minHigh));
        lowScale = (chartHeight - chartPadding) / Math.max(1, Math.abs(maxLow - minLow));
    }

    // 测量宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is taken from the spec as given; only the width has a default.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        viewWidth = width;
        // For AT_MOST, a default width of 100 and padding of 20 on each side give 740, and then
        // columns of 100.
        if (mode == View.MeasureSpec.AT_MOST) {
            viewWidth = defaultWidth * dayCount + getPaddingLeft()
                    + getPaddingRight();
        }
        // Integer division, so up to six leftover pixels stay unused at the right.
        columnWidth = (viewWidth - getPaddingLeft() - getPaddingRight())
                / dayCount;
        setMeasuredDimension(viewWidth, height);
    }

    // 绘制图表和label
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (dataReady) {
            // Labels stack downward. The weekday baseline is at textSize; each later row moves
            // currTop by a text size plus spacing. The icon row uses currTop as the icon centre.
            int currTop = textSize;
            //显示周几
            Render.renderTextList(canvas, weekLabels, textPaint, getPaddingLeft(), currTop, columnWidth);
            // tempPaint is shared by the date and description rows, so its colour is set before
            // each row on every draw.
            tempPaint.setColor(tempColor);
            //显示几月几日
            Render.renderTextList(canvas, dateLabels, tempPaint, getPaddingLeft(), currTop += tempTextSize + smallSpacing, columnWidth);//显示日期
            //显示天气图标
            Render.renderBitmapList(canvas, iconNames, bitmapCache, bitmapPaint, getPaddingLeft(), currTop += textSize + spacing, columnWidth);//显示天气图标
            tempPaint.setColor(textColor);
            Render.renderTextList(canvas, descLabels, tempPaint, getPaddingLeft(), currTop += textSize + textSize, columnWidth);//显示天气描述
            //剩余空间平均分成两部分用来画最高温度曲线和最低温度曲线
            //currTop是图表的可用空间的顶部位置
            int residueHeight = getHeight() - currTop - chartHeight * 2 - spacing;
            currTop += residueHeight / 2;
            // Rebuilt here because the offsets below change the paths in place, which would
            // otherwise move them further right on every draw.
            buildPaths();
            //绘制最高温度
            canvas.save();
            canvas.translate(0, currTop);
            // The high chart draws at the translated origin, so its shadow starts at y 0.
            drawShadowClipped(canvas, highFillPath, 0);
            highPath.offset(getPaddingLeft(), 0);
            canvas.drawPath(highPath, linePaint);
            for (int i = 0; i < highTempYs.size(); i++) {
                // Each high label's baseline sits spacing above its point.
                Render.renderTextAtCenter(canvas, highTempLabels.get(i), getPaddingLeft(), highTempYs.get(i) - spacing, columnWidth, i, textPaint);
            }
            canvas.restore();

            canvas.save();
            //绘制最低温度
            canvas.translate(0, currTop + chartHeight + spacing);
            // Moves the low chart's shadow up by twice the spacing, matching how far
            // addTemperatures raised the low points.
            drawShadowClipped(canvas, lowFillPath, -spacing * 2);
            lowPath.offset(getPaddingLeft(), 0);
            canvas.drawPath(lowPath, linePaint);
            for (int i = 0; i < lowTempYs.size(); i++) {
                // Each low label's baseline sits a text size plus spacing below its point, inside
                // the room left by addTemperatures.
                Render.renderTextAtCenter(canvas, lowTempLabels.get(i), getPaddingLeft(), lowTempYs.get(i) + textSize + spacing, columnWidth, i, textPaint);
            }
            canvas.restore();
        }
    }

    /**
     * Shifts the path by the left padding, clips to it and draws the shadow over a band
     * chartHeight tall starting at offsetY. Save and restore keep the clip from reaching later
     * drawing.
     */
    private void drawShadowClipped(Canvas canvas, Path path, int offsetY) {
        canvas.save();
        path.offset(getPaddingLeft(), 0);
        canvas.clipPath(path);
        shadowDrawable.setBounds(0, offsetY, getWidth(), offsetY+chartHeight);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 加载天气小图标
     *
     * @param iconName 图片名称
     */
    private void loadBitmap(String iconName) {
        // Decodes each icon name at most once. Icons wider than iconSize are scaled to an iconSize
        // square; smaller ones are kept as decoded.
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
