/*
 * Binds a CSHolder's three text views from the inflated item. Each id is looked up with
 * findRequiredView, which fails with the quoted field name if the view is absent, and is then cast
 * to the field's type. reset nulls the same fields.
 */
package com.solnevik.calendar.tv.hl.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class ModernAdapter$CSHolder$$ViewInjector<T extends ModernAdapter.CSHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
        target.mItemName = finder.castView(view, R.id.item_name, "field 'mItemName'");
        view = finder.findRequiredView(source, R.id.item_content, "field 'mItemContent'");
        target.mItemContent = finder.castView(view, R.id.item_content, "field 'mItemContent'");
    }

    @Override public void reset(T target) {
        target.mTitle = null;
        target.mItemName = null;
        target.mItemContent = null;
    }
}
