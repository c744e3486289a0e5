/*
 * Supplies TabooHolder rows for a ModernView from one ModernMode set by refresh, which notifies
 * observers. Each holder receives the whole item and its row index.
 */
package com.solnevik.calendar.tv.hl.adapter;

import android.content.Context;

import com.solnevik.calendar.tv.hl.adapter.viewHolder.TabooHolder;
import com.solnevik.calendar.tv.hl.mode.ModernMode;

public class TabooAdapter extends ModernBaseAdapter<TabooHolder> {

    private ModernMode mode;
    private Context context;

    public TabooAdapter(Context context) {
        super();
        this.context = context;
    }


    public void refresh(ModernMode mode) {
        this.mode = mode;
        super.notifyDataSetChanged();
    }

    /**
     * 每行显示两个key,奇数时多出一行
     */
    @Override
    public int getCount() {
        int result = 0;
        if (mode != null && mode.keys != null) {
            // Rounds up: 5 keys give 5/2 = 2, plus 1 for the remainder, so 3 rows; 4 keys give 2
            // rows.
            result = mode.keys.size() / 2;
            if (mode.keys.size() % 2 != 0) {
                result++;
            }
        }
        return result;
    }

    @Override
    public TabooHolder createHolder() {
        return new TabooHolder(context);
    }

    @Override
    public void bind(TabooHolder holder, int pos) {
        holder.bind(mode, pos);
    }

}
