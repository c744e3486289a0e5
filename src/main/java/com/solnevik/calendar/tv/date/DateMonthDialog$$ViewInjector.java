/*
 * Binds the dialog's mGridView field to the view with id grid_view when ButterKnife.inject runs on
 * a DateMonthDialog, and clears that field again on reset.
 */
package com.solnevik.calendar.tv.date;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class DateMonthDialog$$ViewInjector<T extends DateMonthDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails and names the field when the layout has no grid_view.
        view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    }

    @Override public void reset(T target) {
        target.mGridView = null;
    }

}
