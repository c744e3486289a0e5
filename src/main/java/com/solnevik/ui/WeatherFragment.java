/*
 * Renders weather for one date from a local provider. onActivityCreated binds the views, creates
 * the provider, registers for update broadcasts, asks the update service to run and draws once.
 * Later dates arrive through setDate, and refreshWeather switches between the filled and the empty
 * layout depending on whether the provider has data.
 */
package com.solnevik.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.calendar.R;
import com.solnevik.weather.LocalWeatherProvider;
import com.solnevik.weather.WeatherInfo;
import com.solnevik.weather.WeatherProvider;
import com.solnevik.weather.WeatherUpdateService;

import java.util.Calendar;

/**
 * Shows the weather for the date held in calendar, refreshing on setDate and on the
 * "com.solnevik.weather.update" local broadcast.
 */
public class WeatherFragment extends Fragment {

	private TextView conditionText = null;
	private TextView temperatureText = null;
	private TextView rangeText = null;
	private TextView emptyText = null;
	private ImageView iconView = null;

	private WeatherProvider weatherProvider = null;
	private LocalBroadcastManager broadcastManager = null;
	private Calendar calendar = Calendar.getInstance();
	private final BroadcastReceiver updateReceiver = new WeatherReceiver(this);

	/**
	 * A null result means the provider has no data for that date and selects the empty layout;
	 * this relies on the provider and views set in onActivityCreated.
	 */
	final void refreshWeather() {
		final WeatherInfo info = weatherProvider.getWeather(calendar);
		if (info == null) {
			showEmptyState();
		} else {
			showWeather(info);
		}
	}

	/**
	 * The condition text is left as it was; only temperature and range are hidden behind the empty
	 * message.
	 */
	private void showEmptyState() {
		temperatureText.setVisibility(View.GONE);
		rangeText.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		iconView.setImageResource(R.drawable.weather_empty);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weather, container, false);
	}

	public void showWeather(final WeatherInfo info) {
		temperatureText.setText(info.getTemperature());
		rangeText.setText(info.getRange());
		conditionText.setText(info.getCondition());
		temperatureText.setVisibility(View.VISIBLE);
		rangeText.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);

		System.out.println(info.getIconName());
		System.out.println(getResources().getIdentifier(info.getIconName(),
				"drawable", getActivity().getPackageName()));
		// The icon is looked up by name among the app's drawables, so the provider's icon name
		// must match a drawable resource name; getIdentifier returns 0 when none matches.
		iconView.setImageResource(getResources().getIdentifier(
				info.getIconName(), "drawable", getActivity().getPackageName()));
	}

	public void setDate(final Calendar calendar) {
		// Copying the time instead of keeping the caller's instance means later changes to that
		// Calendar do not move this fragment's date.
		this.calendar.setTime(calendar.getTime());
		refreshWeather();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		weatherProvider = new LocalWeatherProvider(getActivity()
				.getApplicationContext());

		conditionText = (TextView) getView().findViewById(
				R.id.weather_condition);
		temperatureText = (TextView) getView().findViewById(
				R.id.weather_temperature);
		emptyText = (TextView) getView().findViewById(R.id.weather_empty);
		rangeText = (TextView) getView().findViewById(R.id.weather_range);
		iconView = (ImageView) getView().findViewById(R.id.weather_icon);

		// Registered here with the same updateReceiver instance that onDestroyView() unregisters;
		// the two must stay paired.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(updateReceiver, new IntentFilter("com.solnevik.weather.update"));

		// Passing false leaves the force extra unset; the local data is drawn right away without
		// waiting for the service.
		WeatherUpdateService.startUpdate(getActivity(), false);
		refreshWeather();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		broadcastManager.unregisterReceiver(updateReceiver);
	}
}
