/*
 * Base adapter for grid items that keeps one click listener for subclasses and requires them to
 * implement onItemClick for a position.
 */
package com.solnevik.calendar.tv.weather;

import android.widget.BaseAdapter;

public abstract class GridViewBaseAdapter extends BaseAdapter {

    protected OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener=listener;
    }

    public abstract void onItemClick(int position);

    interface OnItemClickListener<T>{
        public void onClickItem(T data, int position);
    }
}
