/*
 * Zero-pads a value to at least two digits: 7 gives "07", while 123 stays "123".
 */
package com.solnevik.widgets;

/**
 * 5 -> "05".
 */
class TwoDigitFormatter implements Formatter {
	@Override
	public String format(int value) {
		return String.format("%02d", value);
	}
}
