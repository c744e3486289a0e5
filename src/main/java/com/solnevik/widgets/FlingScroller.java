/*
 * A Scroller subclass whose two constructors pass the context, the interpolator and the optional
 * flywheel flag straight to Scroller and add no behaviour of their own.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller of NumberPicker's flings and snaps.
 */
class FlingScroller extends Scroller {

	FlingScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
		super(context, interpolator, flywheel);
	}
}
