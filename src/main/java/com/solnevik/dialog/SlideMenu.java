/*
 * Builds a full-height dialog menu docked on the left with one button per entry in ENTRIES, and
 * turns a click into a call to the hosting activity's MenuListener. Button ids are positions in
 * ENTRIES plus one, so the switch in onClick depends on that order. A MENU key press closes the
 * menu.
 */
package com.solnevik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The side menu opened with the MENU key (MENU closes it again). Its entries call the activity's
 * MenuListener.
 */
public class SlideMenu extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

	private static final String[] ENTRIES = { "月视图", "周视图", "回到今天", "周公解梦" };

	public boolean isShowing() {
		// This is false until the fragment has created its dialog, because getDialog() is null
		// before then.
		return getDialog() != null && getDialog().isShowing();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 40, 20, 40);
		for (int i = 0; i < ENTRIES.length; i++) {
			Button entry = new Button(getActivity());
			// Ids run 1..4 in ENTRIES order, and onClick switches on them; id 4 falls to the
			// default branch.
			entry.setId(i + 1);
			entry.setText(ENTRIES[i]);
			entry.setTextSize(26);
			entry.setOnClickListener(this);
			layout.addView(entry);
		}
		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		// The dialog exists only once the fragment has started, so the key listener and window
		// layout are set here rather than in onCreate.
		dialog.setOnKeyListener(this);
		dialog.getWindow().setGravity(Gravity.LEFT);
		// The width is 360 pixels and the height fills the screen.
		dialog.getWindow().setLayout(360, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// It reacts only to the key-down event, so one press dismisses the menu once.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The host activity must implement MenuListener, or this cast throws ClassCastException.
		MenuListener listener = (MenuListener) getActivity();
		switch (v.getId()) {
		case 1:
			listener.setWeekMode(false);
			break;
		case 2:
			listener.setWeekMode(true);
			break;
		case 3:
			listener.showToday();
			break;
		default:
			// showDreamDialog closes this menu itself.
			listener.showDreamDialog();
			return;
		}
		dismiss();
	}
}
