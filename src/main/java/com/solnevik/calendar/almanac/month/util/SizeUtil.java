/*
 * Converts dp to pixels with the context's display metrics; the int cast truncates, so 1.5 px
 * becomes 1.
 */
package com.solnevik.calendar.almanac.month.util;

import android.content.Context;
import android.util.TypedValue;

public class SizeUtil {

    public static int Dp2Px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
