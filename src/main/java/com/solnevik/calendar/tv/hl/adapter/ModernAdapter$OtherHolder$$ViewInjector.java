/*
 * Fills an OtherHolder's custom view, title and content text from the item layout through required
 * lookups and casts, and nulls them again in reset.
 */
package com.solnevik.calendar.tv.hl.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.hl.widget.ModernView;

public class ModernAdapter$OtherHolder$$ViewInjector<T extends ModernAdapter.OtherHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.taboo_view, "field 'mModernView'");
        target.mModernView = finder.castView(view, R.id.taboo_view, "field 'mModernView'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        // The field mItemContent is bound to the R.id.item_name view, not to an item_content id.
        view = finder.findRequiredView(source, R.id.item_name, "field 'mItemContent'");
        target.mItemContent = finder.castView(view, R.id.item_name, "field 'mItemContent'");
    }

    @Override public void reset(T target) {
        target.mModernView = null;
        target.mTitle = null;
        target.mItemContent = null;
    }
}
