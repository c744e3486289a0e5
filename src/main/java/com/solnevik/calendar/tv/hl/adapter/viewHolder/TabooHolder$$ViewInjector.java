/*
 * Looks up six views under source for a TabooHolder: the name and content text fields for two
 * entries, and the two group containers. reset sets all six fields back to null.
 */
package com.solnevik.calendar.tv.hl.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class TabooHolder$$ViewInjector<T extends TabooHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each findRequiredView fails when its id is absent, and castView fails when the view is
        // not a TextView; the quoted string names the field in that failure.
        view = finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
        target.mItemName = finder.castView(view, R.id.item_name, "field 'mItemName'");
        view = finder.findRequiredView(source, R.id.item_content, "field 'mItemContent'");
        target.mItemContent = finder.castView(view, R.id.item_content, "field 'mItemContent'");
        view = finder.findRequiredView(source, R.id.item_name_1, "field 'mItemName1'");
        target.mItemName1 = finder.castView(view, R.id.item_name_1, "field 'mItemName1'");
        view = finder.findRequiredView(source, R.id.item_content_1, "field 'mItemContent1'");
        target.mItemContent1 = finder.castView(view, R.id.item_content_1, "field 'mItemContent1'");
        // The groups are stored without a cast, since the holder only changes their visibility.
        view = finder.findRequiredView(source, R.id.item_group_1, "field 'mItemGroup1'");
        target.mItemGroup1 = view;
        view = finder.findRequiredView(source, R.id.item_group, "field 'mItemGroup'");
        target.mItemGroup = view;
    }

    @Override
    public void reset(T target) {
        target.mItemName = null;
        target.mItemContent = null;
        target.mItemName1 = null;
        target.mItemContent1 = null;
        target.mItemGroup1 = null;
        target.mItemGroup = null;
    }
}
