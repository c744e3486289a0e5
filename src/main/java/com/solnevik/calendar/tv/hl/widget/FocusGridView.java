/*
 * GridView for D-pad use that scales the selected cell by 1.1 and draws a selection frame over it
 * after the children are drawn. A selection shows only while the grid itself has focus, because
 * getSelectedView returns null otherwise. Each dispatchDraw resets the previous cell's scale and
 * applies the new one. Enter and centre keys pass the selected position to a GridViewBaseAdapter,
 * and the right key is swallowed on the last item. Drawing order can move one recorded child to
 * the end so it paints above its neighbours.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nineoldandroids.view.ViewHelper;
import com.solnevik.calendar.tv.util.SelectDrawUtil;
import com.solnevik.calendar.tv.weather.GridViewBaseAdapter;

public class FocusGridView extends GridView {

	private int focusedIndex;
	private View scaledView;

	public FocusGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Children are not clipped, so the enlarged cell and its frame can spill past the cell
		// bounds and the padding.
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
		// Consumes the key only when the adapter is a GridViewBaseAdapter; otherwise it returns
		// false and skips the default handling.
		case KeyEvent.KEYCODE_ENTER:
			ListAdapter adapter = getAdapter();
			if (adapter instanceof GridViewBaseAdapter) {
				((GridViewBaseAdapter) adapter)
						.onItemClick(getSelectedItemPosition());
				return true;
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (getAdapter() != null) {
				int count = getAdapter().getCount();
				// On the last item the right key is consumed so focus stays in the grid; with an
				// empty adapter the -1 position equals count - 1, so the key is consumed there
				// too.
				if (getSelectedItemPosition() == count - 1)
					return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawSelection(canvas);
	}

	private void drawSelection(Canvas canvas) {
		final View selectedView = getSelectedView();
		// A direct child tagged "selectView" inside the selected cell takes precedence: it is
		// scaled and framed instead of the whole cell.
		View taggedView = findSelectView(selectedView);
		if (taggedView != null) {
			setSelectedView(taggedView);
			// Child bounds are relative to the cell, so the cell's left and top are added, e.g. a
			// child at (10,5)-(90,45) in a cell at (200,100) is framed at (210,105)-(290,145).
			int left = taggedView.getLeft() + selectedView.getLeft();
			int top = taggedView.getTop() + selectedView.getTop();
			int right = taggedView.getRight() + selectedView.getLeft();
			int bottom = taggedView.getBottom() + selectedView.getTop();
			Rect rect = new Rect(left, top, right, bottom);
			SelectDrawUtil.getInstance().draw(canvas, rect, taggedView);
		} else {
			setSelectedView(selectedView);
			if (null != selectedView) {
				int left_selected = selectedView.getLeft();
				int top_selected = selectedView.getTop();
				int right_selected = selectedView.getRight();
				int bottom_selected = selectedView.getBottom();
				Rect rect = new Rect(left_selected, top_selected,
						right_selected, bottom_selected);
				// The frame covers the whole cell, but the view passed along is the descendant
				// tagged "tag_view" when there is one.
				View tagView = selectedView.findViewWithTag("tag_view");
				if (tagView == null) {
					tagView = selectedView;
				}
				SelectDrawUtil.getInstance().draw(canvas, rect, tagView);
			}
		}
	}

	/**
	 * Searches only the direct children and returns the first whose tag equals "selectView", or
	 * null.
	 */
	private View findSelectView(View view) {
        View result = null;
		if (view != null && view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = group.getChildAt(i);
				if (child != null && child.getTag() != null
						&& child.getTag().equals("selectView")) {
					result = child;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public View getSelectedView() {
		// Returning null while unfocused means drawSelection clears the scale and draws no frame.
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
		// Swaps the recorded child with the last drawing slot; -1 from indexOfChild for a view
		// that is not a child turns the swap off.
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
	 * Resets the previous view first, so at most one view is enlarged; the scale goes to the
	 * "tag_view" descendant when one exists.
	 */
	private void setSelectedView(View v) {
		clearSelection();
		scaledView = v;
		if (scaledView != null) {
			View view = v.findViewWithTag("tag_view");
			if (view == null) {
				view = v;
			}
			ViewHelper.setScaleX(view, 1.1f);
			ViewHelper.setScaleY(view, 1.1f);
		}
	}

	private void clearSelection() {
		if (scaledView != null) {
			View view = scaledView.findViewWithTag("tag_view");
			if (view == null) {
				view = scaledView;
			}
			ViewHelper.setScaleX(view, 1.f);
			ViewHelper.setScaleY(view, 1.f);
			scaledView = null;
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Losing focus resets the scale and requests a layout; getSelectedView then returns null,
		// so no frame is drawn again.
		if (!gainFocus) {
			clearSelection();
			requestLayout();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
}
