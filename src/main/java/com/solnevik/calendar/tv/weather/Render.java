package com.solnevik.calendar.tv.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solnevik.calendar.tv.util.SafeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Static helpers placing text and bitmaps in equal-width columns that start at offsetLeft.
 */
public class Render {


    /**
     * 按列居中绘制全部文本
     *
     * @param canvas      画布
     * @param texts       标题
     * @param textPaint   画笔
     * @param offsetLeft  左侧偏移
     * @param offsetTop   文字基线y坐标
     * @param colWidth    列宽
     */
    public static void renderTextList(Canvas canvas, List<String> texts, Paint textPaint, float offsetLeft, float offsetTop, int colWidth) {
        for (int i = 0; i < texts.size(); i++) {
            String text = SafeUtils.getSafeData(texts, i);
            if (!TextUtils.isEmpty(text)) {
                // Text is centred in column i. With colWidth 100, text width 40, i 2 and
                // offsetLeft 10, x is 240. The offsetTop argument is the baseline y, and empty
                // strings are skipped.
                canvas.drawText(text, i * colWidth + offsetLeft + (colWidth - (textPaint.measureText(text))) / 2f, offsetTop, textPaint);
            }
        }
    }

    /**
     * @param cv            画布
     * @param iconNames     图标名称
     * @param bitmapCache   图标缓存
     * @param bitmapPaint   图标画笔
     * @param offsetLeft    左侧偏移
     * @param offsetTop     上方偏移
     * @param columnWidth   列宽
     */
    public static void renderBitmapList(Canvas cv, List<String> iconNames, HashMap<String, Bitmap> bitmapCache, Paint bitmapPaint, int offsetLeft, int offsetTop, int columnWidth) {
        for (int i = 0; i < iconNames.size(); i++) {
            String icon = SafeUtils.getSafeData(iconNames, i);
            Bitmap bitmap = bitmapCache.get(icon);
            // An icon is drawn only when its name is non-empty and the cache holds a bitmap for
            // it.
            if (!TextUtils.isEmpty(icon)) {
                renderBitmapAtCenter(cv, bitmap, offsetLeft, offsetTop, columnWidth, i, bitmapPaint);
            }
        }
    }

    /**
     * 水平绘制Text
     *
     * @param canvas    画布
     * @param text      文本
     * @param x         x坐标
     * @param y         y坐标
     * @param textPaint 画笔
     */
    public static void renderText(Canvas canvas, String text, int x, int y, Paint textPaint) {
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, x - textPaint.measureText(text) / 2, y, textPaint);
        }
    }

    public static void renderTextByCenter(Canvas canvas, String text, int x, int y, Paint textPaint) {
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Puts the text's vertical middle near y. With ascent -28 and descent 7, the baseline
            // is y - 7 + 17 = y + 10.
            int baseLine = y - fontMetricsInt.descent;
            int centerY= baseLine+(fontMetricsInt.descent-fontMetricsInt.ascent)/2;
            canvas.drawText(text, x - textPaint.measureText(text) / 2, centerY, textPaint);
        }
    }

    /**
     * @param canvas        绘制对象
     * @param text          字符串文字
     * @param offsetLeft    左侧偏移
     * @param offsetTop     上方偏移
     * @param columnWidth   列宽
     * @param index         列表索引
     * @param textPaint     画笔
     */
    public static void renderTextAtCenter(Canvas canvas, String text, int offsetLeft, int offsetTop, int columnWidth, int index, Paint textPaint) {
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, offsetLeft + index * columnWidth + (columnWidth - (textPaint.measureText(text))) / 2f, offsetTop, textPaint);
        }
    }

    /**
     * @param canvas        绘制对象
     * @param bitmap        位图
     * @param offsetLeft    左侧偏移
     * @param offsetTop     上方偏移
     * @param columnWidth   列宽
     * @param index         列表索引
     * @param bitmapPaint   位图画笔
     */
    public static void renderBitmapAtCenter(Canvas canvas, Bitmap bitmap, int offsetLeft, int offsetTop, int columnWidth, int index, Paint bitmapPaint) {
        if (bitmap != null) {
            // offsetTop is the bitmap's vertical centre, and it is centred horizontally in column
            // i. A null bitmap draws nothing.
            canvas.drawBitmap(bitmap, offsetLeft + index * columnWidth + (columnWidth - (bitmap.getWidth())) / 2, offsetTop - bitmap.getHeight() / 2, bitmapPaint);
        }
    }
}
