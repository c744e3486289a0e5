package com.solnevik.calendar.tv.weather;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class WeatherDetailActivity$$ViewInjector<T extends WeatherDetailActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given field description if the id is absent from the
        // inflated layout, so inject fails too.
        target.mWeatherPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.weather_content, "field 'mWeatherPager'"), R.id.weather_content, "field 'mWeatherPager'");
        target.mWeatherLastCity = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.weather_last_city, "field 'mWeatherLastCity'"), R.id.weather_last_city, "field 'mWeatherLastCity'");
        target.mWeatherNextCity = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.weather_next_city, "field 'mWeatherNextCity'"), R.id.weather_next_city, "field 'mWeatherNextCity'");
        target.mLastCityTap = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.weather_last_city_tap, "field 'mLastCityTap'"), R.id.weather_last_city_tap, "field 'mLastCityTap'");
        target.mCityFragment = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.weather_city_manager, "field 'mCityFragment'"), R.id.weather_city_manager, "field 'mCityFragment'");
        target.mNextCityTap = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.weather_next_city_tap, "field 'mNextCityTap'"), R.id.weather_next_city_tap, "field 'mNextCityTap'");
    }

    @Override
    public void reset(T target) {
        // reset nulls every bound view, so any later use of these fields would hit null.
        target.mWeatherPager = null;
        target.mWeatherLastCity = null;
        target.mWeatherNextCity = null;
        target.mLastCityTap = null;
        target.mCityFragment = null;
        target.mNextCityTap = null;
    }
}
