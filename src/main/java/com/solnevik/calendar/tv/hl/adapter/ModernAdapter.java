/*
 * List adapter whose rows each show one ModernMode in one of three layouts, chosen by the item's
 * type field. For a new row, getView creates a holder, which inflates its layout and binds its
 * views; the holder is stored as the row's tag and reused when the list passes that row back. bind
 * then fills the holder. Two row kinds host a ModernView driven by their own small adapter, which
 * each bind reloads with the item. The third shows the first key and value as plain text.
 */
package com.solnevik.calendar.tv.hl.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.hl.mode.ModernMode;
import com.solnevik.calendar.tv.hl.widget.ModernView;

import java.util.ArrayList;
import java.util.List;

public class ModernAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: refresh copies the caller's items in rather than keeping the caller's
     * list.
     */
    private List<ModernMode> modes;
    private Activity activity;

    public ModernAdapter(Activity activity) {
        this.activity = activity;
        modes = new ArrayList<>();
    }

    public void refresh(List<ModernMode> data) {
        modes.clear();
        // A null list just empties the adapter.
        if (data != null) {
            modes.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public ModernMode getItem(int position) {
        ModernMode modernMode = null;
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && !modes.isEmpty() && position < modes.size()) {
            modernMode = modes.get(position);
        }

        return modernMode;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        if (convertView == null) {
            // Types outside the three known constants fall back to the plain ViewHolder layout.
            switch (getItemViewType(position)) {
                case ModernMode.TYPE_YI_JI:
                    holder = new ViewHolder(activity);
                    break;
                case ModernMode.TYPE_OTHER:
                    holder = new OtherHolder(activity);
                    break;
                case ModernMode.TYPE_CS:
                    holder = new CSHolder(activity);
                    break;

                default:
                    holder = new ViewHolder(activity);
                    break;
            }

            // The tag is how a recycled convertView finds its holder again in the else branch.
            holder.itemView.setTag(holder);
        } else {
            holder = (BaseHolder) convertView.getTag();
        }

        holder.bind(modes.get(position));

        return holder.itemView;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the raw type field, so every type must lie in 0 to 2 for the
        // list's view recycling to work.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return modes.get(position).type;
    }

    /**
     * Non-static, so each holder can reach the outer adapter's activity.
     */
    public abstract class BaseHolder {
        public View itemView;

        public BaseHolder(Context context) {
            // getRes runs here, before subclass fields are initialised, so overrides may only
            // return a constant.
            itemView = LayoutInflater.from(context).inflate(getRes(), null);
        }

        public abstract int getRes();

        public abstract void bind(ModernMode item);
    }

    public class ViewHolder extends BaseHolder {


        @InjectView(R.id.taboo_view)
        ModernView mModernView;
        @InjectView(R.id.title)
        TextView mTitle;

        private TabooAdapter tabooAdapter;


        public ViewHolder(Context context) {
            super(context);
            ButterKnife.inject(this, itemView);

            // Each holder owns its TabooAdapter for the life of the row, and bind only reloads it.
            tabooAdapter = new TabooAdapter(activity);

            mModernView.setAdapter(tabooAdapter);
        }

        @Override
        public int getRes() {
            return R.layout.taboo_adapter_item_layout;
        }

        @Override
        public void bind(ModernMode item) {
            tabooAdapter.refresh(item);
            mTitle.setText(item.name);
        }
    }

    public class OtherHolder extends BaseHolder {


        @InjectView(R.id.taboo_view)
        ModernView mModernView;
        @InjectView(R.id.title)
        TextView mTitle;
        @InjectView(R.id.item_name)
        TextView mItemContent;

        private ModernOtherAdapter otherAdapter;

        public OtherHolder(Context context) {
            super(context);
            ButterKnife.inject(this, itemView);
            otherAdapter = new ModernOtherAdapter(activity);

            mModernView.setAdapter(otherAdapter);
        }

        @Override
        public int getRes() {
            return R.layout.taboo_adapter_other_item_layout;
        }

        @Override
        public void bind(ModernMode item) {
            otherAdapter.refresh(item);
            mTitle.setText(item.name);

            // Null or empty content hides the line entirely, so it takes no space.
            if (TextUtils.isEmpty(item.content)) {
                mItemContent.setVisibility(View.GONE);
            } else {
                mItemContent.setVisibility(View.VISIBLE);
                mItemContent.setText(item.content);
            }
        }
    }

    public class CSHolder extends BaseHolder {


        @InjectView(R.id.title)
        TextView mTitle;
        @InjectView(R.id.item_name)
        TextView mItemName;
        @InjectView(R.id.item_content)
        TextView mItemContent;

        public CSHolder(Context context) {
            super(context);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public int getRes() {
            return R.layout.modern_cs_item_layout;
        }

        @Override
        public void bind(ModernMode item) {
            mTitle.setText(item.name);

            // Only the first key and value are shown, so keyValues needs at least one item
            // whenever keys does. With no keys the two text fields are cleared.
            if (item.keys != null && !item.keys.isEmpty()) {
                mItemName.setText(item.keys.get(0));
                mItemContent.setText(item.keyValues.get(0));
            } else {
                mItemName.setText(null);
                mItemContent.setText(null);
            }
        }
    }
}
