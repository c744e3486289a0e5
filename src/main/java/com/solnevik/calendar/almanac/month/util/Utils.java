/*
 * Keeps app-wide static settings filled in by init, and a cache of fonts per name loaded from the
 * assets fonts folder. It also has small helpers for bounds-checked list access and Base64
 * decoding.
 */
package com.solnevik.calendar.almanac.month.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.List;

/**
 * 系统工具类
 */
public class Utils {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();
    public static String channel;
    public static String appKey;
    public static Context appContext;
    public static int appVersion =0;

    public static void cleanFontCache() {
        fontCache.clear();
    }

    /**
     * 获取字体
     */
    public static Typeface getFont(Context context, String name) {
        Typeface t = null;
        // The name font_lunar, in any letter case, always yields null rather than a fallback font.
        if ("font_lunar".equalsIgnoreCase(name)) {
            return null;
        }
        try {
            // When loading throws, nothing is cached, so the next call tries the asset again;
            // until then the caller gets Typeface.DEFAULT.
            if (!fontCache.containsKey(name)) {
                fontCache.put(name, Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
            }
            t = fontCache.get(name);
        } catch (Exception e) {

        }
        if (t == null) {
            t = Typeface.DEFAULT;
        }
        return t;
    }

    /**
     * 获取列表项，并排除下标越界
     */
    public static <T> T getSafeItem(List<T> items, int index) {
        // A null list, an empty list, a negative index or an index at or past the size all give
        // null instead of throwing.
        return items == null || items.isEmpty() || index < 0 || index >= items.size() ? null : items.get(index);
    }

    /**
     * base64解密
     */
    public static String base64Decode(String data) {
        if (!TextUtils.isEmpty(data)) {
            // The decoded bytes become a String in the platform default charset. Null or empty
            // input is returned unchanged.
            return new String(Base64.decode(data, Base64.DEFAULT));
        }
        return data;
    }

    public static void init(Context context, String appKey,String channel,int appVersion) {
        // An Activity is swapped for its application context, so the static field does not keep
        // the Activity alive.
        appContext = (context instanceof Activity) ? context.getApplicationContext() : context;
        Utils.appKey = appKey;
        Utils.channel = channel;
        Utils.appVersion = appVersion;
    }
}
