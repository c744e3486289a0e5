package com.solnevik.calendar.tv.weather;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Short names of autonomous regions (自治区), prefectures (自治州) and counties (自治县): the
 * place name without the suffix and the peoples named before it, e.g. 延边朝鲜族自治州 → 延边.
 */
public class WeatherLocationManager {

    private static final Pattern PEOPLES = Pattern.compile("^(.{2,}?)(.{1,4}族|维吾尔)+$");
    private static WeatherLocationManager instance;

    public static synchronized WeatherLocationManager getInstance() {
        if (instance == null) {
            instance = new WeatherLocationManager();
        }
        return instance;
    }

    public String getZZQByKey(String key) {
        return shortName(key, "自治区");
    }

    public String getZZXByKey(String key) {
        return shortName(key, "自治县");
    }

    public String getZZZByKey(String key) {
        return shortName(key, "自治州");
    }

    private String shortName(String key, String suffix) {
        String name = key.substring(0, key.length() - suffix.length());
        Matcher m = PEOPLES.matcher(name);
        return m.matches() ? m.group(1) : name;
    }
}
