/*
 * Feeds a ModernView with one ModernOtherHolder per key of the current ModernMode. refresh swaps
 * the item and notifies observers, and each bind passes the whole item plus the row position to
 * the holder.
 */
package com.solnevik.calendar.tv.hl.adapter;

import android.content.Context;

import com.solnevik.calendar.tv.hl.adapter.viewHolder.ModernOtherHolder;
import com.solnevik.calendar.tv.hl.mode.ModernMode;

public class ModernOtherAdapter extends ModernBaseAdapter<ModernOtherHolder> {

    private ModernMode mode;
    private Context context;

    public ModernOtherAdapter(Context context) {
        super();
        this.context = context;
    }

    public void refresh(ModernMode mode) {
        this.mode = mode;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No item or no keys gives zero rows.
        return mode == null || mode.keys == null ? 0 : mode.keys.size();
    }

    @Override
    public ModernOtherHolder createHolder() {
        return new ModernOtherHolder(context);
    }

    @Override
    public void bind(ModernOtherHolder holder, int pos) {
        holder.bind(mode, pos);
    }
}
