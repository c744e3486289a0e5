/*
 * Server endpoint templates. Bracketed tokens such as [CID] and [LASTUPDATE] are placeholders for
 * the caller to replace, and DRESS_URL takes a city id through String.format.
 */
package com.solnevik.calendar.net;

/**
 * 服务相关URL
 */

public class Urls {
    public static final String URL_PARAMS = "cid=[CID]&tkn=[TKN]&av=[AV]&mac=[MAC]&did=[DID]&chn=[CHN]&cc=[CC]&lang=[LANG]&bd=[BD]&t=[T]";

    /**
     * Each template that uses URL_PARAMS appends its own query keys after the shared ones.
     */
    public static final String CONFIG_URL = "https://cfg.almanac.example/api/getallconfig.ashx?" + URL_PARAMS + "&appid=[APPID]&appver=[APPVER]&lastupdate=[LASTUPDATE]";

    public static final String WEATHER_DETAIL_URL = "https://apic.almanac.example/CttApi/GetWeatherDetail?" + URL_PARAMS + "&appid=[APPID]&appver=[APPVER]&lastupdate=[LASTUPDATE]" + "&cardId=[cardId]&cityCode=[cityCode]";

    public static final String DRESS_URL = "https://weather.almanac.example/dress/getdress?cityid=%s";

    public static final String CITY_CODE_URL = "https://weather-android.almanac.example/WeatherInfo/GetCityCodeByIp";
}
