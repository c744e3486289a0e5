package com.solnevik.calendar.tv.base;

import android.support.v4.app.FragmentActivity;

import com.solnevik.calendar.tv.util.Analytics;

/**
 * Base of the tv screens: a support FragmentActivity that reports each screen's resume and pause.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.postActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.postActivityPause(this);
    }
}
