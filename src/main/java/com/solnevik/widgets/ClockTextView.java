/*
 * Shows the time as text with a small analog dial drawn to its left. updateTime reads the clock,
 * turns seconds, minutes and hours into hand angles and sets the text; a ClockTickHandler is sent
 * message 0 on attach, and that message is removed on detach. onDraw shifts the text right to make
 * room for the dial, and onMeasure widens the view for it.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class ClockTextView extends TextView {

	private final Calendar calendar = Calendar.getInstance();
	private Handler tickHandler = new ClockTickHandler(this);
	private float secondAngle;
	private float minuteAngle;
	private float hourAngle;

	public ClockTextView(Context context) {
		this(context, null);
	}

	public ClockTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public ClockTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	final void updateTime() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Each second or minute is 6 degrees of a full turn.
		secondAngle = calendar.get(Calendar.SECOND) % 60 * 6;
		minuteAngle = calendar.get(Calendar.MINUTE) % 60 * 6;
		final int hour = calendar.get(Calendar.HOUR) % 12;
		// The hour hand moves 30 degrees per hour plus half a degree per minute: at 3:30 it is 90
		// + 15 = 105 degrees.
		hourAngle = hour * 30 + (calendar.get(Calendar.MINUTE) % 60) * 0.5f;
		setText(DateFormat.format("kk:mm", calendar));
	}

	private void init(final Context context, final AttributeSet attrs) {
		setTextColor(Color.BLACK);

		updateTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		tickHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		tickHandler.removeMessages(0);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// The radius is half the text size, so the dial is one text size wide, the distance the
		// text is moved right.
		final float r = getTextSize() / 2;
		canvas.save();
		canvas.translate(getPaddingLeft() + r * 2, 0);
		super.onDraw(canvas);
		canvas.restore();

		final float cx = getPaddingLeft() + r, cy = getHeight() / 2;

		final Paint paint = getPaint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1);
		canvas.drawPoint(cx, cy, paint);

		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		canvas.drawCircle(cx, cy, r, paint);

		final float left = getPaddingLeft();
		for (int i = 0; i < 360; i += 30) {
			canvas.save();
			// Marks are placed every 30 degrees, but only the four at multiples of 90 are drawn,
			// as dots near the left edge rotated into place.
			canvas.rotate(i, cx, cy);
			if (i % 90 == 0) {
				paint.setStyle(Style.FILL);
				paint.setStrokeWidth(1);
				canvas.drawCircle(left + 2, cy, 1, paint);
			}
			canvas.restore();
		}

		canvas.save();
		paint.setStrokeWidth(1);
		// Each hand is drawn straight up from the centre and rotated clockwise by its angle; hour,
		// minute and second hands reach 0.4, 0.5 and 0.7 of the radius.
		canvas.rotate(hourAngle, cx, cy);
		canvas.drawLine(cx, cy, cx, cy - r * 0.4f, paint);
		canvas.restore();

		canvas.save();
		paint.setStrokeWidth(1);
		canvas.rotate(minuteAngle, cx, cy);
		canvas.drawLine(cx, cy, cx, cy - r * 0.5f, paint);
		canvas.restore();

		canvas.save();
		paint.setStrokeWidth(0.5f);
		canvas.rotate(secondAngle, cx, cy);
		canvas.drawLine(cx, cy, cx, cy - r * 0.7f, paint);
		canvas.restore();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The added width is the content height, the measured height minus vertical padding.
		setMeasuredDimension(
				getMeasuredWidth() + getMeasuredHeight() - getPaddingTop()
						- getPaddingBottom(), getMeasuredHeight());
	}
}
