/*
 * Shows city search results in a grid, one row per map of the kind CityDao.getAllCity produces,
 * and reports the picked city to the listener. changeData replaces the whole list and refreshes
 * the view. A click is forwarded only when its row has both a code and a name.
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
import com.solnevik.calendar.tv.util.SafeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CitySearchListAdapter extends GridViewBaseAdapter {
	
	
	/**
	 * Each map uses the keys citycode, cityname and prov. The list belongs to this adapter and is
	 * refilled only through changeData.
	 */
	ArrayList<HashMap<String, String>> items = null;
	

	private Context context;

	public CitySearchListAdapter(Context context) {
		super();
		this.context = context;
		items = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public void onItemClick(int position) {
		if(listener != null){
			HashMap<String, String> item = getItem(position);
			if(item != null){
				String code = item.get("citycode");
				String name = item.get("cityname");
				if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)){
					// The KeyValue has the code as key and the name as value, the reverse of the
					// pairs CityDao.getAllCityByCode builds.
					listener.onClickItem(new KeyValue<String, String>(code, name), position);
				}
				
			}
		}
	}
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return SafeUtils.getSafeData(items, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.weather_city_search_item, null);
			holder = new ViewHolder();
			holder.cityText = (TextView) convertView.findViewById(R.id.weather_city_item);
			holder.itemRoot = (FrameLayout) convertView.findViewById(R.id.item_root);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> item = getItem(position);
		if (item != null) {
			// A row without a code shows only its name; a coded row shows name-prov, for example
			// 朝阳-北京.
			if(item.get("citycode") == null){
				holder.cityText.setText(item.get("cityname").toString());
			}else {
				holder.cityText.setText(item.get("cityname").toString()+"-"+item.get("prov"));
			}
		}

		return convertView;
	}

	public void changeData(ArrayList<HashMap<String, String>> results){
		// The caller's entries are copied into this adapter's own list, so later changes to the
		// caller's list do not show until changeData is called again.
		items.clear();
		if(results != null){
			items.addAll(results);
		}
		notifyDataSetChanged();
	}

	class ViewHolder{
		FrameLayout itemRoot;
		TextView cityText;
	}
}
