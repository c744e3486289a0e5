/*
 * Fetches weather for a city code over HTTP, and the device's city code from its IP. A 15-minute
 * local cache sits in front of each weather request. getWeatherData loads the detail first and
 * only then the index. loadWeatherDetail and loadWeatherIndex each check CacheManager under their
 * own key and go to the network when the entry is missing or expired. Fresh JSON is stored back
 * with an expiry of now plus 900,000 ms. locationCityByOwn is not cached.
 */
package com.solnevik.calendar.tv.weather;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.solnevik.calendar.net.ADResult;
import com.solnevik.calendar.net.NetUtil;
import com.solnevik.calendar.net.URLFormatter;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.calendar.tv.util.CacheManager;

import java.util.HashMap;

public class WeatherModel {
    private final static String TAG = "WeatherModel";


    /**
     * Returns null when cityCode is empty or no detail comes from cache or network. The index is
     * fetched only after a detail exists, and a null index still yields a WeatherData.
     */
    public static WeatherData getWeatherData(String cityCode) {
        WeatherData ret = null;
        if (!TextUtils.isEmpty(cityCode)) {
            WeatherData.WeatherDetail weatherDetail = loadWeatherDetail(cityCode);
            if (weatherDetail != null) {
                WeatherData.WeatherIndex weatherIndex = loadWeatherIndex(cityCode);
                ret = new WeatherData(weatherDetail, weatherIndex);
            }
        }
        return ret;
    }

    private static WeatherData.WeatherDetail loadWeatherDetail(String cityCode) {
        WeatherData.WeatherDetail ret = null;
        // Detail and index use different key prefixes, so each part expires and refreshes on its
        // own.
        String detailCacheKey = "weather_city_" + cityCode;
        CacheManager.CacheObj<String> cached = CacheManager.getCacheObj(detailCacheKey, new TypeReference<CacheManager.CacheObj<String>>() {
        });
        // Any failed check, including a stored entry whose payload is null, falls through to the
        // network request.
        if (cached != null && cached.obj != null && !cached.hasExpired()) {
            ret = JSONObject.parseObject(cached.obj, WeatherData.WeatherDetail.class);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("CITYCODE", cityCode);
            params.put("CARDID", "78");
            String url = "https://apic.calendar.example/CttApi/GetWeatherDetail?cid=[CID]&tkn=[TKN]&av=[AV]&mac=[MAC]&did=[DID]&chn=[CHN]&cc=[CC]&lang=[LANG]&bd=[BD]&t=[T]&appid=[APPID]&appver=[APPVER]&lastupdate=[LASTUPDATE]&cardId=[cardId]&cityCode=[cityCode]";

            // The URL template and the parameter map built from cityCode and the card id both go
            // through URLFormatter.parseUrl before the GET.
            String result = WebUtils.getString(URLFormatter.parseUrl(url, NetUtil.initParams(NetUtil.initParams(params))), null, null);
            ADResult<WeatherData.WeatherDetail> weatherDetailRet = JSON.parseObject(result, new TypeReference<ADResult<WeatherData.WeatherDetail>>() {
            }.getType());

            // Only a successful response with data is cached and returned. On failure nothing is
            // cached and null is returned, so the next call tries the network again.
            if (weatherDetailRet != null && weatherDetailRet.isSuccess() && weatherDetailRet.data != null) {
                CacheManager.putObject(detailCacheKey, JSON.toJSONString(weatherDetailRet.data),
                        System.currentTimeMillis() + 15 * 60 * 1000, null);
                ret = weatherDetailRet.data;
            }
        }
        return ret;
    }

    private static WeatherData.WeatherIndex loadWeatherIndex(String cityCode) {
        WeatherData.WeatherIndex ret = null;
        String indexCacheKey = "weather_city_index_" + cityCode;
        CacheManager.CacheObj<String> cached = CacheManager.getCacheObj(indexCacheKey, new TypeReference<CacheManager.CacheObj<String>>() {
        });
        if (cached != null && cached.obj != null && !cached.hasExpired()) {
            ret = JSONObject.parseObject(cached.obj, WeatherData.WeatherIndex.class);
        } else {
            String indexUrl = String.format("https://weather.calendar.example/dress/getdress?cityid=%s", cityCode);
            String result = WebUtils.getString(indexUrl, null, null);
            // The index has no success wrapper, so any non-null parse is cached for 15 minutes.
            ret = JSON.parseObject(result, WeatherData.WeatherIndex.class);
            if (ret != null) {
                CacheManager.putObject(indexCacheKey, JSON.toJSONString(ret),
                        System.currentTimeMillis() + 15 * 60 * 1000, null);
            }
        }
        return ret;
    }

    public static String locationCityByOwn() {
        String ret = null;
        // The whole response body is taken as the city code, and an empty body gives null.
        String cityCode = WebUtils.getString("https://weather-android.calendar.example/WeatherInfo/GetCityCodeByIp", null, null);
        if (!TextUtils.isEmpty(cityCode)) {
            ret = cityCode;
        }
        return ret;
    }


}
