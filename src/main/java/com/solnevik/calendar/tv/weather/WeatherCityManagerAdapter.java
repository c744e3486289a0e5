/*
 * Grid adapter that shows cities as key/value pairs, capped at six rows of columnCount cells, and
 * gives a distinct background to cities whose key is in the followed-city map. setData replaces
 * both of its own copies and notifies the grid. Clicks are passed to the listener inherited from
 * GridViewBaseAdapter together with the item at that position.
 */
package com.solnevik.calendar.tv.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.db.model.KeyValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WeatherCityManagerAdapter extends GridViewBaseAdapter {

    private Context context;
    private int columnCount;
    //城市列表 及 已关注的城市(标记出特殊背景)
    ArrayList<KeyValue<String, String>> items = new ArrayList<KeyValue<String, String>>();
    /**
     * Keys of followed cities; a cell whose item key is found here gets the followed background.
     */
    LinkedHashMap<String, String>                 attentionMap = new LinkedHashMap<>();

    public WeatherCityManagerAdapter(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
    }

    /**
     * A null list is ignored and keeps the old data; a null map clears every highlight.
     */
    public void setData(ArrayList<KeyValue<String, String>> items, LinkedHashMap<String, String> attentionMap) {
        if (items == null) return;
        this.items.clear();
        this.attentionMap.clear();
        this.items.addAll(items);
        if (attentionMap != null) this.attentionMap.putAll(attentionMap);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 5 columns and 40 cities only 30 cells show; with 1 column at most 6 show.
        return items.size() > 6 * columnCount ? 6* columnCount : items.size();
    }

    @Override
    public KeyValue<String,String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weather_city_manager_item, null);
            holder = new ViewHolder();
            holder.cityText = (TextView) convertView.findViewById(R.id.weather_city_item);
            holder.rootLayout = (FrameLayout) convertView.findViewById(R.id.item_root);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        KeyValue<String, String> item     = getItem(position);
        // A null item or empty name keeps whatever text and background the recycled view already
        // had.
        if (item != null && !TextUtils.isEmpty(item.value)) {
            //特殊颜色  / 是否已关注
            if (attentionMap.containsKey(item.key)) holder.rootLayout.setBackgroundResource(R.drawable.weather_city_item_bg_attentioned);
            else holder.rootLayout.setBackgroundResource(R.drawable.weather_city_item_bg);
            holder.cityText.setText(item.value);
        }
        return convertView;
    }

    @Override
    public void onItemClick(int position) {
        // The position is the grid cell's position, matching the index into items.
        if(listener!=null) listener.onClickItem(getItem(position),position);
    }
    class ViewHolder {
        TextView cityText;
        FrameLayout rootLayout;
    }
}
