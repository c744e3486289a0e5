/*
 * Callback from the city manager fragment: a status change on Back, and notices of added and
 * removed cities.
 */
package com.solnevik.calendar.tv.weather;

import com.solnevik.calendar.tv.db.model.KeyValue;

public interface WeatherCityManagerInterface {
    void changeFragmentStatus(int status);
    void OnAddAttentionCity();
    void onDelete(int position);
    void onAdd(int position, KeyValue<String,String> city);
}
