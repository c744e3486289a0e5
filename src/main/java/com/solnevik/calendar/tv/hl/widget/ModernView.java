/*
 * Lays out one row per adapter item in a vertical column and draws a divider line between
 * neighboring rows. Rows come from holders that the adapter creates and binds. Holders are kept in
 * a list that only grows, so refreshUI rebinds existing ones by index, creates more when the count
 * rises, and detaches the surplus rows' views when it falls. setAdapter registers an observer that
 * reruns refreshUI whenever the adapter reports a change.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.hl.adapter.ModernBaseAdapter;
import com.solnevik.calendar.tv.hl.adapter.viewHolder.ModernBaseHolder;

import java.util.ArrayList;
import java.util.List;

public class ModernView extends LinearLayout {

    private ModernBaseAdapter adapter;
    private int dividerColor;
    private Paint dividerPaint;
    private int dividerHeight;

    /**
     * The holder at index i always shows item i; entries beyond the adapter count stay here,
     * detached, for reuse.
     */
    List<ModernBaseHolder> holders = new ArrayList<>();

    public ModernView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ModernView);
        // Without line_color or line_height in the layout, the color falls back to the given
        // default and the height to 0.
        dividerColor = array.getColor(R.styleable.ModernView_line_color, 0x1e666666);
        dividerHeight = (int) array.getDimension(R.styleable.ModernView_line_height, 0);
        array.recycle();
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerHeight);
    }

    public void setAdapter(ModernBaseAdapter adapter) {
        // The observer field is initialized before the constructor body runs, so it is already set
        // here. The old adapter is unhooked before the new one is hooked.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null && dataObserver != null) {
            this.adapter.registerDataSetObserver(dataObserver);
        }
        refreshUI();
    }


    public void refreshUI() {
        if (adapter == null || adapter.getCount() == 0) {
            // Holders are kept, and their views get fresh layout params when they are attached
            // again.
            removeAllViews();
            return;
        }
        int size = adapter.getCount();
        ModernBaseHolder holder = null;
        for (int i = 0; i < size; i++) {
            if (i >= holders.size()) {
                holder = adapter.createHolder();
                holders.add(holder);
            } else {
                holder = holders.get(i);
            }
            adapter.bind(holder, i);
            if (holder.getItemView().getParent() == null) {
                // Layout params are set only when a row is first attached; a holder keeps its
                // index, so its margin stays right.
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every row but the first gets a top margin, the gap its divider is drawn in.
                if (i != 0 && dividerHeight > 0) {
                    layoutParams.topMargin = dividerHeight;
                }
                addView(holder.getItemView(), layoutParams);
            }
        }
        for (int i = size; i < holders.size(); i++) {
            if (holders.get(i).getItemView().getParent() != null) {
                removeView(holders.get(i).getItemView());
            }
        }
        requestLayout();

    }

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshUI();
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View view = getChildAt(i);
            if (null != view) {
                // The line is centred in the gap left by the next row's top margin. For a row
                // ending at 100 and a line height of 4, it is drawn at 102 with a 4 pixel stroke,
                // covering 100 to 104.
                int top = view.getTop() + view.getHeight() + (dividerHeight / 2);
                canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, dividerPaint);
            }
        }
    }
}
