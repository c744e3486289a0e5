/*
 * Binds the five child views of WeatherCitySearchViewGroup: inject looks each up by id in the
 * given source, casts it to the field's type and stores it in the target's package-private field,
 * and reset sets the same five fields back to null.
 */
package com.solnevik.calendar.tv.weather;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class WeatherCitySearchViewGroup$$ViewInjector<T extends WeatherCitySearchViewGroup> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field name when the id is absent, so a layout
    // missing any of these ids stops injection at that view.
    view = finder.findRequiredView(source, R.id.city_manager_edit_text, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.city_manager_edit_text, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.city_manager_key_board, "field 'mKeyBoard'");
    target.mKeyBoard = finder.castView(view, R.id.city_manager_key_board, "field 'mKeyBoard'");
    view = finder.findRequiredView(source, R.id.city_manager_word, "field 'mWord'");
    target.mWord = finder.castView(view, R.id.city_manager_word, "field 'mWord'");
    view = finder.findRequiredView(source, R.id.city_manager_list, "field 'mCityList'");
    target.mCityList = finder.castView(view, R.id.city_manager_list, "field 'mCityList'");
    view = finder.findRequiredView(source, R.id.city_search_result, "field 'mResultGroup'");
    target.mResultGroup = finder.castView(view, R.id.city_search_result, "field 'mResultGroup'");
  }

  @Override public void reset(T target) {
    target.mEditText = null;
    target.mKeyBoard = null;
    target.mWord = null;
    target.mCityList = null;
    target.mResultGroup = null;
  }
}
