package com.solnevik.widgets;

/**
 * Turns a NumberPicker value into its text.
 */
public interface Formatter {
	String format(int value);
}
