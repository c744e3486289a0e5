/*
 * Draws a month as a grid of seven-column day cells and turns taps into a selected cell index.
 * setDrawData copies the day models and derives the row count. onSizeChanged and updateCellSize
 * split the padded width and height into whole-pixel cells, giving the leftover pixels one each to
 * the first columns and rows. onDraw walks the cells, and drawCell paints the highlight, day
 * number, lower text and holiday icon. A tap goes through the gesture detector to handleTap and
 * then setSelectIndex, which asks the listener to approve, redraws, and reports the final choice
 * 300 ms later through a posted runnable.
 */
package com.solnevik.calendar.almanac.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solnevik.calendar.almanac.month.model.MonthVo;
import com.solnevik.calendar.almanac.month.util.Utils;
import com.solnevik.core.date.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class WMonthView extends ImageView {

    private static final String TAG = "WMonthView";
    private static final int COLOR_TEXT_DARK = 0xFF333333;
    private static final int COLOR_ACCENT = 0xFFAF2D2D;
    private static final int COLOR_WHITE = 0XFFFFFFFF;
    private static final int COLOR_SELECTED_TEXT = 0XFFFFFFFF;
    /**
     * Gap between adjacent columns, subtracted six times from the padded width before it is split
     * into seven cells.
     */
    int columnGap;
    int rowCount;
    /**
     * extraColumnPx and extraRowPx are the remainder pixels of the width and height split; columns
     * and rows with an index below these values are one pixel wider or taller.
     */
    int extraColumnPx;
    int extraRowPx;
    float dayTextHeight;
    int anchorIndex = 0;
    Paint.FontMetrics subFontMetrics = new Paint.FontMetrics();
    Paint.FontMetrics dayFontMetrics = new Paint.FontMetrics();
    private Paint dayPaint;

    private Paint subTextPaint;
    private Paint linePaint = null;
    private Paint lunarPaint;
    private Paint highlightPaint;
    /**
     * 元素分隔
     */
    private int spacing = 1;
    /**
     * 假期icon的宽高
     */
    private int iconSize = -1;
    /**
     * Owned copy of the cell models in grid order, where index i is row i / 7 and column i % 7.
     */
    private ArrayList<MonthVo> dayList = new ArrayList<>();
    /**
     * Number of cells to draw; setDrawData sets it to 0 when it rejects data, which makes onDraw
     * draw nothing.
     */
    private int dayCount = 0;
    /**
     * firstIndex and endIndex are set by the caller; getNowIndex treats the cells from firstIndex
     * up to, but not including, endIndex as the days of the shown month.
     */
    private int firstIndex = 0;
    private int endIndex = 0;
    /**
     * 用于缓存的矩形
     */
    private RectF cellRect = new RectF();

    /**
     * Selected cell index, or -1 for none.
     */
    private int selectIndex = -1;

    private float daySize;
    private float lunarSize;
    private float smallTextSize;
    private OnDateSelectListener listener;
    /**
     * 垂直边界
     */
    private int verticalPadding = 0;

    /**
     * 水平边界
     */
    private int horizontalPadding = 0;
    /**
     * 用于延迟回调监听
     */
    final Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread 300 ms after the last selection and reads selectIndex at that
            // moment, so only the latest of several rapid taps is reported.
            if (listener != null) {
                listener.onDateSelected(dayList.get(selectIndex), selectIndex);
            }

        }
    };

    private float lunarTextHeight = 0f;
    private GestureDetector gestureDetector;

    public void setDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }
    /**
     * 延迟回调监听
     */
    private void postSelectCallback() {
        // Removing any pending run first means a series of selections within 300 ms produces one
        // onDateSelected call.
        removeCallbacks(selectRunnable);
        postDelayed(selectRunnable, 300);
    }

    private boolean dispatchPreSelect(int index) {
        // Without a listener every selection is allowed; otherwise the listener's return value can
        // veto the selection before selectIndex changes.
        return listener != null ? listener.onDatePreSelected(dayList.get(index), index) : true;
    }

    public int getDayCount() {
        return dayCount;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setFirstAndEndIndex(int firstIndex, int endIndex) {
        this.firstIndex = firstIndex;
        this.endIndex = endIndex;
    }

    public void setDrawData(ArrayList<MonthVo> data, int dayCount) {
        // Data shorter than dayCount is rejected; dayCount becomes 0, while the previous list and
        // row count stay as they were.
        if (data == null || data.isEmpty() || data.size() < dayCount) {
            this.dayCount = 0;
        } else {
            this.dayCount = dayCount;
            // 7是一行的个数
            rowCount = this.dayCount / 7;
            // The copy is skipped when the caller passes back the list from getDrawData, because
            // clearing that list first would also empty the source.
            if (this.dayList != data) {
                this.dayList.clear();
                this.dayList.addAll(data);
            }
            updateCellSize();
            // Invalidates only while the view is attached to a window.
            if (getWindowToken() != null) {
                invalidate();
            }
        }
    }

    private int cellWidth;
    private int cellHeight;

    private RectF strokeRect = new RectF();

    private float cornerRadius = 0;
    /**
     * 上下两行文字的间隔
     */
    private float lineSpacing = 0;


    public WMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        horizontalPadding = (int) (getResources().getDimension(R.dimen.px12));
        verticalPadding = (int) (getResources().getDimension(R.dimen.px5));
        cornerRadius = (int) (getResources().getDimension(R.dimen.px14));
        spacing = (int) (getResources().getDimension(R.dimen.px4));
        lineSpacing = (int) (getResources().getDimension(R.dimen.px4));
        // onDown returns true so the detector keeps receiving the rest of the gesture. Taps are
        // handled in onSingleTapConfirmed, which fires only once a double tap is ruled out.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(TAG, "onSingleTapConfirmed()");
                handleTap(Math.round(e.getX()), Math.round(e.getY()));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return super.onSingleTapUp(e);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private void initPaints() {
        daySize = getResources().getDimension(R.dimen.px52);
        lunarSize = getResources().getDimension(R.dimen.px26);
        smallTextSize = getResources().getDimension(R.dimen.px22);

        dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayPaint.setColor(Color.BLACK);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "font_month"));
        dayPaint.setTextSize(daySize);
        dayPaint.setTextAlign(Paint.Align.CENTER);

        subTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        subTextPaint.setColor(Color.BLACK);
        subTextPaint.setTypeface(Typeface.DEFAULT);
        subTextPaint.setTextSize(lunarSize);
        subTextPaint.setTextSize(lunarSize);
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        lunarPaint.setTextSize(lunarSize);
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint.setTypeface(Utils.getFont(getContext(), "font_lunar"));
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(0x33AF2D2D);
        highlightPaint.setStyle(Paint.Style.FILL);


        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(dpToPx(1));
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp,
                getResources().getDisplayMetrics());
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    private void handleTap(int x, int y) {
        // Taps inside the left or right padding are ignored. Example: a height of 600 with 6 rows
        // gives 100-pixel rows, so y = 250 is row 2; with cellWidth 50 and left padding 10, x =
        // 135 is column (135-10)/50 = 2, so index = 2*7+2 = 16.
        if (rowCount > 0 && x > getPaddingLeft() && x < getWidth() - getPaddingRight()) {
            int index = (y / (getHeight() / rowCount)) * 7
                    + (x - getPaddingLeft()) / cellWidth;
            // Clamps the index into 0..dayCount-1, because the row arithmetic ignores the top
            // padding and the leftover pixels.
            index = Math.min(dayCount - 1, Math.max(0, index));
            if (listener != null) {
                // The listener hears every tap, before the selection is approved and whether or
                // not it is approved.
                listener.onSingleTap(this, index);
            }
            setSelectIndex(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("AA", "END");
        // Also stops drawing if dayCount exceeds the list size.
        if (dayCount <= 0 || dayCount > dayList.size()) return;
        Log.d(TAG, "DRAW BEGIN" + getTag());
        for (int i = 0; i < dayCount; i++) {
            // 多余的像素分给前几列/前几行
            int x;
            int y;
            int row = i / 7;
            int col = i % 7;
            // Example: with cellWidth 50 and extraColumnPx 3, columns 0 to 2 are 51 pixels wide,
            // and column 4 starts at 3*51 + 1*50 = 203.
            int cellWidth = col >= extraColumnPx ? this.cellWidth : this.cellWidth + 1;
            int cellHeight = row >= extraRowPx ? this.cellHeight : this.cellHeight + 1;
            x = col < extraColumnPx ? col * (this.cellWidth + 1) : (extraColumnPx) * (this.cellWidth + 1) + (col - extraColumnPx) * this.cellWidth;
            y = row < extraRowPx ? row * (this.cellHeight + 1) : extraRowPx * (this.cellHeight + 1) + (row - extraRowPx) * this.cellHeight;

            drawCell(canvas,
                    x,
                    y,
                    cellWidth,
                    cellHeight,
                    dayList.get(i), (i == selectIndex));
        }
        Log.d(TAG, "DRAW END" + getTag());
    }

    private void updateCellSize() {
        // This local count only sizes the cells, falling back to six rows when there are fewer
        // than seven cells; the rowCount field set by setDrawData drives tap mapping.
        int rowCount = dayCount < 7 ? 6 : dayCount / 7;
        // Example: 601 usable pixels over 6 rows give cellHeight 100 and extraRowPx 1, so row 0 is
        // 101 pixels tall.
        cellHeight = getRealHeight() / rowCount;
        extraRowPx = getRealHeight() % rowCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // There is nothing to lay out while either dimension is zero.
        if (w == 0 || h == 0) {
            return;
        }
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        //多余的宽度
        extraColumnPx = (realWidth - 6 * columnGap) % 7;

        cellWidth = (realWidth - 6 * columnGap) / 7;
        updateCellSize();
    }

    /**
     * Alpha of the current cell's day text, reused for its lower text and icon; it is 0x50 for
     * days outside the current month.
     */
    int textAlpha;

    //绘制一个item元素
    private void drawCell(Canvas canvas, int x, int y, int cellWidth, int cellHeight, MonthVo day, boolean selected) {

        // x and y are relative to the padded area, so the padding is added here.
        int left = x + getPaddingLeft();
        int top = y + getPaddingTop();
        cellRect.set(left, top, left + cellWidth, top + cellHeight);

        int ds = dpToPx(2);

        // A selected day that is today gets a filled accent box, another selected day gets an
        // accent outline, and today alone gets a grey outline. Outlines are inset by half the
        // stroke so the 2 dp stroke stays inside the cell.
        if (selected || day.isToday()) {
            if (selected && day.isToday()) {
                highlightPaint.setStyle(Paint.Style.FILL);
                highlightPaint.setColor(COLOR_ACCENT);
            } else if (selected) {
                cellRect.set(left + ds / 2, top + ds / 2, left + cellWidth - ds / 2, top + cellHeight - ds / 2);
                highlightPaint.setStyle(Paint.Style.STROKE);
                highlightPaint.setColor(COLOR_ACCENT);
                highlightPaint.setStrokeWidth(ds);

            } else {
                cellRect.set(left + ds / 2, top + ds / 2, left + cellWidth - ds / 2, top + cellHeight - ds / 2);
                highlightPaint.setStyle(Paint.Style.STROKE);
                highlightPaint.setColor(0xFFB6B6B6);
                highlightPaint.setStrokeWidth(ds);
            }

            strokeRect.set(cellRect);
            // Applied after setColor, which would otherwise set the alpha from the colour value.
            highlightPaint.setAlpha(day.inCurrentMonth ? 0xFF : 0x50);
            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, highlightPaint);
        }

        // Restores the full cell bounds that the outline branches inset, before the text is
        // centred on them.
        cellRect.set(left, top, left + cellWidth, top + cellHeight);

        measureDayText();

        measureSubText();
        // 日期文字的基线
        int baselineY = (int) (cellRect.top + (cellHeight - dayTextHeight - lunarTextHeight) / 3f
                + dayTextHeight);

        // 选中且是今天时文字用白色
        selected = day.isToday() && selected;
        //上方的一个day的文字
        if (!TextUtils.isEmpty(day.dayText)) {
            // From here, selected means both selected and today, which is the filled case, so text
            // turns white only on the accent fill. Baseline example: with cellHeight 120, a day
            // text height of 60 and a lower text height of 30, 30 pixels are spare; a third of
            // them (10) go above the day text, so its baseline is top + 70.
            dayPaint.setColor(selected ? COLOR_SELECTED_TEXT : (day.weekend ? COLOR_ACCENT : COLOR_TEXT_DARK));
            textAlpha = day.inCurrentMonth ? 0xFF : 0x50;
            dayPaint.setAlpha(textAlpha);
            canvas.drawText(day.dayText, cellRect.centerX(), baselineY, dayPaint);
        }
        // 下方文字的基线
        baselineY = (int) (baselineY + (lunarTextHeight + lineSpacing));
        //下面的一个字
        if (!TextUtils.isEmpty(day.festivalText)) {
            // Highlighted festival text uses the lunar font at full strength, and other lower text
            // uses the default font at 0xA0. Both are scaled by textAlpha, so an out-of-month day
            // gets 0xA0 * 0x50 / 0xFF = 0x32.
            Paint targetPaint = (day.festivalHighlight) ? lunarPaint : subTextPaint;
            targetPaint.setColor(selected ? COLOR_SELECTED_TEXT : day.festivalColor);

            //点击和selected效果
            if (selected) {
                targetPaint.setAlpha(textAlpha);
            } else {
                targetPaint.setAlpha(((day.festivalHighlight) ? 0xFF : 0xA0) * textAlpha / 0xFF);
            }
            // 设置下方字大小
            if (day.festivalText.length() > 6) {
                targetPaint.setTextSize(smallTextSize);
                // 最多绘制前8个字
                canvas.drawText(day.festivalText, 0, Math.min(day.festivalText.length(), 8), cellRect.centerX(), baselineY,
                        targetPaint);
                targetPaint.setTextSize(lunarSize);

            } else {
                canvas.drawText(day.festivalText, cellRect.centerX(), baselineY, targetPaint);
            }

            // Resets the alpha so the shared paint does not carry this cell's scaled value into
            // the next cell.
            targetPaint.setAlpha(textAlpha);
        }


        //-----------以下是图标
        verticalPadding = cellHeight / 8;
        // These fields are overwritten for each cell and replace the values read from resources in
        // the constructor: the icon sits one eighth of the cell height below the top and one sixth
        // of the width in from the right.
        horizontalPadding = cellWidth / 6;
        if (day.holidayIcon != null) {
            // iconSize is taken from the first icon drawn and is then used for both the width and
            // the height of every later icon.
            if (iconSize == -1) {
                iconSize = day.holidayIcon.getIntrinsicWidth();
            }
            day.holidayIcon.setBounds((int) (cellRect.right - iconSize) - horizontalPadding, (int) (cellRect.top) + verticalPadding,
                    (int) (cellRect.right) - horizontalPadding, (int) (cellRect.top + iconSize) + verticalPadding);
            day.holidayIcon.setAlpha(textAlpha);
            day.holidayIcon.setLevel(0);
            day.holidayIcon.draw(canvas);
        }

    }

    private void measureSubText() {
        // Cached on first use, with 0 meaning not yet measured; it is measured with subTextPaint
        // at lunarSize.
        if (lunarTextHeight == 0f) {
            subTextPaint.getFontMetrics(subFontMetrics);
            lunarTextHeight = subFontMetrics.descent - subFontMetrics.ascent;
        }

    }

    private void measureDayText() {
        if (dayTextHeight == 0f) {
            dayPaint.getFontMetrics(dayFontMetrics);
            dayTextHeight = dayFontMetrics.descent - dayFontMetrics.ascent;
        }

    }

    private int getRealHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public ArrayList<MonthVo> getDrawData() {
        return dayList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);

    }

    public void setSelectIndex(int index, boolean notify) {
        // -1 clears the selection and cancels any pending onDateSelected.
        if (index == -1) {
            this.selectIndex = -1;
            removeCallbacks(selectRunnable);
        } else {
            if (this.selectIndex != index || (index >= 0 || index <= dayCount)) {
                if (notify) {
                    // With notify, the listener may veto the selection; on approval the view
                    // redraws and onDateSelected follows after 300 ms. Without notify, the index
                    // is set and the view redrawn with no callbacks.
                    if (dispatchPreSelect(index)) {
                        this.selectIndex = index;
                        postInvalidate();
                        Log.d("AA", "BEGIN");
                        postSelectCallback();
                    }
                } else {
                    this.selectIndex = index;
                    postInvalidate();
                }

            }
        }
    }

    /**
     * 设置选中的index
     *
     * @param selectIndex index值
     */
    public void setSelectIndex(int selectIndex) {
        setSelectIndex(selectIndex, true);
    }


    /**
     * 获取某个时间关联的索引位置
     *
     * @return firstIndex + 当月日数 - 1
     */
    public int getIndexAtDate(Calendar calendar) {
        // Assumes the calendar's month is the shown month, with day 1 at firstIndex; for example,
        // firstIndex 3 and day 15 give index 17.
        return getFirstIndex() + calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    public int getIndexAtDateNoMonth(Calendar calendar) {
        return getFirstIndex() + calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /**
     * @return -1 = not found or not in current month
     */
    public int getNowIndex() {
        //是哪一月
        if (!DateHelper.sameMonth(getDrawData().get(getFirstIndex()).getDate(), Calendar.getInstance())) {
            // The month is judged by the model at firstIndex, so firstIndex must point at a day of
            // the shown month.
            return -1;
        }
        int dayIndex = getIndexAtDate(Calendar.getInstance());
        // endIndex is exclusive, so today must fall within firstIndex..endIndex-1.
        if (dayIndex < firstIndex || dayIndex >= endIndex) {
            return -1;
        }
        return dayIndex;
    }


    /**
     * On a tap the callbacks arrive in this order: onSingleTap, then onDatePreSelected, then
     * onDateSelected 300 ms later if the selection was approved.
     */
    public interface OnDateSelectListener {
        void onDateSelected(MonthVo monthVo, int index);

        boolean onDatePreSelected(MonthVo monthVo, int index);

        void onSingleTap(WMonthView monthView, int index);

    }
}
