/*
 * Lays out one month's dates as a two-column grid of focusable date cards, or a centred message
 * when the month has none. addViews clears its children first, so the same view can be rebuilt for
 * each list row it is bound to.
 */
package com.solnevik.calendar.tv.zjr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnevik.calendar.almanac.month.util.SizeUtil;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.Util;

public class ZJRMonthInfoItem extends FrameLayout {

    private Context context;

    public ZJRMonthInfoItem(Context context) {
        this(context, null);
        this.context = context;
    }

    public ZJRMonthInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void addViews(int contentWidth, YJTimeModle monthModel) {
        removeAllViews();
        // An empty month shows only the message, since the loop below then adds nothing.
        if (monthModel.child.size() == 0) {
            TextView emptyView = new TextView(context);
            LayoutParams emptyParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyView.setText("该月份无合适的日子");
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.dimen2Px(getResources(), R.dimen.px40));
            emptyView.setTextColor(Color.parseColor("#666666"));
            emptyView.setGravity(Gravity.CENTER);
            emptyParams.gravity = Gravity.CENTER;
            addView(emptyView, emptyParams);
        }
        // Both columns share the width left after one px120 gap. With contentWidth 1000 and px120
        // at 120 pixels, each card is 440 wide and the right column starts at 560, ending at 1000.
        int itemWidth = (int) ((contentWidth - getResources().getDimension(R.dimen.px120)) / 2.0f);//减去每边的margin
        int itemHeight = (int) (getResources().getDimension(R.dimen.px200));
        int row = 0;
        for (int i = 0; i < monthModel.child.size(); i++) {
            ZJRItemlayout itemlayout = new ZJRItemlayout(context);
            LayoutParams itemParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            if ((i % 2) == 0) {
                itemParams.leftMargin = SizeUtil.Dp2Px(getContext(), 0);
            } else {
                itemParams.leftMargin = (itemWidth + (int) getResources().getDimension(R.dimen.px120));
            }
            // row counts the rows and moves down every two dates. For example, five dates fill three
            // rows, and the last row has only a left item.
            if (i != 0 && (i % 2) == 0) {
                row++;
            }
            // Rows are one card height plus a px20 gap apart, starting at the top.
            itemParams.topMargin = (row) * (itemHeight + (int) getResources().getDimension(R.dimen.px20));
            // Focusable so key navigation can reach each card.
            itemlayout.setFocusable(true);
            // Each child is one date string, filled in by ZJRItemlayout.setData.
            itemlayout.setData(monthModel.child.get(i));
            addView(itemlayout, itemParams);
        }
    }
}
