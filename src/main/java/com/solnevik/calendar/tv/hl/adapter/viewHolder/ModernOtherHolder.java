/*
 * Row holder that shows one key and its value from a ModernMode at a given position.
 */
package com.solnevik.calendar.tv.hl.adapter.viewHolder;

import android.content.Context;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.hl.mode.ModernMode;

public class ModernOtherHolder extends ModernBaseHolder<ModernMode> {
    @InjectView(R.id.item_name)
    TextView mItemName;
    @InjectView(R.id.item_content)
    TextView mItemContent;

    public ModernOtherHolder(Context context) {
        super(context);
        // Must follow super(), because contentView is inflated there.
        ButterKnife.inject(this, contentView);
    }

    @Override
    public int getRes() {
        return R.layout.modern_other_item_layout;
    }

    @Override
    public void bind(ModernMode mode, int pos) {
        // A pos beyond keys leaves the previous text in place; keyValues is read at the same
        // index, so it needs at least as many items as keys.
        if (pos < mode.keys.size()) {
            mItemName.setText(mode.keys.get(pos));
            mItemContent.setText(mode.keyValues.get(pos));
        }
    }
}
