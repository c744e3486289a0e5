/*
 * Binds list_view, modern_tag_view and content_group under source to ModernFragment's three
 * fields; content_group is stored as a plain View and the other two are cast to their field types.
 * reset sets all three back to null.
 */
package com.solnevik.calendar.tv.hl.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class ModernFragment$$ViewInjector<T extends ModernFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails on an absent id, naming the quoted field in its message.
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.modern_tag_view, "field 'mTagView'");
        target.mTagView = finder.castView(view, R.id.modern_tag_view, "field 'mTagView'");
        view = finder.findRequiredView(source, R.id.content_group, "field 'mContentGroup'");
        target.mContentGroup = view;
    }

    @Override
    public void reset(T target) {
        target.mListView = null;
        target.mTagView = null;
        target.mContentGroup = null;
    }
}
