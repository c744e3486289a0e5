/*
 * A calendar grid cell that inflates its own layout and shows a day number, a subtitle, an event
 * label and an optional marker. bind fills these from a CalendarDate and database lookups, stores
 * the current-month and today flags, refreshes the drawable state so the background selector can
 * use them, then picks text colours. The two colour fields are static and are reloaded by every
 * new cell.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.calendar.R;
import com.solnevik.database.DatabaseInit;
import com.solnevik.common.calendar.CalendarDate;

public class DayCellView extends FrameLayout {
	
	private static int textColorNormal = 0;
	private static int textColorHighlight = 0;
	private static final int[] currentMonthStateSet = new int[] { R.attr.current_month };
	private static final int[] nowStateSet = new int[] { R.attr.day_now };

	private TextView dayNumberView = null;
	private TextView subtitleView = null;
	private TextView labelView = null;
	private ImageView markerView = null;
	
	private CalendarDate  day = CalendarDate.today();
	private boolean currentMonth = false;
	private boolean today = false;

	public DayCellView(Context context) {
		super(context);
		init();
	}

	public DayCellView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DayCellView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_cal_day, this);
		dayNumberView = (TextView) findViewById(R.id.day_number);
		subtitleView = (TextView) findViewById(R.id.day_subtitle);
		labelView = (TextView) findViewById(R.id.event_label);
		markerView = (ImageView) findViewById(R.id.day_marker);

		// Static, so every instance shares the values last read here.
		textColorNormal = getResources().getColor(R.color.primary_text_color_dark);
		textColorHighlight = getResources().getColor(R.color.color_red);
		
		setBackgroundResource(R.drawable.bg_calendar_cell);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void bind(final CalendarDate day, final boolean currentMonth) {
		this.day = day;
		day.setWeekday(day.getWeekday());
		final boolean holiday = day.isHoliday();
		dayNumberView.setText(day.getDay() + "");
		subtitleView.setText(day.getLunarText());
		labelView.setText(DatabaseInit.getLabel(day));

		final int markerType = DatabaseInit.getMarkerType(day);
		// Marker type 1 selects the work marker and 2 the off marker; any other value hides it,
		// while INVISIBLE keeps its space.
		int markerRes = -1;
		if (markerType == 1) {
			markerRes = R.drawable.marker_work;
		} else if (markerType == 2) {
			markerRes = R.drawable.marker_off;
		}
		markerView.setVisibility(markerRes != -1 ? View.VISIBLE : View.INVISIBLE);
		if (markerRes != -1) {
			markerView.setImageResource(markerRes);
		}
		
		setCurrentMonth(currentMonth);
		setNow(day.isToday());
		
		// The flag setters only store values, so this refresh is what lets the background show
		// current_month and day_now.
		refreshDrawableState();

		if (today) {
			// Today's cell uses white text on all three lines, holidays included.
			dayNumberView.setTextColor(0xFFFFFFFF);
			subtitleView.setTextColor(0xFFFFFFFF);
			labelView.setTextColor(0xFFFFFFFF);
		} else {
			// ANDing with 0x7FFFFFFF clears the top alpha bit: an opaque alpha of 0xFF becomes
			// 0x7F, roughly half transparent, for days outside the shown month.
			int color = currentMonth ? 0xFFFFFFFF : 0x7FFFFFFF;
			final int textColor = textColorNormal & color; 
			// Holidays get the highlight colour on the day number only, dimmed the same way.
			dayNumberView.setTextColor(holiday ? textColorHighlight & color : textColor);
			subtitleView.setTextColor(textColor);
			labelView.setTextColor(textColor);
		}
	}
	
	/**
	 * @return the day
	 */
	public CalendarDate getCalendar() {
		return day;
	}

	@Override
	protected int[] onCreateDrawableState(final int extraSpace) {
		// Two extra slots cover the two custom states that may be merged.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (currentMonth) {
			mergeDrawableStates(drawableState, currentMonthStateSet);
		}
		if (today) {
			mergeDrawableStates(drawableState, nowStateSet);
		}
		return drawableState;
	}
	
	public void setCurrentMonth(final boolean currentMonth) {
		this.currentMonth = currentMonth;
	}
	
	public void setNow(final boolean today) {
		this.today = today;
	}
}
