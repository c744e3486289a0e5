/*
 * An empty public class with no fields or methods.
 */
package com.solnevik.calendar.tv.weather;

public class WeatherAttentionCityChange {
}
