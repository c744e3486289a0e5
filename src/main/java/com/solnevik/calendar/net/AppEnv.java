/*
 * Static access to the application context that TVApplication holds, and to this app's own
 * PackageInfo.
 */
package com.solnevik.calendar.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solnevik.app.TVApplication;

/**
 * The process-wide application context, set by TVApplication.onCreate.
 */
public class AppEnv {

    public static Context getAppContext() {
        return TVApplication.appContext;
    }

    public static PackageInfo getPackageInfo() {
        Context context = getAppContext();
        try {
            // Asks for no extra flags; a NameNotFoundException becomes a null result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
