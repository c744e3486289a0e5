/*
 * Lays out a fixed 7 by 6 grid of day cells made by a CalendarAdapter and draws grid lines between
 * them. The view keeps its own Calendar on the first of the shown month; showing a month feeds
 * that calendar to the adapter, refreshes the optional label and moves focus or the focus tracker
 * to a cell. Cells are created and reused through obtainCell during measure and layout, and
 * focusSearch carries key navigation across row ends and month boundaries within 1901 to 2050.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.solnevik.common.calendar.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarView extends ViewGroup {

	private int columnCount = 7;
	private int rowCount = 6;
	private int verticalGap = 1;
	private int horizontalGap = 1;
	private int cellWidth = 0;
	private int cellHeight = 0;

	private int gridColor = 0xFFCCCCCC;
	private Paint gridPaint = null;

	CalendarAdapter adapter = null;
	private final ArrayList<View> cachedViews = new ArrayList<View>();
	ItemFocusListener itemFocusListener = null;
	private Calendar calendar = null;
	private FocusTracker focusTracker = null;

	private DataSetObserver dataObserver = new CalendarDataObserver(this);
	private TextView labelView = null;

	public CalendarView(final Context context) {
		super(context);
		init();
	}

	public CalendarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalendarView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private int columnOf(final int index) {
		return index % columnCount;
	}

	/**
	 * One-based row: index 6 gives 7 / 7 = 1, index 7 gives 8 / 7 + 1 = 2, index 41 gives 42 / 7 =
	 * 6, the last row.
	 */
	private int rowOf(final int index) {
		return (index + 1) / columnCount
				+ ((index + 1) % columnCount == 0 ? 0 : 1);
	}

	/**
	 * Start of the next row for a last-column cell: index 13 gives (13 % 6 + 1) * 7 = 14; for
	 * last-column indexes in a 7 by 6 grid, i % 6 equals the row.
	 */
	private View getRowStartView(final int index) {
		return getChildAt((index % rowCount + 1) * columnCount);
	}

	/**
	 * End of the previous row for a first-column cell: index 14 gives (14 % 6 - 1) * 7 + 6 = 13.
	 */
	private View getRowEndView(final int index) {
		return getChildAt((index % rowCount - 1) * columnCount + columnCount
				- 1);
	}

	private void init() {
		calendar = Calendar.getInstance();
		// The calendar is kept on the first of the month, which the adapter and the positionOf
		// lookups use as the month start.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		focusTracker = new FocusTracker(this);
		setWillNotDraw(false);

		gridPaint = new Paint();

		adapter = new CalendarAdapter(getContext(), calendar);
		// labelView is still null here, so updateLabel does nothing until setLabelView.
		adapter.registerDataSetObserver(dataObserver);

		updateLabel();
	}

	private View obtainCell(final int index) {
		if (getAdapter() == null) {
			throw new IllegalArgumentException("adapter can not be null");
		}

		// An existing child at this index is handed to the adapter for reuse; only a missing one
		// is created and appended, so child indexes follow cell indexes.
		final View oldView = getChildAt(index);
		final boolean updating = (oldView != null);
		final View newView = adapter.getView(index, oldView, this);

		if (!updating) {
			addView(newView);
		}

		return newView;
	}

	protected int findChildIndex(final View child) {
		for (int i = 0; i < getChildCount(); i++) {
			final View v = getChildAt(i);
			if (v != null && v.equals(child)) {
				return i;
			}
		}
		return -1;
	}

	public void updateLabel() {
		if (labelView != null) {
			labelView.setText(DateFormat.format("yyyy年MM月", calendar));
		}
	}

	/**
	 * Years outside 1901..2050 are ignored silently. Today gets real focus only in the current
	 * month with focusToday set; otherwise the tracker is pointed at the cell of the first of the
	 * month.
	 */
	public void showDate(final Calendar day, final boolean focusToday) {
		final int year = day.get(Calendar.YEAR);
		final int month = day.get(Calendar.MONTH);
		// Out-of-range years leave the grid and label unchanged.
		if (year < 1901 || year > 2050) {
			return;
		}
		calendar.setTime(day.getTime());
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		adapter.setMonth(calendar);
		updateLabel();
		final CalendarDate calDay = CalendarDate.fromCalendar(calendar);
		// calDay is built from the first of the month, so isCurrentMonth checks the shown month.
		if (calDay.isCurrentMonth() && focusToday) {
			getChildAt(adapter.positionOf(CalendarDate.today())).requestFocus();
		} else {
			focusTracker.trackFocus(getChildAt(adapter.positionOf(CalendarDate
					.fromCalendar(calendar))));
		}
	}

	public void showPreviousMonth() {
		// Stops at the first month of 1901, matching showDate's lower bound; showNextMonth
		// likewise stops at the last month of 2050.
		if(calendar.get(Calendar.YEAR)==1901 && calendar.get(Calendar.MONTH)==0){
			return;
		}
		calendar.add(Calendar.MONTH, -1);
		adapter.setMonth(calendar);
		updateLabel();
		focusTracker.trackFocus(getChildAt(adapter.positionOf(CalendarDate
				.fromCalendar(calendar))));
	}

	public void showNextMonth() {
		if(calendar.get(Calendar.YEAR)==2050 && calendar.get(Calendar.MONTH)==11){
			return;
		}
		calendar.add(Calendar.MONTH, 1);
		adapter.setMonth(calendar);
		updateLabel();
		focusTracker.trackFocus(getChildAt(adapter.positionOf(CalendarDate
				.fromCalendar(calendar))));
	}

	@Override
	public View focusSearch(final View focused, int direction) {
		final int i = findChildIndex(focused);
		View next = null;
		// Leaving cell 0 to the left turns the month back and lands on cell 41; leaving cell 41 to
		// the right turns forward and lands on cell 0.
		if (direction == FOCUS_LEFT && i == 0) {
			showPreviousMonth();
			next = getChildAt(columnCount * rowCount - 1);
		} else if (direction == FOCUS_RIGHT
				&& i == columnCount * rowCount - 1) {
			showNextMonth();
			next = getChildAt(0);
		} else {
			// Otherwise left from a first column wraps to the end of the row above, and right from
			// a last column wraps to the start of the row below.
			if (i % columnCount == 0 && direction == FOCUS_LEFT) {
				next = getRowEndView(i);
			} else if (FOCUS_RIGHT == direction
					&& i % columnCount == columnCount - 1) {
				next = getRowStartView(i);
			} else if (FOCUS_DOWN == direction && rowOf(i) == rowCount) {
				// Moving down from the last row continues at the top of the
				// next column.
				final int column = columnOf(i);
				final int nextColumn = column + 1;
				if (nextColumn < columnCount) {
					next = getChildAt(nextColumn);
				}
				// From the last column there is no next column, so the base search runs with
				// FOCUS_RIGHT.
				direction = FOCUS_RIGHT;
			}

			if (next == null) {
				return super.focusSearch(focused, direction);
			}
		}

		return next;
	}

	/**
	 * @return the adapter
	 */
	public Adapter getAdapter() {
		return adapter;
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void measureChildren(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Creating all 42 cells here is what fills the view on its first measure.
		for (int i = 0; i < columnCount * rowCount; i++) {
			final View cell = obtainCell(i);
			if (cell.getLayoutParams() == null) {
				cell.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
			}
			cell.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// With a gap of 1, integer division gives stroke width 0, which Paint draws as a one-pixel
		// hairline.
		gridPaint.setStrokeWidth(verticalGap / 2);
		gridPaint.setColor(gridColor);

		for (int i = 0; i <= rowCount; i++) {
			final int y = (cellHeight + verticalGap) * i + verticalGap / 2;
			canvas.drawLine(getPaddingLeft(), y, getRight() - getPaddingRight(), y, gridPaint);
		}

		gridPaint.setStrokeWidth(horizontalGap / 2);

		for (int j = 0; j <= columnCount; j++) {
			final int x = (cellWidth + horizontalGap) * j + horizontalGap / 2;
			canvas.drawLine(x, getPaddingTop() + verticalGap, x, getBottom() - getPaddingBottom(), gridPaint);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t,
			final int r, final int b) {
		// Each cell starts after a one-pixel gap; cell i sits at row i / 7 and column i % 7.
		int x = verticalGap, y = horizontalGap;
		for (int i = 0; i < rowCount; i++) {
			x = verticalGap;
			for (int j = 0; j < columnCount; j++) {
				final int x1 = x + cellWidth;
				final int y1 = y + cellHeight;
				final View cell = obtainCell(columnCount * i + j);
				cell.layout(x, y, x1, y1);
				x = x1 + horizontalGap;
			}
			y += cellHeight + verticalGap;
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		// Example: width 720 leaves 720 - 8 = 712 for cells, so cellWidth is 101 and the measured
		// width is 707 + 8 = 715; the remainder is dropped.
		final int cellViewWidth = width - horizontalGap * (columnCount + 1);
		final int cellViewHeight = height - verticalGap
				* (rowCount + 1);
		cellWidth = cellViewWidth / columnCount;
		cellHeight = cellViewHeight / rowCount;

		final int measuredWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth,
				widthMode);
		final int measuredHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight,
				heightMode);

		// Children are only measured while the grid is incomplete; once 42 cells exist, later
		// passes skip them.
		if (getChildCount() != columnCount * rowCount) {
			measureChildren(measuredWidthSpec, measuredHeightSpec);
		}

		setMeasuredDimension(cellWidth * columnCount
				+ horizontalGap * (columnCount + 1), cellHeight * rowCount
				+ verticalGap * (rowCount + 1));
	}

	@Override
	public void requestChildFocus(final View child, final View focused) {
		// Tracking every focused child keeps the tracker current for setWeekMode and month
		// changes.
		focusTracker.trackFocus(child);
		super.requestChildFocus(child, focused);
	}

	public void setAdapter(final CalendarAdapter adapter) {
		if (this.adapter != null) {
			// Old cells came from the old adapter and would otherwise be reused by obtainCell.
			removeAllViewsInLayout();
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		cachedViews.clear();
		this.adapter.registerDataSetObserver(dataObserver);
		requestLayout();
	}

	/**
	 * Week mode shows only the row of the focused (or last pointed at) cell; month mode all rows.
	 */
	public void setWeekMode(final boolean weekMode) {
		// findChildIndex gives -1 when the tracked view is not a child, and -1 / 7 is 0, so the
		// first row is kept; index 16 gives row 2, keeping cells 14 to 20.
		final int row = findChildIndex(focusTracker.focused) / columnCount;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(!weekMode || i / columnCount == row ? VISIBLE : GONE);
		}
	}

	public void setItemFocusListener(final ItemFocusListener listener) {
		this.itemFocusListener = listener;
	}

	public void setLabelView(final TextView labelView) {
		this.labelView = labelView;
		updateLabel();
	}
}
