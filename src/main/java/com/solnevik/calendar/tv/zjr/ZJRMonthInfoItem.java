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

    public void addViews(int conteWith, YJTimeModle myModels) {
        removeAllViews();
        // A month with no dates shows a centered message, and the loop below then adds nothing.
        if (myModels.child.size() == 0) {
            TextView emptyView = new TextView(context);
            LayoutParams params2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyView.setText("该月份无合适的日子");
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.dimen2Px(getResources(), R.dimen.px40));
            emptyView.setTextColor(Color.parseColor("#666666"));
            emptyView.setGravity(Gravity.CENTER);
            params2.gravity = Gravity.CENTER;
            addView(emptyView, params2);
        }
        // There are two columns. The right one starts one item width plus px120 from the left
        // edge, so px120 is the gap between them.
        int itemWith = (int) ((conteWith - getResources().getDimension(R.dimen.px120)) / 2.0f);//减去每边的margin
        int itemHeight = (int) (getResources().getDimension(R.dimen.px200));
        int index = 0;
        for (int row = 0; row < myModels.child.size(); row++) {
            ZJRItemlayout itemlayout = new ZJRItemlayout(context);
            LayoutParams params1 = new FrameLayout.LayoutParams(itemWith, itemHeight);
            // Even indexes go in the left column and odd ones in the right.
            if ((row % 2) == 0) {
                params1.leftMargin = SizeUtil.Dp2Px(getContext(), 0);
            } else {
                params1.leftMargin = (itemWith + (int) getResources().getDimension(R.dimen.px120));
            }
            // index counts rows and moves down every two dates. For example, five dates fill three
            // rows, and the last row has only a left item.
            if (row != 0 && (row % 2) == 0) {
                index++;
            }
            params1.topMargin = (index) * (itemHeight + (int) getResources().getDimension(R.dimen.px20));
            itemlayout.setFocusable(true);
            itemlayout.setData(myModels.child.get(row));
            addView(itemlayout, params1);
        }
    }
}
