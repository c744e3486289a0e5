/*
 * A ListView that shows a numeric range through its own PickerAdapter, built on this list and
 * notified whenever formatter, minValue or maxValue change. Single-choice mode makes the checked
 * row the value: setValue checks a row, DPAD moves check the selected row, and getValue parses the
 * checked row's text.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PickerList extends ListView {
    PickerFormatter formatter = null;
    int minValue = 0;
    int maxValue = Integer.MAX_VALUE;
    private PickerAdapter adapter = null;
    private Runnable selectRunnable = new ShowSelectionRunnable(this);

    public PickerList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setCacheColorHint(Color.TRANSPARENT);
        // The adapter is created once here; setAdapter is blocked below so it can never be
        // replaced.
        super.setAdapter(adapter = new PickerAdapter(this));
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean rc = super.dispatchKeyEvent(event);
        // After the list moves its selection, the new selected row is checked, so the value
        // follows DPAD keys; those key-downs always count as handled.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
            setItemChecked(getSelectedItemPosition(), true);
            rc = true;
        }
        return rc;
    }

    public int getValue() {
        // The checked row's text must parse as an integer, or parseInt throws
        // NumberFormatException.
        return Integer.parseInt(adapter.getItem(getCheckedItemPosition()).toString());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // Runs ShowSelectionRunnable 50ms after gaining focus.
            getHandler().postDelayed(selectRunnable, 50);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        throw new UnsupportedOperationException("can not use setAdapter method!");
    }

    public void setFormatter(PickerFormatter formatter) {
        this.formatter = formatter;
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }

    public void setMaxValue(int max) {
        maxValue = max;
        adapter.notifyDataSetChanged();
    }

    public void setMinValue(int min) {
        minValue = min;
        adapter.notifyDataSetChanged();
    }

    public void setValue(int value) {
        // Values above maxValue are clamped; the row index is value - minValue, e.g. min 1 and
        // value 5 give row 4.
        int index = (value > maxValue ? maxValue : value) - minValue;
        adapter.notifyDataSetChanged();
        setSelection(index);
        setItemChecked(index, true);
    }

}
