/*
 * Custom view that breaks space-separated text into lines itself and draws them with one
 * TextPaint. setText splits the text into words. onMeasure rebuilds the line list from those words
 * for the given width, can shrink the font in 2-pixel steps or cut to maxLines with a trailing
 * ellipsis, and sizes the view from line count and font height. onDraw then spaces the stored
 * lines evenly over the view height. Each setter changes the paint or a flag, turns off the
 * drawing cache, and requests a redraw, plus a new layout when the line breaks could change.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.util.SafeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BreakTextView extends View {

	protected String text;
	protected List<String> words = new ArrayList<String>();
	protected List<String> lines = new ArrayList<String>();
	/**
	 * Scratch list used only while cutting the lines down to maxLines.
	 */
	protected List<String> visibleLines = new ArrayList<String>();
	protected int textSizePx;
	protected boolean autoShrink = false;
	protected boolean ellipsize = false;
	/**
	 * Reused buffer for the line being built in layoutLines.
	 */
	protected final StringBuilder lineBuilder = new StringBuilder();

	protected boolean fixedHeight = false;

	protected int maxLines;
	protected boolean centered;

	/**
	 * Half of descent plus ascent, usually negative; subtracting it from a slot's centre y gives a
	 * baseline that centres the glyphs vertically. It must be recomputed whenever the text size
	 * changes.
	 */
	protected float baseline;

	protected TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG
			| Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);

	public BreakTextView(Context context) {
		this(context, null);
	}

	public BreakTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BreakTextView);
		textSizePx = (int) ta.getDimension(R.styleable.BreakTextView_text_size,
				getResources().getDimension(R.dimen.px26));
		int textColor = ta.getColor(R.styleable.BreakTextView_text_color,
				0x1E666666);
		// 0 disables the line limit; shrinking needs a positive value.
		maxLines = ta.getInt(R.styleable.BreakTextView_text_line, 0);
		centered = ta
				.getBoolean(R.styleable.BreakTextView_text_center, false);
		autoShrink = ta.getBoolean(R.styleable.BreakTextView_is_scale, false);
		ellipsize = ta.getBoolean(R.styleable.BreakTextView_is_end, false);
		fixedHeight = ta.getBoolean(R.styleable.BreakTextView_is_height,
				false);
		paint.setTextSize(textSizePx);
		paint.setColor(textColor);
		baseline = (paint.descent() + paint.ascent()) / 2;
	}

	public void setText(String text) {
		this.text = text;
		words.clear();
		// Words are split on single spaces, so two spaces in a row give an empty word and an extra
		// blank in the line; text must not be null here.
		Collections.addAll(words, this.text.split(" "));
		// Turns off the drawing cache so an old cached bitmap is not shown; onDraw turns it back
		// on after drawing.
		setDrawingCacheEnabled(false);
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		setDrawingCacheEnabled(false);
		invalidate();
	}

	public void setTextSize(int size) {
		// size is in sp and is converted to whole pixels with the display metrics, e.g. 20sp at a
		// scaled density of 1.5 gives 30px.
		textSizePx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, size, getResources()
						.getDisplayMetrics());
		paint.setTextSize(textSizePx);
		baseline = (paint.descent() + paint.ascent()) / 2;
		setDrawingCacheEnabled(false);
		requestLayout();
		invalidate();
	}

	public void setTextSizeForPX(float size) {
		// The paint gets the unrounded value, while textSizePx keeps the truncated int that
		// onMeasure reapplies on the next pass.
		textSizePx = (int) size;
		paint.setTextSize(size);
		baseline = (paint.descent() + paint.ascent()) / 2;
		setDrawingCacheEnabled(false);
		requestLayout();
		invalidate();
	}

	public void setLine(int line) {
		this.maxLines = line;
		requestLayout();
		setDrawingCacheEnabled(false);
		invalidate();
	}

	public void setTextCenter(boolean isCenter) {
		// Only affects drawing, so no new layout is requested.
		this.centered = isCenter;
		setDrawingCacheEnabled(false);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Lines are rebuilt on every measure pass, starting again from textSizePx so an earlier
		// shrink does not carry over.
		lines.clear();
		int measuredWidth, measuredHeight;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int availableWidth = widthSize;
		int textSize = textSizePx;
		paint.setTextSize(textSize);
		baseline = (paint.descent() + paint.ascent()) / 2;
		int textWidth = measureWidth(paint, text);
		// Wrapping happens only when the whole text is wider than the width and a width is given;
		// a width of 0 keeps the text as one line.
		if (textWidth > availableWidth && widthSize != 0) {
			// 需要换行
			if (this.autoShrink && maxLines > 0) {
				// 需要判断是否要自动缩小字体
				layoutLines(availableWidth);

				// Each pass shrinks the font by 2px and re-wraps until the line count fits, e.g.
				// 26px giving 4 lines for maxLines 3 tries 24px, then 22px, and so on; the reduced
				// size stays on the paint for drawing.
				while (lines.size() > maxLines) {
					textSize -= 2;
					paint.setTextSize(textSize);
					baseline = (paint.descent() + paint.ascent()) / 2;
					layoutLines(availableWidth);
				}
			} else {
				// 不需要缩小字体
				layoutLines(availableWidth);
			}

		} else {
			lines.add(text);
		}

		// Keeps only the first maxLines lines, trimmed of the trailing space that layoutLines
		// leaves.
		if (maxLines != 0 && lines.size() > maxLines) {
			int count = maxLines;
			visibleLines.clear();
			for (int i = 0; i < count; i++) {
				String line = lines.get(i).trim();
				visibleLines.add(line);
			}
			lines.clear();
			for (int i = 0; i < visibleLines.size(); i++) {
				lines.add(visibleLines.get(i));
			}

			// The last kept line gets "..." if it still fits; otherwise its last word is replaced
			// by "...", e.g. "good day" becomes "good...". A line with no inner space is left as
			// it is.
			if (ellipsize) {
				String lastLine = lines.get(lines.size() - 1);
				if (!TextUtils.isEmpty(lastLine)) {
					String tmpLine = lastLine + "...";
					if (measureWidth(paint, tmpLine) <= availableWidth) {
						lastLine = tmpLine;
					} else {
						int index = lastLine.lastIndexOf(" ");
						if (index > 0 && index < lastLine.length()) {
							lastLine = lastLine.substring(0, index) + "...";
						}
					}
					lines.remove(lines.size() - 1);
					lines.add(lastLine);
				}
			}
		}

		if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSize;
		} else {
			measuredWidth = 0;
			for (int i = 0; i < lines.size(); i++) {
				measuredWidth = Math.max(
						measureWidth(paint, lines.get(i)),
						measuredWidth);
			}

			// lines always holds at least one entry at this point, so in non-EXACTLY modes the
			// view also takes the full available width.
			if (lines.size() >= 1) {
				measuredWidth = availableWidth;
			} else if (widthMode == MeasureSpec.AT_MOST) {
				measuredWidth = Math.min(measuredWidth, widthSize);
			}
		}

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSize;
		} else {
			// Line height is bottom minus top of the font metrics for the current, possibly
			// shrunk, size.
			int lineHeight = (int) (paint.getFontMetrics().bottom - paint
					.getFontMetrics().top);
			if (fixedHeight) {
				// fixedHeight reserves room for maxLines lines even when fewer are shown, e.g.
				// maxLines 3 at a 30px line height gives 90.
				measuredHeight = (maxLines) * lineHeight;
			} else if (lines.size() > 1) {
				measuredHeight = (lines.size()) * lineHeight;
			} else if (heightMode == MeasureSpec.AT_MOST) {
				// A single line is clamped to the height limit in AT_MOST mode.
				measuredHeight = Math.min(lineHeight, heightSize);
			} else {
				measuredHeight = lineHeight;
			}

		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Greedy wrap: a word joins the current line if the line is empty or the line width plus the
	 * word width fits; otherwise the line is closed and the word starts a new one. Every word is
	 * followed by a space, so lines end in a space, and a word wider than the view still gets a
	 * line of its own.
	 */
	private void layoutLines(int availableWidth) {
		lines.clear();
		lineBuilder.delete(0, lineBuilder.length());

		for (int i = 0; i < words.size(); i++) {

			float w = paint.measureText(lineBuilder.toString());
			if (lineBuilder.length() == 0 || w + measureWidth(paint, words.get(i)) <= availableWidth) {
				lineBuilder.append(words.get(i)).append(" ");
			} else {
				lines.add(lineBuilder.toString());
				lineBuilder.delete(0, lineBuilder.length());
				lineBuilder.append(words.get(i)).append(" ");
			}
		}

		// Adds the last, partly filled line.
		if (!TextUtils.isEmpty(lineBuilder.toString())) {
			lines.add(lineBuilder.toString());
			lineBuilder.delete(0, lineBuilder.length());
		}
	}

	/**
	 * Returns 0 for null or empty text so callers need no null checks; widths are truncated to
	 * int.
	 */
	protected int measureWidth(Paint paint, String text) {
		if (TextUtils.isEmpty(text) || null == paint) {
			return 0;
		} else {
			return (int) paint.measureText(text);
		}
	}

	/**
	 * Each of n lines is centred in its own slot of height/n, drawn at y = height*(1/(2n) + i/n) -
	 * baseline; e.g. height 90 with 3 lines puts the centres at 15, 45 and 75.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		String line;
		for (int i = 0; i < lines.size(); i++) {
			if (lines == null)
				break;
			line = SafeUtils.getSafeData(lines, i);
			if (TextUtils.isEmpty(line)) {
				continue;
			}

			if (centered) {
				// With CENTER alignment, x is the horizontal midpoint of the text.
				paint.setTextAlign(Paint.Align.CENTER);
				int height = getHeight();
				// With fixedHeight the area is scaled to the lines actually shown, e.g. height 90,
				// maxLines 3 and 2 lines give 90/3*2 = 60, so each slot keeps its one-line height.
				if (fixedHeight) {
					height = getHeight() / maxLines * (lines.size());
				}
				canvas.drawText(lines.get(i), getWidth() / 2, height
						* ((1.f / (lines.size() * 2f) + i * (1.f / lines.size())))
						- baseline, paint);
			} else {
				canvas.drawText(lines.get(i), 0, getHeight()
						* ((1.f / (lines.size() * 2f) + i * (1.f / lines.size())))
						- baseline, paint);
			}
		}
		// The cache is turned back on after drawing; each setter turns it off again before its
		// change shows.
		setDrawingCacheEnabled(true);
	}
}
