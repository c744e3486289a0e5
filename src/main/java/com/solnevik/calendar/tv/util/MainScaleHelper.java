package com.solnevik.calendar.tv.util;

import android.app.Activity;
import android.view.View;

/**
 * Enlarges a registered view while it holds focus and redraws the root, which draws the focus frame.
 */
public class MainScaleHelper implements View.OnFocusChangeListener {

    private static final float FOCUS_SCALE = 1.1f;
    private final View root;

    public MainScaleHelper(Activity activity, View root) {
        this.root = root;
    }

    public void registerFocus(View view) {
        view.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        float scale = hasFocus ? FOCUS_SCALE : 1f;
        v.setScaleX(scale);
        v.setScaleY(scale);
        root.invalidate();
    }
}
