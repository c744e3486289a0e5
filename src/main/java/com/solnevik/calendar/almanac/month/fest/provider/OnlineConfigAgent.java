package com.solnevik.calendar.almanac.month.fest.provider;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendar.almanac.month.fest.provider.model.ConfigResp;
import com.solnevik.calendar.net.NetUtil;
import com.solnevik.calendar.net.URLFormatter;
import com.solnevik.calendar.net.Urls;
import com.solnevik.calendar.net.WebUtils;
import com.solnevik.calendar.tv.util.CacheManager;

import java.util.HashMap;

/**
 * The server's online parameters (festivals, holidays, hot cities): fetched from Urls.CONFIG_URL
 * once per process, kept in the cache, and the kept copy used while the server cannot be reached.
 */
public class OnlineConfigAgent {

    private static final String CACHE_KEY = "online_config";
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();
    private JSONObject config;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    /**
     * The parameter key as a JSON object; null when the config does not hold it.
     */
    public JSONObject getConfigParamsAsJSONObject(Context context, String key) {
        JSONObject all = getConfig();
        if (all == null || !all.containsKey(key)) {
            return null;
        }
        Object value = all.get(key);
        return value instanceof JSONObject ? (JSONObject) value : JSON.parseObject(value.toString());
    }

    /**
     * The hot cities of the weather: {"cnhot": [{"cityname", "citycode"}, ...]}.
     */
    public JSONObject getWeatherCityConfig(Context context) {
        return getConfigParamsAsJSONObject(context, "WeatherCity");
    }

    private synchronized JSONObject getConfig() {
        if (config == null) {
            String url = URLFormatter.parseUrl(Urls.CONFIG_URL, NetUtil.initParams(new HashMap<String, String>()));
            ConfigResp resp = parse(WebUtils.getString(url, null, null));
            if (resp != null) {
                config = resp.data;
                CacheManager.putString(CACHE_KEY, JSON.toJSONString(resp));
            } else {
                resp = parse(CacheManager.getString(CACHE_KEY, null));
                return resp == null ? null : resp.data;
            }
        }
        return config;
    }

    private static ConfigResp parse(String body) {
        ConfigResp resp = body == null ? null : JSON.parseObject(body, ConfigResp.class);
        return resp != null && resp.status == 0 && resp.data != null ? resp : null;
    }
}
