package com.solnevik.dialog;

/**
 * The commands of the settings popup and the slide menu, carried out by MainActivity.
 */
public interface MenuListener {
	/** month is 1-based. */
	void showDate(int year, int month);

	void setWeekMode(boolean isWeekMode);

	void showToday();

	void showDreamDialog();
}
