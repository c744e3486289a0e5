/*
 * Binds month models to list rows: each row shows the month as a title and that month's dates laid
 * out by ZJRMonthInfoItem. The adapter keeps the list it was given, and refresh rewrites that same
 * list in place.
 */
package com.solnevik.calendar.tv.zjr;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnevik.calendar.tv.R;

import java.util.List;

public class ZJRAdapter extends BaseAdapter {

    private Context context;
    private List<YJTimeModle> timeModels;

    public ZJRAdapter(Context context, List<YJTimeModle> timeModels) {
        this.context = context;
        this.timeModels = timeModels;
    }

    public List<YJTimeModle> getDatas() {
        return timeModels;
    }

    @Override
    public int getCount() {
        return timeModels.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the model; the models are read through getDatas.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.zjr_list_item, null);
            holder = new ViewHolder();
            holder.infoItem = (ZJRMonthInfoItem) view.findViewById(R.id.content);
            holder.titleView = (TextView) view.findViewById(R.id.title_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // context must be an Activity. The card area width is the display width minus px580.
        Activity activity = (Activity) context;

        int contentWidth =
                (int) (activity.getWindowManager().getDefaultDisplay().getWidth() - context.getResources().getDimension(R.dimen.px580));
        // addViews clears and rebuilds the cards, so a recycled row shows only this month.
        holder.infoItem.addViews(contentWidth, timeModels.get(i));
        holder.titleView.setText(timeModels.get(i).time.toDateString("yyyy年MM月"));
        return view;
    }

    public class ViewHolder {
        ZJRMonthInfoItem infoItem;
        TextView titleView;
    }

    public void refresh(List<YJTimeModle> timeModels) {
        // Because the list is cleared first, passing this adapter's own list empties it. A null
        // list leaves the adapter empty.
        this.timeModels.clear();
        if (timeModels != null) {
            this.timeModels.addAll    (timeModels);
        }
        notifyDataSetChanged();
    }
}
