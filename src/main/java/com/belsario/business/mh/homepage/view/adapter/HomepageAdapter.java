/*
 * Collects homepage items that may arrive in any order and lists them sorted by the position each
 * was loaded for. Index arguments count through the sorted entries, not through positions.
 */
package com.belsario.business.mh.homepage.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsario.core.data.DataItem;

/** 首页适配器：keeps the loaded items by position and shows them in position order. */
public class HomepageAdapter extends BaseAdapter {
	private final Context context;
	private final SparseArray<DataItem> items = new SparseArray<DataItem>();

	public HomepageAdapter(Context context) {
		this.context = context;
	}

	public void setItem(int position, DataItem item) {
		// Does not notify the grid, and a second item for the same position replaces the first.
		// Example: setItem(5, a) then setItem(2, b) gives index 0 = b with id 2, and index 1 = a
		// with id 5.
		items.put(position, item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DataItem getItem(int index) {
		return items.valueAt(index);
	}

	/** The position the item was loaded for. */
	@Override
	public long getItemId(int index) {
		return items.keyAt(index);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(getItem(index).getTitle());
		return view;
	}
}
