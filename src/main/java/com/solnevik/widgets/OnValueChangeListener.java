/*
 * Receives a NumberPicker's value change as its old and new value.
 */
package com.solnevik.widgets;

public interface OnValueChangeListener {
	void onValueChange(NumberPicker picker, int oldVal, int newVal);
}
