/*
 * Declares the weather operations: reading the attention city and all cities, fetching or updating
 * weather by city code, changing the attention city, updating location and city entries, and
 * listing hot cities.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;

import com.solnevik.calendar.tv.db.model.KeyValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 天气服务协议
 */
public interface IWeatherService {

    String getAttentionCity();

    LinkedHashMap<String, String> getAllCity();

    WeatherData getWeather(String cityCode);

    void changeAttentionCity(String code);

    void updateWeather(String code);

    KeyValue<String, String> updateLocation();

    ArrayList<KeyValue<String, String>> getHotCitys(Context context);

    int updateCitys(String name, String code, int checked);

    KeyValue<String, String> getLocationCity();
}
