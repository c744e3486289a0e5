/*
 * Binds the views of the inflated weather card layout to the matching fields of a WeatherView, and
 * later clears them. inject looks up each view id inside source through the finder, then casts the
 * view to the declared type of its field. reset sets the same fields back to null. WeatherView's
 * constructor calls ButterKnife.inject(this) right after inflating its layout, and that call
 * reaches inject here with the view itself passed as both target and source.
 */
package com.solnevik.calendar.tv.weather;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class WeatherView$$ViewInjector<T extends WeatherView> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, which throws when the id is absent from source and puts the
   * quoted field name in the error message. Lookups run in field order, so a missing id stops
   * binding at that point and leaves every later field unassigned. The single local view is reused
   * for all eighteen lookup-and-assign pairs.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weather_temp, "field 'mWeatherTemp'");
    // castView converts the view to the field's type, here TextView. If the layout holds a view of
    // another type under this id, binding fails at this step instead of storing an object of the
    // wrong type.
    target.mWeatherTemp = finder.castView(view, R.id.weather_temp, "field 'mWeatherTemp'");
    view = finder.findRequiredView(source, R.id.weather_icon, "field 'mWeatherIcon'");
    target.mWeatherIcon = finder.castView(view, R.id.weather_icon, "field 'mWeatherIcon'");
    view = finder.findRequiredView(source, R.id.weather_temp_range, "field 'mWeatherTempRange'");
    target.mWeatherTempRange = finder.castView(view, R.id.weather_temp_range, "field 'mWeatherTempRange'");
    view = finder.findRequiredView(source, R.id.weather_index, "field 'mWeatherIndex'");
    target.mWeatherIndex = finder.castView(view, R.id.weather_index, "field 'mWeatherIndex'");
    view = finder.findRequiredView(source, R.id.weather_city, "field 'mWeatherCity'");
    target.mWeatherCity = finder.castView(view, R.id.weather_city, "field 'mWeatherCity'");
    view = finder.findRequiredView(source, R.id.weather_top, "field 'mWeatherTop'");
    target.mWeatherTop = finder.castView(view, R.id.weather_top, "field 'mWeatherTop'");
    view = finder.findRequiredView(source, R.id.weather_forecast_dat_1, "field 'mWeatherForecastDat1'");
    target.mWeatherForecastDat1 = finder.castView(view, R.id.weather_forecast_dat_1, "field 'mWeatherForecastDat1'");
    view = finder.findRequiredView(source, R.id.weather_forecast_icon_1, "field 'mWeatherForecastIcon1'");
    target.mWeatherForecastIcon1 = finder.castView(view, R.id.weather_forecast_icon_1, "field 'mWeatherForecastIcon1'");
    view = finder.findRequiredView(source, R.id.weather_forecast_weather_1, "field 'mWeatherForecastWeather1'");
    target.mWeatherForecastWeather1 = finder.castView(view, R.id.weather_forecast_weather_1, "field 'mWeatherForecastWeather1'");
    view = finder.findRequiredView(source, R.id.weather_forecast_dat_2, "field 'mWeatherForecastDat2'");
    target.mWeatherForecastDat2 = finder.castView(view, R.id.weather_forecast_dat_2, "field 'mWeatherForecastDat2'");
    view = finder.findRequiredView(source, R.id.weather_forecast_icon_2, "field 'mWeatherForecastIcon2'");
    target.mWeatherForecastIcon2 = finder.castView(view, R.id.weather_forecast_icon_2, "field 'mWeatherForecastIcon2'");
    view = finder.findRequiredView(source, R.id.weather_forecast_weather_2, "field 'mWeatherForecastWeather2'");
    target.mWeatherForecastWeather2 = finder.castView(view, R.id.weather_forecast_weather_2, "field 'mWeatherForecastWeather2'");
    view = finder.findRequiredView(source, R.id.weather_bottom, "field 'mWeatherBottom'");
    target.mWeatherBottom = finder.castView(view, R.id.weather_bottom, "field 'mWeatherBottom'");
    // The fields top and xx are bound exactly like the weather fields, using the ids R.id.top and
    // R.id.xx.
    view = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.top = finder.castView(view, R.id.top, "field 'top'");
    view = finder.findRequiredView(source, R.id.weather_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.weather_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.xx, "field 'xx'");
    target.xx = finder.castView(view, R.id.xx, "field 'xx'");
    view = finder.findRequiredView(source, R.id.weather_load_fail, "field 'mLoadFail'");
    target.mLoadFail = finder.castView(view, R.id.weather_load_fail, "field 'mLoadFail'");
    view = finder.findRequiredView(source, R.id.weather_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.weather_progress, "field 'mProgress'");
  }

  /**
   * Nulls all eighteen fields that inject assigns, dropping the references into the view
   * hierarchy. After this runs, WeatherView code that reads these fields, such as updateState,
   * finds them null until inject is called again.
   */
  @Override public void reset(T target) {
    target.mWeatherTemp = null;
    target.mWeatherIcon = null;
    target.mWeatherTempRange = null;
    target.mWeatherIndex = null;
    target.mWeatherCity = null;
    target.mWeatherTop = null;
    target.mWeatherForecastDat1 = null;
    target.mWeatherForecastIcon1 = null;
    target.mWeatherForecastWeather1 = null;
    target.mWeatherForecastDat2 = null;
    target.mWeatherForecastIcon2 = null;
    target.mWeatherForecastWeather2 = null;
    target.mWeatherBottom = null;
    target.top = null;
    target.mContent = null;
    target.xx = null;
    target.mLoadFail = null;
    target.mProgress = null;
  }
}
