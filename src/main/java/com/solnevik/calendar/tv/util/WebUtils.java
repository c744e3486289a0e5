package com.solnevik.calendar.tv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solnevik.calendar.net.AppEnv;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON requests of the TV screens, sent through net.WebUtils (so the "server" setting applies).
 */
public class WebUtils {

    /**
     * Whether a network is connected.
     */
    public static boolean isNetOK() {
        ConnectivityManager cm = (ConnectivityManager) AppEnv.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GETs url and parses the body as a JSON object; null when the request fails.
     */
    public static JSONObject getJSONObject(String url, Map<String, String> headers, String charset) throws Exception {
        String body = com.solnevik.calendar.net.WebUtils.getString(url, headers, charset);
        return body == null ? null : new JSONObject(body);
    }
}
