/*
 * ListView version of the grid focus behaviour: while the list has focus, each draw resets the
 * previously scaled row, scales the selected row to 1.1 and draws a selection frame over its
 * bounds. Enter and centre keys hand the selected position to a GridViewBaseAdapter. Drawing order
 * can move one recorded child to the end so it paints above the rest.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.solnevik.calendar.tv.util.SelectDrawUtil;
import com.solnevik.calendar.tv.weather.GridViewBaseAdapter;

public class FocusListView extends ListView {

	private int focusedIndex;
	private View scaledView;

	public FocusListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Children are not clipped, so the enlarged row and its frame can draw past the row bounds
		// and the padding.
		setClipChildren(false);
		setClipToPadding(false);
		setChildrenDrawingOrderEnabled(true);

	}

	/**
	 * 当按下键的时候的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 确定键enter
		case KeyEvent.KEYCODE_DPAD_CENTER:
		// For these keys the method returns false even after onItemClick has run, and the default
		// ListView handling is skipped.
		case KeyEvent.KEYCODE_ENTER:
			ListAdapter adapter = getAdapter();
			if (adapter instanceof GridViewBaseAdapter) {
				((GridViewBaseAdapter) adapter)
						.onItemClick(getSelectedItemPosition());
			}
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawSelection(canvas);
	}

	private void drawSelection(Canvas canvas) {
		final View selectedView = getSelectedView();
		// Called even with null, so the previous row's scale is reset when nothing is selected.
		setSelectedView(selectedView);
			if (null != selectedView) {
				int left_selected = selectedView.getLeft();
				int top_selected = selectedView.getTop();
				int right_selected = selectedView.getRight();
				int bottom_selected = selectedView.getBottom();
				Rect rect = new Rect(left_selected, top_selected,
						right_selected, bottom_selected);
				SelectDrawUtil.getInstance().draw(canvas, rect, selectedView);
			}
	}

	@Override
	public View getSelectedView() {
		// Returning null while unfocused means no row is scaled or framed.
		if (!isFocused()) {
			return null;
		}
		return super.getSelectedView();
	}

	@Override
	public void bringChildToFront(View child) {
		// Records the index instead of reordering the children, so only the drawing order changes.
		focusedIndex = indexOfChild(child);
		// ensure that the focused child is drawn last
		invalidate();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Swaps the recorded child with the last drawing slot; -1 turns the swap off.
		if (focusedIndex != -1) {
			if (i == focusedIndex) {
				// fill up elements from the end since getChildDrawingOrder will
				// be repeatedly called with different values of i
				return childCount - 1;
			} else if (i == childCount - 1) {
				// return the focus element instead of the last element, since
				// we swapped these two earlier
				return focusedIndex;
			}
		}

		return super.getChildDrawingOrder(childCount, i);
	}

	/**
	 * Scales the whole row, with no "tag_view" lookup, after resetting the previous one.
	 */
	private void setSelectedView(View v) {
		clearSelection();
		scaledView = v;
		if (scaledView != null) {
			ViewHelper.setScaleX(v, 1.1f);
			ViewHelper.setScaleY(v, 1.1f);
		}
	}

	private void clearSelection() {
		if (scaledView != null) {
			ViewHelper.setScaleX(scaledView, 1.f);
			ViewHelper.setScaleY(scaledView, 1.f);
			scaledView = null;
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Losing focus resets the scale and requests a layout so the row is redrawn at its normal
		// size.
		if (!gainFocus) {
			clearSelection();
			requestLayout();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
}
