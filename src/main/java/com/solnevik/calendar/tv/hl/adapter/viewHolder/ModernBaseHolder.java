/*
 * Base row holder whose constructor inflates the layout id from getRes() with no parent view;
 * getItemView returns that same view.
 */
package com.solnevik.calendar.tv.hl.adapter.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ModernBaseHolder<T> implements ModernHolderInterface<T> {
    protected View contentView;

    public ModernBaseHolder(Context context) {
        contentView = LayoutInflater.from(context).inflate(getRes(), null);
    }

    @Override
    public View getItemView() {
        return contentView;
    }
}
