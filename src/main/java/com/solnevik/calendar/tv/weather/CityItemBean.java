/*
 * Holds one city's code and display name; CityDao.getCityNameByCodeArray builds these and sorts
 * them into the caller's code order.
 */
package com.solnevik.calendar.tv.weather;

/**
 * 城市item bean
 */
public class CityItemBean {
	private String cityName;

	private String cityCode;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

}
