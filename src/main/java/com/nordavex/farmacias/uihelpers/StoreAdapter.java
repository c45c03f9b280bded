/*
 * Adapter that gives a list view one row per Store, showing the store's name and address from the
 * store_list_item layout. Item ids are the stores' own ids. A recycled row view is filled again
 * rather than inflated anew.
 */
package com.nordavex.farmacias.uihelpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Store;

import java.util.List;

/**
 * Lists stores with their name and address.
 */
public class StoreAdapter extends BaseAdapter {

	private List<Store> stores;
	private Activity context;

	public StoreAdapter(Activity context, List<Store> stores) {
		this.context = context;
		this.stores = stores;
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Store getItem(int i) {
		return stores.get(i);
	}

	@Override
	public long getItemId(int i) {
		return stores.get(i).getId();
	}

	@Override
	public View getView(int i, View v, ViewGroup vg) {
		if (v == null) {
			// Inflated without a parent, and only when no recycled view is passed in.
			v = View.inflate(context, R.layout.store_list_item, null);
		}
		((TextView) v.findViewById(R.id.name)).setText(stores.get(i).getName());
		((TextView) v.findViewById(R.id.address)).setText(stores.get(i).getAddress());
		return v;
	}
}
