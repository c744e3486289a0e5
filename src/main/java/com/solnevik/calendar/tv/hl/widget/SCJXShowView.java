/*
 * Shows a row of twelve equal-width text cells whose strings are written vertically, one character
 * per line, with one cell optionally highlighted. The cells are created once in the constructor
 * and found later by their tags, sc_0 to sc_11. initData copies the given strings into the data
 * list and writes them into the cells, styling the highlighted one. When views tagged space_0 to
 * space_10 are present, spaceAdjuster spreads the spare width across them.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.calendar.tv.R;

import java.util.ArrayList;
import java.util.List;

public class SCJXShowView extends LinearLayout {
    private static final String TAG = "SCJXShowView";
    private List<String> data = new ArrayList<>();
    private int indexColor = Color.WHITE;

    public SCJXShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The resource color replaces the white default; setIndexColor changes it for later
        // initData calls.
        indexColor = getResources().getColor(R.color.index_color);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 12; i++) {
            addView(createCell(context, i));
        }
    }


    private TextView createCell(Context context, int index) {
        TextView textView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px36));
        textView.setSingleLine(false);
        // Together with the newline-joined text from initData, this keeps each line to a single
        // character.
        textView.setMaxEms(1);
        textView.setTag("sc_" + index);
        return textView;
    }

    private View createSpace(Context context, int i) {
        View view = new View(context);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        view.setTag("space_" + i);
        return view;
    }


    /**
     * Nothing changes when equal is true. Otherwise a null entry leaves its cell's text and style
     * as they were, and cells past the end of the data also keep their old content.
     */
    public void initData(List<String> data, boolean equal, int highLightIndex, boolean isToday) {
        if (!equal) {
            this.data.clear();
            if (data != null) this.data.addAll(data);
            for (int i = 0; i < this.data.size(); i++) {
                TextView textView = (TextView) findViewWithTag("sc_" + i);
                if (this.data.get(i) == null) {
                    continue;
                }
                // The highlight only survives when isToday is true: with highlightIndex 3 and
                // isToday false, cell 3 is reset to the default color and plain typeface right
                // after.
                if (highLightIndex == i) {
                    textView.setTextColor(indexColor);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.defult_color));
                    textView.setTypeface(null);
                }
                if (!isToday) {
                    textView.setTextColor(getResources().getColor(R.color.defult_color));
                    textView.setTypeface(null);
                }
                char[] cs = this.data.get(i).toCharArray();
                StringBuilder sb = new StringBuilder();
                for (int li = 0; li < cs.length; li++) {
                    sb.append(cs[li]).append("\n");
                }
                // Drops the trailing newline. For example, "ab" becomes "a\nb\n" and is trimmed to
                // "a\nb"; an empty entry stays empty.
                textView.setText(sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1));
            }
        }
    }



    /**
     * Returns "-" when the values are null or when the entry under the given name is missing or
     * empty.
     */
    private String getValueOrDefault(ContentValues values, String name) {
        if (values == null) {
            return "-";
        }
        String value = values.getAsString(name);
        return TextUtils.isEmpty(value) ? "-" : value;
    }


    public void setIndexColor(int indexColor) {
        this.indexColor = indexColor;
    }

    public int getIndexColor() {
        return indexColor;
    }

    /**
     * Returns the internal list itself, so changes made through it are seen by this view.
     */
    public List<String> getData() {
        return data;
    }

    int count = 0;
    Runnable spaceAdjuster = new Runnable() {
        @Override
        public void run() {
            // spread the width left over by the 12 cells evenly across the 11 gaps
            int surplusSpace = (getWidth() - getChildAt(0).getWidth() * 12) / 11;
            // Integer division drops the remainder: 1320 wide with 100-wide cells gives 10 per
            // gap, while 1210 wide gives 0, which leaves the spacers as they are.
            if (surplusSpace == 0) {
                return;
            }
            for (int i = 0; i < 11; i++) {
                View view = findViewWithTag("space_" + i);
                if (view != null) {
                    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    layoutParams.width = surplusSpace;
                    view.setLayoutParams(layoutParams);
                }
            }
        }
    };
}
