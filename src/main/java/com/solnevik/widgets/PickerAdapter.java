package com.solnevik.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a PickerList: one per value from its minValue to its maxValue, the item being the
 * value itself and the text its formatted form.
 */
class PickerAdapter extends BaseAdapter {

	private final PickerList list;

	PickerAdapter(PickerList list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return (int) Math.min(Integer.MAX_VALUE, (long) list.maxValue - list.minValue + 1);
	}

	@Override
	public Object getItem(int position) {
		return list.minValue + position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
		int value = list.minValue + position;
		view.setText(list.formatter != null ? list.formatter.format(value) : String.valueOf(value));
		return view;
	}
}
