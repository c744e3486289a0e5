// Stand-in for an analytics SDK (not rebuilt): every call is accepted and nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void onResume(Context context) { }
    public static void onPause(Context context) { }
    public static void onEvent(Context context, String eventId) { }
    public static void onEvent(Context context, String eventId, String label) { }
}
