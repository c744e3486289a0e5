/*
 * A list that is disabled and not focusable and reports every key event as unhandled, so it only
 * displays rows.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class NotFocuListView extends ListView {

	public NotFocuListView(Context context) {
		super(context);
		init(context, null);
	}

	public NotFocuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public NotFocuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setEnabled(false);
		setFocusable(false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false skips the list's own key handling and that of its items.
		return false;
	}
	
}
