/*
 * Reads and writes string values in a private SharedPreferences file named app_setting through one
 * eagerly built singleton.
 */
package com.solnevik.calendar.net;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSetting {

    /**
     * This is built when the class loads, so AppEnv must already hold an application context by
     * then.
     */
    public static AppSetting instance = new AppSetting();

    public static AppSetting getInstance() {
        return instance;
    }

    private SharedPreferences prefs;

    private AppSetting() {
        prefs = AppEnv.getAppContext().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setString(String key, String value) {
        // apply writes to disk asynchronously, but the new value is readable from memory at once.
        prefs.edit().putString(key, value).apply();
    }
}
