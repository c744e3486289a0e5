/*
 * Row holder contract: layout id, binding an item at a position, and the root view.
 */
package com.solnevik.calendar.tv.hl.adapter.viewHolder;

import android.view.View;

public interface ModernHolderInterface<T> {
    int getRes();

    void bind(T t, int pos);

    View getItemView();
}
