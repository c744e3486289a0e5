/*
 * Builds a horizontal row in code and shows it as a focusable drop-down. The row holds a
 * NumberPicker and its unit label for each wheel, then a text button. show presets both wheels and
 * puts the focus on the year wheel. A button click dismisses the popup first and then hands the
 * chosen year and month to the MenuListener, if one is set. The order of the addView calls fixes
 * the child indices that callers rely on: year wheel 0, its label 1, month wheel 2, its label 3,
 * button 4.
 */
package com.solnevik.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnevik.dialog.MenuListener;

/**
 * The settings popup: a year wheel (1901-2050), a month wheel and "确定", which shows that month
 * through the listener. D-pad up/down turns the focused wheel.
 */
public class MenuPopup extends PopupWindow implements View.OnClickListener {

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private MenuListener listener = null;

	public MenuPopup(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(20, 10, 20, 10);
		yearPicker = addPicker(layout, 1901, 2050, "年");
		monthPicker = addPicker(layout, 1, 12, "月");
		monthPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
		TextView ok = new ShadowTextView(context);
		ok.setText("确定");
		ok.setTextSize(28);
		ok.setPadding(20, 10, 20, 10);
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContentView(layout);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xF0303A48));
		// Makes the popup's window focusable, so it can take the focus and receive the D-pad keys
		// that turn the wheels.
		setFocusable(true);
	}

	private NumberPicker addPicker(LinearLayout layout, int min, int max, String unit) {
		NumberPicker picker = new NumberPicker(layout.getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// Each wheel gets a fixed height of 400 pixels and wraps its width, so both wheels stand
		// equally tall in the row.
		layout.addView(picker, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 400));
		TextView label = new TextView(layout.getContext());
		label.setText(unit);
		label.setTextSize(24);
		layout.addView(label);
		return picker;
	}

	public void setListener(MenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens below the anchor at the given year and month (1-based).
	 */
	public void show(View anchor, int year, int month) {
		yearPicker.setValue(year);
		monthPicker.setValue(month);
		showAsDropDown(anchor);
		// The focus is requested only after showAsDropDown, once the wheels sit in a window that
		// is showing.
		yearPicker.requestFocus();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.showDate(yearPicker.getValue(), monthPicker.getValue());
		}
	}
}
