package com.solnevik.calendar.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The app's HTTP requests. When the setting "server" (AppSetting) holds an origin such as
 * http://127.0.0.1:8080, every request goes there in place of the URL's own host, with the same path
 * and query: it points the app's placeholder hosts at a server on this machine.
 */
public class WebUtils {

    public static final String SERVER = "server";

    /**
     * GETs url and gives the body, read in charset (UTF-8 when null); null when the request fails.
     */
    public static String getString(String url, Map<String, String> headers, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString(charset == null ? "UTF-8" : charset);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * url with its scheme and host replaced by the "server" setting, when that is set.
     */
    public static String serverUrl(String url) {
        String server = AppSetting.getInstance().getString(SERVER);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
