package com.solnevik.widgets;

/**
 * The pressed look of the areas of a NumberPicker: button 1 is below the selector band (raises the
 * value), button 2 above it (lowers it). A press shows after the tap timeout; a tap shows briefly.
 */
class AutoScrollHelper implements Runnable {

	private final NumberPicker picker;
	private int button;

	AutoScrollHelper(NumberPicker picker) {
		this.picker = picker;
	}

	void pressDelayed(int button) {
		cancel();
		this.button = button;
		picker.postDelayed(this, android.view.ViewConfiguration.getTapTimeout());
	}

	void tapped(int button) {
		cancel();
		this.button = button;
		setPressed(true);
		picker.postDelayed(this, android.view.ViewConfiguration.getPressedStateDuration());
	}

	void cancel() {
		picker.removeCallbacks(this);
		setPressed(false);
	}

	@Override
	public void run() {
		setPressed(!(button == 1 ? picker.incrementButtonPressed : picker.decrementButtonPressed));
	}

	private void setPressed(boolean pressed) {
		if (button == 1) {
			picker.incrementButtonPressed = pressed;
			picker.invalidate(0, picker.selectorBottom, picker.getWidth(), picker.getHeight());
		} else if (button == 2) {
			picker.decrementButtonPressed = pressed;
			picker.invalidate(0, 0, picker.getWidth(), picker.selectorTop);
		}
	}
}
