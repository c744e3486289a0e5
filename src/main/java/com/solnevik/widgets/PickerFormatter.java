package com.solnevik.widgets;

/**
 * Turns a PickerList value into the text of its row.
 */
public interface PickerFormatter {
	String format(int value);
}
