/*
 * Looks up the required ModernView and title in a ViewHolder's item layout, casts each to its
 * field type and stores it. reset clears both fields so the holder drops its view references.
 */
package com.solnevik.calendar.tv.hl.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.hl.widget.ModernView;

public class ModernAdapter$ViewHolder$$ViewInjector<T extends ModernAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.taboo_view, "field 'mModernView'");
        target.mModernView = finder.castView(view, R.id.taboo_view, "field 'mModernView'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    }

    @Override public void reset(T target) {
        target.mModernView = null;
        target.mTitle = null;
    }
}
