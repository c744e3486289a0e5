/*
 * Holds one shared instance that decodes two bitmaps, the sun icon and the weather background,
 * from the app's resources. getIns creates the instance on first use and, on every call, decodes
 * again any bitmap that is missing or recycled. destory recycles both bitmaps and drops the
 * instance, so the next getIns builds a new one.
 */
package com.solnevik.calendar.tv.weather;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solnevik.calendar.net.AppEnv;
import com.solnevik.calendar.tv.R;

public class WeatherImageManager {
    public Bitmap sunIcon;
    private static WeatherImageManager instance;
    public Bitmap weatherBg = null;

    private WeatherImageManager() {
    }

    public synchronized static WeatherImageManager getIns() {
        if (instance == null) {
            instance = new WeatherImageManager();
        }
        // Runs on every call, so callers always get decoded bitmaps even after an earlier destory.
        instance.loadBitmaps();
        return instance;
    }

    private void loadBitmaps() {
        if (sunIcon == null || sunIcon.isRecycled()) {
            sunIcon = BitmapFactory.decodeResource(AppEnv.getAppContext().getResources(), R.drawable.sun_icon);
        }
        if (weatherBg == null || weatherBg.isRecycled()) {
            weatherBg = BitmapFactory.decodeResource(AppEnv.getAppContext().getResources(), R.drawable.weather_bg_pic);
        }
    }

    public void destory() {
        recycleBitmap(sunIcon);
        recycleBitmap(weatherBg);
        // Dropping the instance makes the next getIns create a fresh object.
        instance = null;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
