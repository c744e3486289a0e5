/*
 * Binds the six view fields of a WeatherDetailActivity to views in its layout and clears them
 * again: inject finds each view by id and casts it to the field's type, and reset sets the same
 * six fields back to null.
 */
package com.solnevik.calendar.tv.weather;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class WeatherDetailActivity$$ViewInjector<T extends WeatherDetailActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails instead of returning null when the id is absent, and the quoted
        // field text names the field in that error.
        target.mWeatherPager = finder.castView(finder.findRequiredView(source, R.id.weather_content, "field 'mWeatherPager'"), R.id.weather_content, "field 'mWeatherPager'");
        target.mWeatherLastCity = finder.castView(finder.findRequiredView(source, R.id.weather_last_city, "field 'mWeatherLastCity'"), R.id.weather_last_city, "field 'mWeatherLastCity'");
        target.mWeatherNextCity = finder.castView(finder.findRequiredView(source, R.id.weather_next_city, "field 'mWeatherNextCity'"), R.id.weather_next_city, "field 'mWeatherNextCity'");
        target.mLastCityTap = finder.castView(finder.findRequiredView(source, R.id.weather_last_city_tap, "field 'mLastCityTap'"), R.id.weather_last_city_tap, "field 'mLastCityTap'");
        target.mCityFragment = finder.castView(finder.findRequiredView(source, R.id.weather_city_manager, "field 'mCityFragment'"), R.id.weather_city_manager, "field 'mCityFragment'");
        target.mNextCityTap = finder.castView(finder.findRequiredView(source, R.id.weather_next_city_tap, "field 'mNextCityTap'"), R.id.weather_next_city_tap, "field 'mNextCityTap'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields lets the activity drop its view references after unbinding.
        target.mWeatherPager = null;
        target.mWeatherLastCity = null;
        target.mWeatherNextCity = null;
        target.mLastCityTap = null;
        target.mCityFragment = null;
        target.mNextCityTap = null;
    }
}
