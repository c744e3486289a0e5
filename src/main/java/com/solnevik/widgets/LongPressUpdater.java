package com.solnevik.widgets;

/**
 * While a touch is held above or below the picker's band, steps the value by one every
 * longPressUpdateInterval.
 */
class LongPressUpdater implements Runnable {

	private final NumberPicker picker;
	private boolean increment;

	LongPressUpdater(NumberPicker picker) {
		this.picker = picker;
	}

	void setIncrement(boolean increment) {
		this.increment = increment;
	}

	@Override
	public void run() {
		picker.changeValue(picker.getValue() + (increment ? 1 : -1), true);
		picker.postDelayed(this, picker.longPressUpdateInterval);
	}
}
