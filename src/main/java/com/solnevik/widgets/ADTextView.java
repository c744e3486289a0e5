/*
 * Single-line focusable text view whose checked state follows its focus, so a state_checked
 * selector marks the focused item; it also reports itself as focused at all times.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * 
 * Highlight the text when focused.
 */
public class ADTextView extends TextView implements Checkable {

	private static final int[] checkedStateSet = new int[] { android.R.attr.state_checked };

	private boolean checked = false;

	public ADTextView(Context context) {
		super(context);
		init(context);
	}

	public ADTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ADTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		setSingleLine(true);
		setFocusable(true);
	}

	/**
	 * @return the checked
	 */
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected int[] onCreateDrawableState(final int extraSpace) {
		// One extra slot is reserved for the checked state merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, ADTextView.checkedStateSet);
		}
		return drawableState;
	}

	@Override
	protected void onFocusChanged(final boolean focused, final int dir,
			final Rect rc) {
		// Only focus gains reach the base class, but the checked flag is updated on loss as well,
		// which clears the highlight.
		if (focused) {
			super.onFocusChanged(focused, dir, rc);
		}
		setChecked(focused);
	}

	@Override
	public void onWindowFocusChanged(final boolean focused) {
		if (focused) {
			// Window focus losses are not passed on to the base class.
			super.onWindowFocusChanged(focused);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Checkable#setChecked(boolean)
	 */
	@Override
	public void setChecked(final boolean checked) {
		// Refreshing the drawable state makes the background pick up the new checked value at
		// once.
		this.checked = checked;
		refreshDrawableState();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Checkable#toggle()
	 */
	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
