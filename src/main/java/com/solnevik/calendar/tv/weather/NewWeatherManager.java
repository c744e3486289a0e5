/*
 * Maps weather codes to descriptions, to day or night icon names and to drawable ids. It also
 * converts HH:mm sunrise or sunset times to minutes and decides whether an hour counts as day. The
 * forecast views pass an hour and sunrise and sunset hours to getWeatherImageResourceName, then
 * hand the name to getWeatherImageResource for a drawable id. The single instance is created on
 * the first getInstance call and holds no state.
 */
package com.solnevik.calendar.tv.weather;

import android.content.res.Resources;
import android.text.TextUtils;

import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.tv.R;
import com.solnevik.core.date.JCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 天气管理器（提供获取天气图标、名称等功能）
 */
public class NewWeatherManager {
    /**
     * Returned by sun2Date when a time is empty or cannot be parsed.
     */
    public static final int INVALID_VALUE = -100;
    /**
     * Hour the daily view passes when choosing icons.
     */
    public final static int DEFAULT_HOUR = 12;
    private static NewWeatherManager instance;
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private NewWeatherManager() {
    }

    public static NewWeatherManager getInstance() {
        if (instance == null) {
            instance = new NewWeatherManager();
        }
        return instance;
    }

    /**
     * 获取天气code对应的文字描述
     *
     * @param code 天气code
     * @return 天气文字描述
     */
    public String getWeatherBycode(int code) {
        // Codes without a case, such as 3 or 6, return this default 未知.
        String weather = "未知";
        switch (code) {
            case 0:
                weather = "晴天";
                break;
            case 1:
                weather = "多云";
                break;
            case 2:
                weather = "阴";
                break;
            case 4:
                weather = "雷雨";
                break;
            case 5:
                weather = "雷雨+冰雹";
                break;
            case 7:
                weather = "小雨";
                break;
            case 8:
                weather = "中雨";
                break;
            case 10:
                weather = "大雨";
                break;
            case 14:
                weather = "雪";
                break;
            case 18:
                weather = "雾";
                break;
            case 19:
                weather = "冻雨";
                break;
            case 20:
                weather = "沙尘";
                break;
            case 29:
                weather = "飓风";
                break;
            case 30:
                weather = "霾";
                break;
        }
        return weather;
    }

    /**
     * The name is the prefix plus the code, e.g. code 1 at a day hour gives nd1 and at a night
     * hour nn1.
     */
    public String getWeatherImageResourceName(int weather, int nowHour, int sunrise, int sunset) {
        boolean isDay = isDay(nowHour, sunrise, sunset);
        String prefix = isDay ? "nd" : "nn";
        return prefix + weather;
    }

    /**
     * Falls back twice: an empty mapped name becomes nn99, and a name with no drawable (id 0)
     * becomes R.drawable.nn99.
     */
    public int getWeatherImageResource(Resources resources, String iconName) {
        String drawableName = WeatherDrawableManager.getInstance().getDrawableName(iconName);
        if (TextUtils.isEmpty(drawableName)) {
            drawableName = "nn99";
        }
        int resId = resources.getIdentifier(drawableName, "drawable", AppEnv.getPackageInfo().packageName);
        if (resId == 0) {
            resId = R.drawable.nn99;
        }
        return resId;
    }

    /**
     * Returns hour * 60 + minute, e.g. "18:30" gives 1110. Empty or unparsable input gives
     * INVALID_VALUE.
     */
    public static float sun2Date(String sun) {
        float minutes = INVALID_VALUE;
        if (!TextUtils.isEmpty(sun)) {
            try {
                JCalendar calendar = JCalendar.getInstance();
                calendar.setTimeInMillis(timeFormat.parse(sun).getTime());
                int hour = calendar.getHour();
                int min = calendar.getMinutes();
                minutes = hour * 60 + min;
            } catch (ParseException e) {
            }
        }
        return minutes;
    }

    public boolean isDay(int hour, int sunrise, int sunset) {
        boolean isDay = true;
        if (hour >= 0) {
            // Day when sunrise < hour <= sunset, e.g. with sunrise 6 and sunset 18, hour 6 is
            // night, 7 and 18 are day, and 19 is night.
            isDay = !(hour > sunset || hour <= sunrise);
        } else {
            JCalendar calendar = JCalendar.getInstance();
            // A negative hour uses the device clock instead: 19:00 up to 7:00 counts as night.
            if (calendar.getHour() >= 19 || calendar.getHour() < 7) {
                isDay = false;
            }
        }
        return isDay;
    }
}
