package com.solnevik.calendar;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solnevik.calendar.almanac.month.fest.provider.AreaUtil;
import com.solnevik.calendar.almanac.month.fest.provider.FestProvider;
import com.solnevik.calendar.almanac.month.fest.provider.model.FVEvent;
import com.solnevik.widgets.CalendarView;

import de.greenrobot.event.EventBus;

/**
 * MainActivity's start-up work: loads the online config (festivals and 班/休 days) for the saved
 * area, redraws the grid and the day panel when it arrives, and opens today once the grid is
 * laid out.
 */
public class StartupHelper {

	private final MainActivity activity;

	StartupHelper(MainActivity activity) {
		this.activity = activity;
	}

	void start() {
		EventBus.getDefault().register(this);
		// Sets the zone and runs FestProvider.loadFromDisk, which posts FVEvent when loaded.
		FestProvider.setRequestZone(activity.getApplicationContext(), AreaUtil.getInstance().getArea(), false);
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				activity.showToday();
			}
		});
	}

	public void onEventMainThread(FVEvent event) {
		((BaseAdapter) ((CalendarView) activity.findViewById(R.id.calendar)).getAdapter()).notifyDataSetChanged();
		((BaseAdapter) ((ListView) activity.findViewById(R.id.events)).getAdapter()).notifyDataSetChanged();
	}
}
