/*
 * Turns weather icon codes into drawable resource ids. A static table, filled on the first
 * non-empty lookup, maps each known code to a drawable name, with several codes sharing one name;
 * getWeatherImageResource resolves that name in the app's package and falls back to nn99 when the
 * code is empty or unmapped or no such drawable exists.
 */
package com.solnevik.calendar.tv.weather;

import android.content.res.Resources;
import android.text.TextUtils;

import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.tv.R;

import java.util.HashMap;
import java.util.Map;

public class WeatherDrawableManager {
    private static WeatherDrawableManager sInstance;
    /**
     * Shared by every caller through the static field; null or empty until initDrawableNames runs.
     */
    private static Map<String, String> sDrawableNames;

    private WeatherDrawableManager() {

    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static WeatherDrawableManager getInstance() {
        if (null == sInstance) {
            sInstance = new WeatherDrawableManager();
        }
        return sInstance;
    }

    /**
     * Clears before filling, so calling it again rebuilds the same table.
     */
    private static void initDrawableNames() {
        if (null == sDrawableNames) {
            sDrawableNames = new HashMap<>();
        }
        sDrawableNames.clear();
        sDrawableNames.put("nd0", "nd0");
        sDrawableNames.put("nd1", "nd1");
        sDrawableNames.put("nd2", "nd2");
        sDrawableNames.put("nn2", "nd2");
        sDrawableNames.put("nd3", "nd3");
        sDrawableNames.put("nd4", "nd4");
        sDrawableNames.put("nn4", "nd4");
        sDrawableNames.put("nd5", "nd5");
        sDrawableNames.put("nn5", "nd5");
        sDrawableNames.put("nd6", "nd6");
        sDrawableNames.put("nn6", "nd6");
        sDrawableNames.put("nd7", "nd7");
        sDrawableNames.put("nn7", "nd7");
        sDrawableNames.put("nd8", "nd8");
        sDrawableNames.put("nd21", "nd8");
        sDrawableNames.put("nn8", "nd8");
        sDrawableNames.put("nn21", "nd8");
        sDrawableNames.put("nd9", "nd9");
        sDrawableNames.put("nd22", "nd9");
        sDrawableNames.put("nn9", "nd9");
        sDrawableNames.put("nn22", "nd9");
        sDrawableNames.put("nd10", "nd10");
        sDrawableNames.put("nd11", "nd10");
        sDrawableNames.put("nd12", "nd10");
        sDrawableNames.put("nd23", "nd10");
        sDrawableNames.put("nd24", "nd10");
        sDrawableNames.put("nd25", "nd10");
        sDrawableNames.put("nn10", "nd10");
        sDrawableNames.put("nn11", "nd10");
        sDrawableNames.put("nn12", "nd10");
        sDrawableNames.put("nn23", "nd10");
        sDrawableNames.put("nn24", "nd10");
        sDrawableNames.put("nn25", "nd10");
        sDrawableNames.put("nd13", "nd13");
        sDrawableNames.put("nd14", "nd14");
        sDrawableNames.put("nn14", "nd14");
        sDrawableNames.put("nd15", "nd15");
        sDrawableNames.put("nd26", "nd15");
        sDrawableNames.put("nn15", "nd15");
        sDrawableNames.put("nn26", "nd15");
        sDrawableNames.put("nd16", "nd16");
        sDrawableNames.put("nd27", "nd16");
        sDrawableNames.put("nn16", "nd16");
        sDrawableNames.put("nn27", "nd16");
        sDrawableNames.put("nd17", "nd17");
        sDrawableNames.put("nd28", "nd17");
        sDrawableNames.put("nn17", "nd17");
        sDrawableNames.put("nn28", "nd17");
        sDrawableNames.put("nd18", "nd18");
        sDrawableNames.put("nd19", "nd19");
        sDrawableNames.put("nn19", "nd19");
        sDrawableNames.put("nd20", "nd20");
        sDrawableNames.put("nd31", "nd20");
        sDrawableNames.put("nn20", "nd20");
        sDrawableNames.put("nn31", "nd20");
        sDrawableNames.put("nn0", "nn0");
        sDrawableNames.put("nn1", "nn1");
        sDrawableNames.put("nn3", "nn3");
        sDrawableNames.put("nd29", "nd29");
        // A later put for the same key replaces the earlier one: nd30 first maps to nd29 here,
        // then to nn30 below, so lookups of nd30 return nn30.
        sDrawableNames.put("nd30", "nd29");
        sDrawableNames.put("nn13", "nn13");
        sDrawableNames.put("nn18", "nn18");
        sDrawableNames.put("nn29", "nn29");
        sDrawableNames.put("nn30", "nn30");
        sDrawableNames.put("nd30", "nn30");
        sDrawableNames.put("nn99", "nn99");

    }


    /**
     * An empty or null key comes back unchanged; a non-empty one comes back as its mapped name, or
     * null when unmapped. Example: nn21 gives nd8, nd30 gives nn30.
     */
    public String getDrawableName(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The table is filled when it is null or empty, so it is built on first use.
            if (null == sDrawableNames || sDrawableNames.isEmpty()) {
                synchronized (this) {
                    initDrawableNames();
                }
            }
            key = sDrawableNames.get(key);
        }
        return key;
    }

    public int getWeatherImageResource(Resources resources, String iconName) {
        String drawableName = WeatherDrawableManager.getInstance().getDrawableName(iconName);
        // getIdentifier returns 0 when the name has no drawable, which also falls back to nn99.
        // Example: an unmapped code gives null from getDrawableName, so nn99 is looked up by name
        // instead.
        int id = resources.getIdentifier(TextUtils.isEmpty(drawableName) ? "nn99" : drawableName, "drawable", AppEnv
                .getPackageInfo().packageName);
        if (id == 0) {
            id = R.drawable.nn99;
        }
        return id;
    }
}
