/*
 * Picks a city code for weather requests and passes it to WeatherModel, and keeps the city list,
 * the located city and the followed city. The user's list lives in a static LinkedHashMap.
 * getAllCity fills that map from a JSON array stored under collectKey, and updateCitys edits it
 * and writes it back whole. The located city comes from three layers in turn: the static
 * locationCache, a stored entry with a 24-hour expiry, then an IP lookup whose name comes from
 * CityDao. The followed city is a plain AppSetting string.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendar.almanac.month.fest.provider.OnlineConfigAgent;
import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.net.AppSetting;
import com.solnevik.calendar.tv.db.model.KeyValue;
import com.solnevik.calendar.tv.util.CacheManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeatherServiceImpl implements IWeatherService {

    /**
     * Static, so every instance shares one list. Insertion order is kept and becomes the order of
     * the stored array.
     */
    private static LinkedHashMap<String, String> allCitiesCache = new LinkedHashMap<>();


    /**
     * Set only when a code and a name were both found, so the fixed fallback pair is never kept
     * here.
     */
    private static KeyValue<String, String> locationCache = null;
    String defaultCityCodeKey = "weather_default_cityCode";

    String collectKey = "weather_collect";
    String attentionCityKey = "weather_attention_city";


    public static final int RESULT_INVALID = -1;
    public static final int RESULT_FULL = 1;
    public static final int RESULT_EXISTS = 2;
    public static final int RESULT_SUCCESS = 3;

    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;

    @Override
    public void updateWeather(String cityCode) {

    }

    @Override
    public WeatherData getWeather(String cityCode) {
        // The city is chosen in this order: the argument, the followed city, the located city. The
        // fixed code is used only if getLocationCity returns null.
        if (TextUtils.isEmpty(cityCode))
            cityCode = getAttentionCity();

        if (TextUtils.isEmpty(cityCode)) {
            KeyValue<String, String> location = getLocationCity();
            cityCode = location == null ? "101010100" : location.key;
        }
        return WeatherModel.getWeatherData(cityCode);
    }

    @Override
    public LinkedHashMap<String, String> getAllCity() {
        if (allCitiesCache != null && allCitiesCache.size() > 0) {
            return allCitiesCache;
        } else {

            CacheManager.CacheObj<String> obj = CacheManager.getCacheString(collectKey);
            // With no stored string the method returns null, while a stored empty array yields the
            // empty map.
            if (obj != null && !TextUtils.isEmpty(obj.obj)) {
                JSONArray jsonArray = JSONObject.parseArray(obj.obj);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String cityCode = jsonObject.getString("code");
                        String cityName = jsonObject.getString("name");
                        allCitiesCache.put(cityCode, cityName);
                    }
                }
                return allCitiesCache;
            } else return null;
        }
    }

    @Override
    public int updateCitys(String code, String name, int action) {
        int result = RESULT_INVALID;
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
            if (action == ACTION_ADD) {
                // Duplicates are checked before capacity, so re-adding a code already present
                // returns RESULT_EXISTS even with six cities stored. A seventh new code gets
                // RESULT_FULL.
                if (allCitiesCache.containsKey(code))
                    return RESULT_EXISTS;
                if (allCitiesCache.size() >= 6)
                    return RESULT_FULL;
                allCitiesCache.put(code, name);
            } else if (action == ACTION_REMOVE && allCitiesCache.containsKey(code)) {
                allCitiesCache.remove(code);
            }

            // The whole map is rewritten after any call with a non-empty code and name. This
            // includes removing an absent code or passing an unknown action, and both return
            // RESULT_SUCCESS.
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, String> entity : allCitiesCache.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", entity.getKey());
                jsonObject.put("name", entity.getValue());
                jsonArray.add(jsonObject);
            }

            CacheManager.putString(collectKey, jsonArray.toJSONString(), 1, "");
            result = RESULT_SUCCESS;
        }
        return result;
    }

    @Override
    public KeyValue<String, String> getLocationCity() {
        if (locationCache != null) {
            return locationCache;
        } else {
            KeyValue<String, String> ret = null;
            CacheManager.CacheObj<String> cached = CacheManager.getCacheString(defaultCityCodeKey);

            // A stored entry counts only while it is unexpired and both its code and name are
            // non-empty.
            if (cached != null && !cached.hasExpired() && cached.obj != null) {
                JSONObject jsonObject = JSONObject.parseObject(cached.obj);
                String code = jsonObject.getString("code");
                String name = jsonObject.getString("name");
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                    ret = new KeyValue<>(code, name);
                    locationCache = ret;
                }
            }

            /**如果缓存为空 或者 已过期,从网络获取*/
            if (ret == null) ret = updateLocation();

            // Last resort when neither storage nor the network gives a city. It is not cached, so
            // the next call tries storage and the network again.
            if (ret == null) ret = new KeyValue<>("101010100", "北京");
            return ret;
        }

    }

    @Override
    public KeyValue<String, String> updateLocation() {

        // Returns null when the IP lookup gives no code or CityDao has no name for it. Only a
        // resolved pair is stored for 24 hours and kept in memory.
        String code = WeatherModel.locationCityByOwn();
        if (!TextUtils.isEmpty(code)) {
            String name = CityDao.getInstance(AppEnv.getAppContext()).getCityNameByCode(code);
            if (!TextUtils.isEmpty(name)) {
                saveLocationCity(code, name);
                KeyValue<String, String> ret = new KeyValue<String, String>(code, name);
                locationCache = ret;
                return ret;
            }
        }
        return null;
    }

    @Override
    public String getAttentionCity() {
        return AppSetting.getInstance().getString(attentionCityKey);
    }

    @Override
    public void changeAttentionCity(String cityCode) {
        AppSetting.getInstance().setString(attentionCityKey, cityCode);
    }


    @Override
    public ArrayList<KeyValue<String, String>> getHotCitys(Context context) {
        JSONObject config = OnlineConfigAgent.getInstance().getWeatherCityConfig(context);
        ArrayList<KeyValue<String, String>> hotCitys = new ArrayList<>();
        if (config != null) {
            // Each element of the cnhot array becomes a code-name pair in array order. A null
            // config gives an empty list.
            JSONArray jsonArray = config.getJSONArray("cnhot");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("cityname");
                String code = jsonObject.getString("citycode");
                hotCitys.add(new KeyValue<>(code, name));
            }
        }
        return hotCitys;
    }

    public void saveLocationCity(String cityCode, String cityName) {
        if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName)) {
            // An empty code or name stores nothing. Otherwise the pair is saved as JSON with code
            // and name fields, the same shape getLocationCity parses.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", cityCode);
            jsonObject.put("name", cityName);
            //存24小时过期
            CacheManager.putString(defaultCityCodeKey, jsonObject.toJSONString(), System.currentTimeMillis() + 24 * 60 * 60 * 1000, null);
        }
    }


}
