/*
 * Stores the chosen region code under "area_type" in the private "APP_CONFIG_DATA" preferences and
 * passes each change on to FestProvider, so that festival data for that region gets loaded.
 */
package com.solnevik.calendar.almanac.month.fest.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnevik.calendar.net.AppEnv;

/**
 * 地区设置
 */
public class AreaUtil {

    private static AreaUtil instance;
    private SharedPreferences prefs = null;
    private static final String AREA_TYPE_KEY = "area_type";

    public static final String AREA_ZH_CN = "ZH_CN";
    public static final String AREA_ZH_TW = "ZH_TW";
    public static final String AREA_ZH_HK = "ZH_HK";
    public static final String AREA_ZH_MAC = "ZH_MAC";

    private AreaUtil() {
        prefs = AppEnv.getAppContext().getSharedPreferences("APP_CONFIG_DATA", Context.MODE_PRIVATE);
    }

    /**
     * Creates the single instance on the first call, and the constructor opens the preferences
     * handle once.
     */
    public static AreaUtil getInstance() {
        if (instance == null) {
            instance = new AreaUtil();
        }
        return instance;
    }

    public void setArea(String area) {
        // Writes asynchronously via apply, then resets FestProvider's zone with lunar mode off,
        // which clears its cache and starts a reload when the zone differs from the loaded one.
        prefs.edit().putString(AREA_TYPE_KEY, area).apply();
        FestProvider.setRequestZone(AppEnv.getAppContext(), area, false);
    }

    public String getArea() {
        // Falls back to ZH_CN when nothing has been stored yet.
        return prefs.getString(AREA_TYPE_KEY, AREA_ZH_CN);
    }

}
