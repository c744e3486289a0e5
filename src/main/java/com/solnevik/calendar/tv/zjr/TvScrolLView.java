/*
 * Keeps a margin when scrolling a child into view: the rect passed to the ScrollView's scroll
 * computation is grown by the px25 dimension above and below.
 */
package com.solnevik.calendar.tv.zjr;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.solnevik.calendar.tv.R;

public class TvScrolLView extends ScrollView {

	int scrollPadding = 0;

	public TvScrolLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollPadding = (int) getResources().getDimension(R.dimen.px25);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		rect.inset(0, -scrollPadding);
		return super.computeScrollDeltaToGetChildRectOnScreen(rect);
	}
}
