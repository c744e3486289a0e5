package com.solnevik.widgets;

/**
 * Brings the checked row of a PickerList into view and selects it once the list has focus.
 */
class ShowSelectionRunnable implements Runnable {

	private final PickerList list;

	ShowSelectionRunnable(PickerList list) {
		this.list = list;
	}

	@Override
	public void run() {
		int checked = list.getCheckedItemPosition();
		if (checked >= 0) {
			list.setSelection(checked);
		}
	}
}
