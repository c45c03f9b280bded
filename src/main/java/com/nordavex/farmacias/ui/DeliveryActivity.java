/*
 * Shows a three-level drill-down list of stores: states, then the cities in the chosen state, then
 * that city's stores with name and phone, where tapping a store dials it. The `mode` field holds
 * the current level and `state`/`city` hold the selections. setData is where a level is entered
 * and its adapter rebuilt. The on-screen and hardware back keys each step up one level. If stores
 * are not loaded yet, LoadStores fetches them off the UI thread, then renders the current level or
 * shows an error.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.data.datamanager.DataManager;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Drill-down levels held in `mode`; each value picks a branch in setData, onItemClick and the
	 * back handling.
	 */
	private static final int		MODE_STATE	= 0;

	private static final int		MODE_CITY	= 1;

	private static final int		MODE_STORE	= 2;

	/**
	 * Row-map keys for the store level: setData writes them, the SimpleAdapter binds them to
	 * R.id.name and R.id.phone, and onItemClick reads PHONE back for dialing.
	 */
	private static String			NAME		= "name";

	private static String			PHONE		= "phone";

	private View					progress;

	private ListView				list;

	/**
	 * Changed only inside setData, so list contents and level stay in step as long as navigation
	 * goes through setData.
	 */
	private int						mode		= MODE_STATE;

	/**
	 * Chosen state, empty until a state row is tapped; setData passes it to the city and store
	 * queries.
	 */
	private String					state		= "";

	/**
	 * Chosen city, set by a tap at the city level and used together with `state` to query stores.
	 */
	private String					city		= "";

	private DataManager				dataManager = DataManagerFactory.getInstance().getDataManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery);

		findViewById(R.id.back_button).setOnClickListener(this);

		progress	= findViewById(R.id.progress);
		list		= (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);

		// With stores already loaded the state list is shown at once; otherwise the list is hidden
		// behind the progress view until LoadStores finishes.
		if (DataManagerFactory.getInstance().getDataManager().isStoresLoaded()) {
			setData(mode);
		} else {
			list.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);

			new LoadStores().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				// Store level goes back to cities and keeps the chosen state, city level goes back
				// to states, and the top level closes the screen.
				switch (mode) {
					case MODE_STATE:
						finish();
						break;
					case MODE_CITY:
						setData(MODE_STATE);
						break;
					case MODE_STORE:
						setData(MODE_CITY);
						break;
					}
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back is consumed (returns true) only below the top level, where it moves up one level;
		// at MODE_STATE it falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mode != MODE_STATE) {
			if (mode == MODE_STORE) {
				setData(MODE_CITY);
			} else if (mode == MODE_CITY) {
				setData(MODE_STATE);
			}

			result = true;
		} else {
			result =  super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (mode) {
			case MODE_STATE:
				// At the state and city levels the adapter is an ArrayAdapter<String>, so the item
				// is the name string itself.
				state = (String) list.getAdapter().getItem(position);

				setData(MODE_CITY);
				break;
			case MODE_CITY:
				city = (String) list.getAdapter().getItem(position);

				setData(MODE_STORE);
				break;
			case MODE_STORE:
				try {
					// At the store level each item is a row map built in setData; e.g. a PHONE of
					// "5551234" becomes the URI "tel:5551234" for ACTION_CALL.
					startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + ((Map<String, String>) list.getAdapter().getItem(position)).get(PHONE))));
				} catch (ActivityNotFoundException e) {
					// With no app to handle the call intent, a cantCallMessage dialog is shown
					// instead.
					new AlertDialog.Builder(this).setMessage(R.string.cantCallMessage).setPositiveButton(R.string.okLabel, null).show();
				}
				break;
		}
	}

	/**
	 * Sets `mode`, then builds that level's adapter from the data manager and swaps it into the
	 * list. The adapter holds state names, the city names for `state`, or store rows for `state`
	 * and `city`.
	 */
	private void setData(int newMode) {
		mode = newMode;

		ListAdapter adapter = null;

		// Filled only at the store level; the other levels hand their string lists straight to an
		// ArrayAdapter.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();

		switch (mode) {
			case MODE_STATE:
				adapter = new ArrayAdapter<String>(this, R.layout.delivery_list_item, R.id.text, dataManager.getStoreStates());
				break;
			case MODE_CITY:
				adapter = new ArrayAdapter<String>(this, R.layout.delivery_list_item, R.id.text, dataManager.getStoreCities(state));
				break;
			case MODE_STORE:
				List<Store> stores =  dataManager.getStores(state, city);

				Map<String, String> child;

				for (Store store : stores) {
					child = new HashMap<String, String>();
					child.put(NAME, store.getName());
					child.put(PHONE, store.getPhone());
					data.add(child);
				}

				adapter = new SimpleAdapter(this, data, R.layout.delivery_store_list_item, new String[] {NAME, PHONE}, new int[] {R.id.name, R.id.phone});
				break;
		}

		list.setAdapter(adapter);
	}
	/**
	 * Loads stores on a background thread; exceptions become errorMessage there and are shown in
	 * onPostExecute on the UI thread.
	 */
	private class LoadStores extends AsyncTask<Void, Void, Void> {
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				dataManager.loadStores();
			} catch (ServerErrorException e) {
				// ServerErrorException carries the server's own text; the other two cases use
				// generic string resources.
				errorMessage = e.getMessage();
			} catch (ServerApiException e) {
				errorMessage = getString(R.string.serverApiError);
			} catch (NetworkException e) {
				errorMessage = getString(R.string.networkError);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			progress.setVisibility(View.GONE);

			if (errorMessage != null) {
				list.setVisibility(View.GONE);
				// A dialog is shown only while the activity is alive, since its window cannot host
				// one after finishing or destruction.
				if (!isFinishing() && !isDestroyed())
				new AlertDialog.Builder(DeliveryActivity.this).setMessage(errorMessage).setPositiveButton(R.string.okLabel, null).show();
			} else {
				list.setVisibility(View.VISIBLE);
				// Renders the level held in `mode` from the freshly loaded data.
				setData(mode);
			}
		}
	}
}
