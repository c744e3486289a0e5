package com.solnevik.calendar.tv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solnevik.calendar.almanac.month.util.Utils;
import com.solnevik.calendar.net.WebUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SafeUtils {

    /**
     * The item at index, or null when the list is null or the index is out of range.
     */
    public static <T> T getSafeData(List<T> list, int index) {
        return Utils.getSafeItem(list, index);
    }

    /**
     * Downloads an image; null when it cannot be had.
     */
    public static Bitmap returnBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(WebUtils.serverUrl(url)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
