/*
 * Fills a caller's parameter map in place with device, channel, token, app and locale values,
 * adding each only when its key is absent, and returns the same map.
 */
package com.solnevik.calendar.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;

public class NetUtil {

    /**
     * Adds the parameters that every request carries (the tokens of Urls.URL_PARAMS and the app's
     * id, version and last update), keeping those already there; gives the same map.
     */
    public static HashMap<String, String> initParams(HashMap<String, String> params) {
        Context context = AppEnv.getAppContext();
        PackageInfo info = AppEnv.getPackageInfo();
        // The Android ID is used for both DID and MAC.
        String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String t = String.valueOf(System.currentTimeMillis());
        String chn = ChannelTools.getChannelId(context, "default");
        putIfAbsent(params, "CID", chn);
        putIfAbsent(params, "CHN", chn);
        putIfAbsent(params, "DID", did);
        putIfAbsent(params, "MAC", did);
        putIfAbsent(params, "T", t);
        // TKN is the MD5 of the device id followed by the timestamp taken above; a caller's own T
        // does not change it unless TKN is also supplied.
        putIfAbsent(params, "TKN", MD5.encode(did + t));
        // Without package info, AV and APPVER are empty strings.
        putIfAbsent(params, "AV", info == null ? "" : info.versionName);
        putIfAbsent(params, "APPVER", info == null ? "" : String.valueOf(info.versionCode));
        putIfAbsent(params, "APPID", context.getPackageName());
        putIfAbsent(params, "CC", Locale.getDefault().getCountry());
        putIfAbsent(params, "LANG", Locale.getDefault().getLanguage());
        putIfAbsent(params, "BD", Build.BRAND);
        putIfAbsent(params, "LASTUPDATE", "0");
        return params;
    }

    private static void putIfAbsent(HashMap<String, String> params, String key, String value) {
        // A key mapped to null still counts as present and is left unchanged.
        if (!params.containsKey(key)) {
            params.put(key, value);
        }
    }
}
