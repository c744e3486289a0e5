/*
 * Looks up item_name and item_content under source and stores them in a ModernOtherHolder's two
 * text fields; reset sets both back to null.
 */
package com.solnevik.calendar.tv.hl.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class ModernOtherHolder$$ViewInjector<T extends ModernOtherHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent, and the quoted field name goes into that
        // failure's message.
        view = finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
        target.mItemName = finder.castView(view, R.id.item_name, "field 'mItemName'");
        view = finder.findRequiredView(source, R.id.item_content, "field 'mItemContent'");
        target.mItemContent = finder.castView(view, R.id.item_content, "field 'mItemContent'");
    }

    @Override
    public void reset(T target) {
        target.mItemName = null;
        target.mItemContent = null;
    }
}
