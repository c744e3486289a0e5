package com.solnevik.calendar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

public class Util {

    public static int dp2Px(Resources res, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * The size in pixels of a dimension resource.
     */
    public static float dimen2Px(Resources res, int dimenId) {
        return res.getDimension(dimenId);
    }

    /**
     * Height of the system bar below the content: the display's full height less its usable height.
     */
    public static int getBottomStatusHeight(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics usable = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        display.getMetrics(usable);
        display.getRealMetrics(real);
        return real.heightPixels - usable.heightPixels;
    }
}
