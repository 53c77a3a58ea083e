/*
 * Shows the apps not yet subscribed as a grid of named tiles whose add buttons appear only in edit
 * mode. setItems swaps in a new list, and a button click hands its position to the AppAddListener,
 * which then updates the lists.
 */
package com.belsario.business.mh.homepage.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belsario.R;
import com.belsario.business.mh.appcenter.model.AppItem;

import java.util.ArrayList;

/** Adapter for the grid of apps not subscribed. In edit mode each item offers adding. */
public class AllAppGridAdapter extends BaseAdapter {

	public interface AppAddListener {
		void onAppAdded(int position);
	}

	private final Context context;
	private final AppAddListener addListener;
	/**
	 * Kept by reference, so a caller that changes this list must call setItems or
	 * notifyDataSetChanged before the grid shows the change.
	 */
	private ArrayList<AppItem> items;
	private boolean editable = false;

	public AllAppGridAdapter(Context context, ArrayList<AppItem> items, AppAddListener addListener) {
		this.context = context;
		this.items = items;
		this.addListener = addListener;
	}

	public void setItems(ArrayList<AppItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The app's id, parsed from its attribute; an absent or non-numeric id throws here.
		return items.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so nothing carries over from a recycled tile.
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
		TextView itemTextView = view.findViewById(R.id.item_image);
		itemTextView.setBackgroundResource(R.drawable.text_view_round_border);
		itemTextView.setText(items.get(position).getName());

		// The tile layout's delete button is reused as the add button, with a new label.
		Button addButton = view.findViewById(R.id.item_delete);
		addButton.setText("添加");
		addButton.setVisibility(editable ? View.VISIBLE : View.GONE);
		// Only the position is reported; the listener must look the app up in the same list this
		// adapter shows.
		addButton.setOnClickListener(v -> addListener.onAppAdded(position));
		return view;
	}
}
