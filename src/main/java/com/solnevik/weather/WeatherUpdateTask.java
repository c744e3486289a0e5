package com.solnevik.weather;

import android.os.AsyncTask;

/**
 * Stand-in until the weather issue (issue 5): the update does nothing yet.
 */
class WeatherUpdateTask extends AsyncTask<Void, Void, Void> {

	WeatherUpdateTask(WeatherUpdateService service) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
