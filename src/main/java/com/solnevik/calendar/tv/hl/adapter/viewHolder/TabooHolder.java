/*
 * Row holder that packs a ModernMode's entries two to a row; the base constructor inflates
 * taboo_item_layout, then injection fills the name, content and group views that bind writes or
 * hides.
 */
package com.solnevik.calendar.tv.hl.adapter.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.hl.mode.ModernMode;

public class TabooHolder extends ModernBaseHolder<ModernMode> {

    @InjectView(R.id.item_name)
    TextView mItemName;
    @InjectView(R.id.item_content)
    TextView mItemContent;
    @InjectView(R.id.item_name_1)
    TextView mItemName1;
    @InjectView(R.id.item_content_1)
    TextView mItemContent1;
    @InjectView(R.id.item_group_1)
    View mItemGroup1;
    @InjectView(R.id.item_group)
    View mItemGroup;

    public TabooHolder(Context context) {
        super(context);
        // Must follow super(), because contentView is inflated there.
        ButterKnife.inject(this, contentView);
    }

    @Override
    public int getRes() {
        return R.layout.taboo_item_layout;
    }

    // Each row shows two entries: pos * 2 and pos * 2 + 1.
    @Override
    public void bind(ModernMode mode, int pos) {
        // With 5 keys, pos 2 gives firstKey = 4, so key 4 shows and the second slot hides.
        int firstKey = pos * 2;
        // keyValues is read at the same index, so it needs at least as many items as keys.
        if (firstKey < mode.keys.size()) {
            mItemName.setText(mode.keys.get(firstKey));
            mItemContent.setText(mode.keyValues.get(firstKey));
            mItemGroup.setVisibility(View.VISIBLE);
        } else {
            // Reached when firstKey is past the last key, e.g. pos 3 with 5 keys gives 6; GONE
            // frees the slot's space.
            mItemGroup.setVisibility(View.GONE);
        }
        if (firstKey + 1 < mode.keys.size()) {
            mItemName1.setText(mode.keys.get(firstKey + 1));
            mItemContent1.setText(mode.keyValues.get(firstKey + 1));
            mItemGroup1.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike the GONE above, keeps the second slot's space in the layout.
            mItemGroup1.setVisibility(View.INVISIBLE);
        }
    }
}
