/*
 * Reports named events to both TCAgent and MobclickAgent, and keeps a static in-memory list of the
 * event ids that reportOnce has already sent, so repeats are skipped until clearAnalytics empties
 * it.
 */
package com.solnevik.calendar.tv.util;

import android.app.Activity;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.solnevik.calendar.net.AppEnv;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private static final String TAG = "Analytics";
    private static List<String> reportedEvents;

    static {
        reportedEvents = new ArrayList<>();
    }

    /**
     * 将某个统计过计事件加入缓存
     *
     * @param category 事件分类
     */
    public static void putAnalytics(String category) {
        reportedEvents.add(category);
    }

    /**
     * 清除所有已经统计的分类
     */
    public static void clearAnalytics() {
        reportedEvents.clear();
    }

    /**
     * Only the bare eventId is remembered, not the params, so reportOnce("x", "a") followed by
     * reportOnce("x", "b") sends just x.a.
     */
    public static void reportOnce(String eventId, String... params) {
        if (!isAnalytics(eventId)) {
            reportEvent(eventId, null, params);
            putAnalytics(eventId);
        }
    }

    /**
     * 类别是已经被统计过
     */
    public static boolean isAnalytics(String category) {
        return reportedEvents.contains(category);
    }

    /**
     * 在Activity的onResume调用
     */
    public static void postActivityResume(Activity context) {
        MobclickAgent.onResume(context);
        TCAgent.onResume(context);
    }

    /**
     * 在Activity的onPause调用
     */
    public static void postActivityPause(Activity context) {
        MobclickAgent.onPause(context);
        TCAgent.onPause(context);
    }

    /**
     * Joins the values onto the trimmed eventId with dots, e.g. ("open ", null, "a", "b") gives
     * "open.a.b"; a null label selects the onEvent overloads that take no label.
     */
    public static void reportEvent(String eventId, String label, String... values) {
        try {
            StringBuilder eventBuilder = new StringBuilder(eventId.trim());
            if (values != null) {
                for (int index = 0; index < values.length; index++)
                    eventBuilder.append(".").append(values[index]);
            }
            if (label == null) {
                TCAgent.onEvent(AppEnv.getAppContext(),eventBuilder.toString());
                MobclickAgent.onEvent(AppEnv.getAppContext(),eventBuilder.toString());
            }else {
                TCAgent.onEvent(AppEnv.getAppContext(),eventBuilder.toString(),label);
                MobclickAgent.onEvent(AppEnv.getAppContext(),eventBuilder.toString(),label);
            }
        } catch (Exception e) {
            // An Exception, such as a null eventId failing at trim, is printed here and does not
            // reach the caller.
            e.printStackTrace();
        }
    }
}
