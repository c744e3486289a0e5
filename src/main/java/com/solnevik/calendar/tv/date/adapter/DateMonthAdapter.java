/*
 * Adapter for the month grid with a fixed twelve cells, each labelled with its month number
 * followed by 月. Item objects and ids carry no data. Cells are reused through a ViewHolder kept in
 * each view's tag.
 */
package com.solnevik.calendar.tv.date.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnevik.calendar.tv.R;

public class DateMonthAdapter extends BaseAdapter {

    private Context context;


    public DateMonthAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new holder inflates its own cell and stores itself as the tag, so a recycled
            // convertView gives its holder back.
            viewHolder = new ViewHolder(context);
            viewHolder.itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(position + 1);

        return viewHolder.itemView;
    }


    public class ViewHolder {
        private View itemView;
        private TextView titleView;


        public ViewHolder(Context context) {
            // Inflated with a null parent, so the cell is not attached here and the grid adds the
            // returned view itself.
            itemView = LayoutInflater.from(context).inflate(R.layout.date_select_item_layout, null);
            titleView = (TextView) itemView.findViewById(R.id.title);

            // 必须设置favosable
            itemView.setFocusable(true);
        }

        public void bind(int month) {

            // Position 0 binds month 1, and its label reads 1月.
            titleView.setText(String.format("%s月", month));
        }
    }
}
