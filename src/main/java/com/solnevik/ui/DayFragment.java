/*
 * Shows the events and weather of one selected day: onDaySelected hands the date to the list
 * adapter and to the weather fragment found in the same fragment manager.
 */
package com.solnevik.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solnevik.calendar.R;
import com.solnevik.common.calendar.CalendarDate;

public class DayFragment extends Fragment {

	private ListView listView = null;
	private DayAdapter adapter = null;
	private WeatherFragment weatherFragment = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_day, container, false);
	}

	public void onDaySelected(final CalendarDate day) {
		// Both targets are null before onActivityCreated, and the weather fragment stays null when
		// that id is absent, so a call only updates what exists.
		if (adapter != null) {
			adapter.setDate(day);
		}
		if (weatherFragment != null) {
			weatherFragment.setDate(day.toCalendar());
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (ListView) getView().findViewById(R.id.events);
		adapter = new DayAdapter(getActivity());
		listView.setAdapter(adapter);

		weatherFragment = (WeatherFragment) getFragmentManager()
				.findFragmentById(R.id.left_weather_fragment);
	}
}
