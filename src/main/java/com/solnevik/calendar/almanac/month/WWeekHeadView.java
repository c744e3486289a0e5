/*
 * Draws the seven weekday labels above a month grid, starting from Sunday or Monday. The width is
 * split into seven columns, with the leftover pixels given one each to the first columns. Saturday
 * and Sunday labels use the weekend colour, and every label sits on the bottom padding edge.
 */
package com.solnevik.calendar.almanac.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.util.Calendar;

public class WWeekHeadView extends ImageView {
    /**
     * Indexed by firstDayOfWeek + i - 1: a Sunday start reads entries 0 to 6 and a Monday start
     * reads 1 to 7, so Sunday appears at both ends of the array.
     */
    static final String[] dayLabels = {"日", "一", "二", "三", "四", "五", "六", "日"};
    Paint labelPaint;
    String currentLabel;
    int remainderWidth;
    Paint strokePaint = null;
    private int normalColor = 0xFF929090; // 非周末的颜色
    private int weekendColor = 0xFFAF2D2D; // 周末的颜色
    private int firstDayOfWeek = Calendar.SUNDAY;
    int currentDayIndex = 0;
    int columnWidth = 0;
    float baselineY = -1;

    public WWeekHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 1 表示周日起 2 表示周一起
     *
     * @param firstDayOfWeek Calendar.SUNDAY 或 Calendar.MONDAY
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        // Other values are ignored, which keeps the indexes into dayLabels within 0..7.
        if (firstDayOfWeek == Calendar.SUNDAY || firstDayOfWeek == Calendar.MONDAY) {
            this.firstDayOfWeek = firstDayOfWeek;
            invalidate();
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(getResources().getDimension(R.dimen.px26));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(dpToPx(1));
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a width of 703 gives 100-pixel columns with 3 left over, so columns 0 to 2 are
        // 101 pixels wide.
        columnWidth = getWidth() / 7;
        remainderWidth = getWidth() % 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 计算文字baseline
        updateBaseline();
        int x;
        for (int i = 0; i < 7; i++) {
            // 循环绘制星期几
            currentDayIndex = firstDayOfWeek + i - 1;
            currentLabel = dayLabels[currentDayIndex];
            x = i < remainderWidth ? i * (columnWidth + 1) : remainderWidth * (columnWidth + 1) + (i - remainderWidth) * columnWidth;
            // 多余的宽度分给前几列
            int cellWidth = i < remainderWidth ? (columnWidth + 1) : columnWidth;
            // Indexes 0 and 7 are Sunday and 6 is Saturday.
            labelPaint.setColor((currentDayIndex == 0
                    || currentDayIndex == 6 || currentDayIndex == 7) ? weekendColor
                    : normalColor);
            // Text is centred in its column and its baseline sits on the bottom padding edge, so
            // descenders fall into the padding.
            canvas.drawText(currentLabel, x + cellWidth / 2, baselineY, labelPaint);
        }

    }

    private void updateBaseline() {
        // 绘制文字的位置
        baselineY = getHeight() - getPaddingBottom();
    }
}
