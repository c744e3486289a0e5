/*
 * RelativeLayout that draws a focus frame over whichever descendant holds focus, after its
 * children are drawn. The focused view's screen rectangle is shifted into this layout's
 * coordinates using the layout's own cached screen position.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solnevik.calendar.tv.util.SelectDrawUtil;

public class FocousRelativeLayout extends RelativeLayout {

	Rect rootRect = new Rect();

	public FocousRelativeLayout(Context context, AttributeSet attrs) {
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
		if (focusedView != null) {
			Rect rect = new Rect();
			focusedView.getGlobalVisibleRect(rect);
			// The layout's screen rect is fetched again while its left is 0 or less, so a layout
			// at the left screen edge fetches it on every draw.
			if (rootRect.left <= 0) {
                getGlobalVisibleRect(rootRect);
			}
            rect.offset(-rootRect.left, -rootRect.top);
			SelectDrawUtil.getInstance().draw(canvas, rect, null);
		}

	}
}
