/*
 * Binds the four view fields of WeatherCityManagerFragment by resource id. inject finds each
 * required view in the source and casts it into its target field, and reset sets the same fields
 * back to null. The description string passed to findRequiredView names the field in ButterKnife's
 * error when a view is missing.
 */
package com.solnevik.calendar.tv.weather;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class WeatherCityManagerFragment$$ViewInjector<T extends WeatherCityManagerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weather_city_manager_search_btn, "field 'mSearchBtn'");
    target.mSearchBtn = finder.castView(view, R.id.weather_city_manager_search_btn, "field 'mSearchBtn'");
    view = finder.findRequiredView(source, R.id.weather_city_manager_hot, "field 'mHotCity'");
    target.mHotCity = finder.castView(view, R.id.weather_city_manager_hot, "field 'mHotCity'");
    view = finder.findRequiredView(source, R.id.weather_city_manager_attention, "field 'mAttentionCity'");
    target.mAttentionCity = finder.castView(view, R.id.weather_city_manager_attention, "field 'mAttentionCity'");
    view = finder.findRequiredView(source, R.id.weather_citys, "field 'mCitysF'");
    target.mCitysF = finder.castView(view, R.id.weather_citys, "field 'mCitysF'");
  }

  @Override public void reset(T target) {
    target.mSearchBtn = null;
    target.mHotCity = null;
    target.mAttentionCity = null;
    target.mCitysF = null;
  }
}
