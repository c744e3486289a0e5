/*
 * List view for a remote control that moves one item per up or down press by changing the first
 * visible position, and marks the focused row. onKeyDown handles the up and down keys and notifies
 * an optional listener after each move it makes itself. dispatchDraw restores the title view
 * styled on the last draw. It then scales the focused row's title_time_top child, swaps its
 * background and paints a highlight over it through SelectDrawUtil.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.SelectDrawUtil;

public class SelectdGoodListView extends ListView {
    public SelectdGoodListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (getAdapter() == null) {
            handled = super.onKeyDown(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Moves the top item back by one, stopping at 0. The key is consumed and the
                    // listener called even when the list is already at the top.
                    int previous = getFirstVisiblePosition() - 1;
                    setSelection(previous >= 0 ? previous : 0);
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectChanged();
                    }
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Default handling runs when no item follows the first visible one, for
                    // example first visible 4 of 5 items. It also runs when the first visible row
                    // extends below the list's bottom, so the list can scroll inside that tall
                    // row.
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
                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return handled;
    }

    /**
     * Title view styled during the last draw, reset at the start of the next one.
     */
    private View lastFocusedView = null;
    public OnSelectChangeListener selectChangeListener;

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectChanged();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Resets the previous highlighted view before styling the current one, also when the
        // focus has left the list. This keeps at most one view scaled.
        if (lastFocusedView != null) {
            ViewHelper.setScaleX(lastFocusedView, 1f);
            ViewHelper.setScaleY(lastFocusedView, 1f);
            lastFocusedView.setBackgroundResource(R.drawable.tv_bg);
            lastFocusedView = null;
        }
        if (findFocus() != null) {
            View titleView = findFocus().findViewById(R.id.title_time_top);
            if (titleView == null) {
                return;
            }
            lastFocusedView = titleView;
            lastFocusedView.setBackgroundResource(R.drawable.zjr_item_focoused);
            // The focused title is scaled to 1.05 across and 1.1 down, and is reset to 1 with the
            // tv_bg background on the following draw.
            ViewHelper.setScaleX(lastFocusedView, 1.05f);
            ViewHelper.setScaleY(lastFocusedView, 1.1f);
            Rect rect = new Rect();
            Rect listRect = new Rect();
            titleView.getGlobalVisibleRect(rect);
            // listRect is newly created, so its left is 0 and the list's rect is always read here.
            if (listRect.left <= 0) {
                getGlobalVisibleRect(listRect);
            }
            rect.offset(-listRect.left, -listRect.top);
            SelectDrawUtil.getInstance().draw(canvas, rect, titleView);
        }
    }
}
