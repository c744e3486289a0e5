/*
 * List view for a remote control that moves one item per up or down press by changing the first
 * visible position, and notifies an optional listener after each such move. Center and Enter
 * presses are consumed and counted. Five quick presses show a toast with the value
 * ChannelTools.getChannelId returns.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.solnevik.calendar.net.ChannelTools;

/**
 * 自定义的选择 ListView 控件
 */

public class SelectionListView extends ListView {
    public SelectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (getAdapter() == null) {
            handled = super.onKeyDown(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    int previous = getFirstVisiblePosition() - 1;
                    // At the top the selection stays at 0 and the listener still fires.
                    setSelection(previous >= 0 ? previous : 0);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectChanged();
                    }
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Falls back to default handling at the last item or when the first visible
                    // row reaches below the list.
                    if (getFirstVisiblePosition() + 1 >= getAdapter().getCount()) {
                        handled = super.onKeyDown(keyCode, event);
                        break;
                    }
                    if (getChildAt(0).getBottom() > getHeight()) {
                        handled = super.onKeyDown(keyCode, event);
                        break;
                    }
                    setSelection(getFirstVisiblePosition() + 1);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectChanged();
                    }
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // A gap of over 2000 ms restarts the count at 1. Presses at 0, 1500, 3000,
                    // 4000 and 5000 ms reach 5 and show the toast, after which the count restarts
                    // at 0.
                    if (System.currentTimeMillis() - lastPressTime > 2000) {
                        pressCount = 1;
                    } else {
                        pressCount++;
                    }
                    lastPressTime = System.currentTimeMillis();
                    if (pressCount >= 5) {
                        Toast.makeText(getContext(), "获取渠道号 " + ChannelTools.getChannelId(getContext(), null), Toast.LENGTH_LONG).show();
                        pressCount = 0;
                    }
                    // These keys are always consumed, so the ListView's own handling of them does
                    // not run.
                    handled = true;
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return handled;
    }

    private int pressCount = 0;
    private long lastPressTime = 0;

    public OnSelectChangeListener selectChangeListener;

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectChanged();
    }

}
