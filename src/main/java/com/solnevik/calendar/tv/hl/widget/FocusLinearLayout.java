/*
 * LinearLayout that draws a focus frame over the focused descendant after its children are drawn,
 * unless that view's id is main_tab_calendar.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.SelectDrawUtil;

public class FocusLinearLayout extends LinearLayout {

	Rect rootRect = new Rect();

	public FocusLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 重绘以更新焦点框
	 */
	public void onFocusChange() {
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View focusedView = findFocus();
		if (focusedView != null && focusedView.getId()!= R.id.main_tab_calendar) {
			Rect rect = new Rect();
			focusedView.getGlobalVisibleRect(rect);
			if (rootRect.left <= 0) {
                getGlobalVisibleRect(rootRect);
			}
            // Shifts the screen rectangle into canvas coordinates, e.g. a view focused at
            // (300,200) in a layout at (100,50) is drawn at (200,150).
            rect.offset(-rootRect.left, -rootRect.top);
			SelectDrawUtil.getInstance().draw(canvas, rect, focusedView);
		}

	}
}
