/*
 * A single-line TextView that owns a TimeTicker built around itself.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeTextView extends TextView {
	private TimeTicker ticker = null;
	
	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		setSingleLine(true);
		ticker = new TimeTicker(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The ticker is started on attach and stopped on detach, so it runs only while the view is
		// in a window.
		ticker.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		ticker.stop();
	}

}
