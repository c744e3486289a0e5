/*
 * Grid that enlarges its selected item and paints a selection frame over it, but only while the
 * grid has focus. Each draw pass first draws the children, then scales the selected child to 1.1
 * and hands its bounds to SelectDrawUtil. Losing focus restores scale 1.0. Clipping is turned off
 * so the enlarged item and its frame can spill past the cells and the padding, and custom drawing
 * order lets one chosen child be painted last.
 */
package com.solnevik.calendar.tv.dream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.nineoldandroids.view.ViewHelper;
import com.solnevik.calendar.tv.util.SelectDrawUtil;

public class HotDreamGridView extends GridView {
    private int frontChildIndex = -1;
    private View mHighlightedView;
    public HotDreamGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClipChildren(false);
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        drawHighlight(canvas);
    }

    /**
     * 绘制选中的item背景
     */
    private void drawHighlight(Canvas canvas) {
        View focusedView = getSelectedView();
        highlightView(focusedView);
        if (focusedView != null) {
            Rect r = new Rect(focusedView.getLeft(), focusedView.getTop(), focusedView.getRight(), focusedView.getBottom());
            SelectDrawUtil.getInstance().draw(canvas, r, focusedView);
        }
    }

    @Override
    public View getSelectedView() {
        // Returning null when unfocused makes drawHighlight clear the scale and skip the frame.
        return !isFocused() ? null : super.getSelectedView();
    }

    @Override
    public void bringChildToFront(View child) {
        // The child is not moved. Only its index is remembered, and getChildDrawingOrder draws
        // that child last.
        frontChildIndex = indexOfChild(child);
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the remembered index with the last slot. With 5 children and index 1, step 1 draws
        // child 4 and step 4 draws child 1.
        if (frontChildIndex != -1) {
            if (i == frontChildIndex) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                return frontChildIndex;
            }
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    private void highlightView(View focusedView) {
        clearHighlight();
        mHighlightedView = focusedView;
        if (mHighlightedView != null) {
            ViewHelper.setScaleX(mHighlightedView, 1.1f);
            ViewHelper.setScaleY(mHighlightedView, 1.1f);
        }
    }

    private void clearHighlight() {
        if (mHighlightedView != null) {
            ViewHelper.setScaleX(mHighlightedView, 1.0f);
            ViewHelper.setScaleY(mHighlightedView, 1.0f);
            mHighlightedView = null;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (!gainFocus) {
            clearHighlight();
            requestLayout();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

}
