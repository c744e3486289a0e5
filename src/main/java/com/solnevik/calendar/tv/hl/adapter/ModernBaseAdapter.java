package com.solnevik.calendar.tv.hl.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.solnevik.calendar.tv.hl.adapter.viewHolder.ModernBaseHolder;

/**
 * Minimal adapter for ModernView: a count, a holder factory and a bind step, plus observer
 * notification in the manner of BaseAdapter.
 */
public abstract class ModernBaseAdapter<T extends ModernBaseHolder> {
    
    /**
     * notifyChanged calls each registered observer synchronously. Registering the same observer
     * twice throws.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Notifies the attached observers that the underlying data has been changed
     * and any View reflecting the data set should refresh itself.
     */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    /**
     * Notifies the attached observers that the underlying data is no longer valid
     * or available.
     */
    public void notifyDataSetInvalidated() {
        observable.notifyInvalidated();
    }

    public abstract int getCount();

    public abstract T createHolder();

    public abstract void bind(T holder, int pos);
}
