/*
 * Shows stores three ways, on tabs picked by a radio group: pins on an embedded map, a drill-down
 * list of state, then city, then store, and a list of the stores nearest the current location fix.
 * onCreate builds the views, borrows a MapView from a hosted child activity, restores the tab and
 * the map centre and zoom, then starts LoadStores. LoadStores fetches the stores off the UI thread
 * and builds the pin overlay, then on the UI thread adds the overlay, fits the map and fills the
 * list. UpdateDistance runs on a location fix, sorts the stores by distance and shows the nearest
 * ones. Tapping a pin or a store row opens StoreDetailsActivity with that store's id.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.data.datamanager.DataManager;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.uihelpers.DummyMapActivity;
import com.nordavex.farmacias.uihelpers.ExtendedOverlayItem;
import com.nordavex.farmacias.uihelpers.MapItemsOverlay;
import com.nordavex.farmacias.uihelpers.StoreAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoresLocatorActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, MapItemsOverlay.ItemsMapOverlayClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Used with DEFAULT_CENTER when nothing was saved; verifyMapView later refits the map to the
	 * stores unless a saved state was restored.
	 */
	protected static final int DEFAULT_ZOOM = 0;
	private static final String MAP_CENTER_LAT = "mapCenterLat";
	private static final String MAP_CENTER_LON = "mapCenterLon";
	private static final String MAP_ZOOM_STATE = "zoomState";
	/**
	 * Drill-down levels kept in listMode; both the back key and the back button step STORE to CITY
	 * to STATE, and only finish from STATE.
	 */
	private static final int MODE_STATE = 0;
	private static final int MODE_CITY = 1;
	private static final int MODE_STORE = 2;
	public static final int NEAR_ME_LIST_LENGTH = 10;

	protected static final GeoPoint DEFAULT_CENTER = new GeoPoint(0, 0);
	private DataManager dataManager = DataManagerFactory.getInstance().getDataManager();
	private MapView map;
	protected MyLocationOverlay myLocationOverlay;
	protected MapItemsOverlay overlay;
	public static final String START_MODE_KEY = "startModeKey";
	protected RadioGroup modeGroup;
	/**
	 * The tab modes are the radio button ids themselves, so the checkedId from onCheckedChanged
	 * goes straight to changeViewMode, and modeGroup.check(mode) selects the matching button.
	 */
	public static final int TAB_MAP_MODE = R.id.tab_map;
	public static final int TAB_OFFICES_MODE = R.id.tab_offices;
	public static final int TAB_NEAR_ME_MODE = R.id.tab_near_me;
	protected int tabMode = TAB_MAP_MODE;
	private View info;
	/**
	 * Zoom and centre captured in onPause and reapplied in onResume; currentCenter is null until
	 * the first pause, so the first resume leaves the map alone.
	 */
	private int currentZoom;
	private GeoPoint currentCenter;
	/**
	 * Set when the bundle held a zoom level, so that setData keeps the restored view instead of
	 * fitting it to the stores.
	 */
	private boolean mapStateRestored;
    private ListView list;
	/**
	 * One runnable is shared by the runOnFirstFix calls in onResume and in LoadStores.
	 */
	private UpdateDistance updateDistance = new UpdateDistance();



    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_locator);
		findViewById(R.id.back_button).setOnClickListener(this);
		progress = findViewById(R.id.progress);
		content = findViewById(R.id.content);
		tabMap = findViewById(R.id.tab_map_content);
		tabOffices = findViewById(R.id.tab_offices_content);
		tabNearMe = findViewById(R.id.tab_near_me_content);
		footer = findViewById(R.id.footer);
		modeGroup = (RadioGroup) findViewById(R.id.mode_group);
		modeGroup.setOnCheckedChangeListener(this);

		nearMeList = (ListView) findViewById(R.id.tab_near_me_content);
		nearMeList.setOnItemClickListener(this);
		list = (ListView) findViewById(R.id.tab_offices_content);
		list.setOnItemClickListener(this);
		// The MapView is taken from the decor view of DummyMapActivity, started under id "0". It
		// must be removed from that parent before it is added to the map tab, because a view can
		// have only one parent.
		map = (MapView) getLocalActivityManager().startActivity("0", new Intent(this, DummyMapActivity.class))
				.getDecorView().findViewById(R.id.map_view_activity_view);
		((ViewGroup) map.getParent()).removeView(map);
		((ViewGroup) findViewById(R.id.tab_map_content)).addView(map, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		map.setBuiltInZoomControls(true);
        map.displayZoomControls(true);

		// The info bubble is inflated once, hidden, and anchored to a map point with bottom-centre
		// gravity, so it moves with the map; MapItemsOverlay receives it to show a tapped store.
		info = View.inflate(this, R.layout.map_informator, null);
		MapView.LayoutParams layoutParams = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, new GeoPoint(0, 0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		layoutParams.mode = MapView.LayoutParams.MODE_MAP;
		info.setLayoutParams(layoutParams);
		info.setVisibility(View.INVISIBLE);
		map.addView(info);
		myLocationOverlay = new MyLocationOverlay(this, map);

		// The location overlay goes in first; the pin overlay is added here only if stores are
		// already set, otherwise setData adds it after loading.
		map.getOverlays().clear();
		map.getOverlays().add(myLocationOverlay);
		if (stores != null) {
			overlay = new MapItemsOverlay(this, getResources().getDrawable(R.drawable.map_pin), info,
					toOverlayItems(), this);
			map.getOverlays().add(overlay);
		}
		// Centre coordinates were saved as microdegree ints, the units GeoPoint takes.
		if (savedInstanceState != null && savedInstanceState.containsKey(MAP_ZOOM_STATE)) {
			map.getController().setCenter(
                    new GeoPoint(savedInstanceState.getInt(MAP_CENTER_LAT),
							savedInstanceState.getInt(MAP_CENTER_LON)));
			map.getController().setZoom(savedInstanceState.getInt(MAP_ZOOM_STATE));
			mapStateRestored = true;
		} else {
			map.getController().setCenter(DEFAULT_CENTER);
			map.getController().setZoom(DEFAULT_ZOOM);
		}
		// Runs after the map setup because changeViewMode needs modeGroup and the tab views
		// assigned above.
		if (savedInstanceState != null && savedInstanceState.containsKey(START_MODE_KEY)) {
			tabMode = savedInstanceState.getInt(START_MODE_KEY);
        }
		changeViewMode(tabMode);
		// Started last, since onPostExecute uses the views, map and overlays set up above.
		new LoadStores().execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(START_MODE_KEY, tabMode);
		outState.putInt(MAP_ZOOM_STATE, map.getZoomLevel());
		outState.putInt(MAP_CENTER_LAT, map.getMapCenter().getLatitudeE6());
		outState.putInt(MAP_CENTER_LON, map.getMapCenter().getLongitudeE6());
	}

	@Override
	protected void onResume() {
		super.onResume();
		restoreMapState();
		myLocationOverlay.enableMyLocation();
		// Queued on each resume so that distances are recomputed from a fresh fix after the
		// activity returns.
		myLocationOverlay.runOnFirstFix(updateDistance);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop while paused and restart in onResume.
		myLocationOverlay.disableMyLocation();
		saveMapState();
	}

	private void saveMapState() {
		currentZoom = map.getZoomLevel();
		currentCenter = map.getMapCenter();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			// Mirrors onKeyDown; the footer is shown again on returning to the state level,
			// because picking a state hid it.
			switch (listMode) {
			case MODE_STATE:
				finish();
				break;
			case MODE_CITY:
				setListData(MODE_STATE);
				footer.setVisibility(View.VISIBLE);
				break;
			case MODE_STORE:
				setListData(MODE_CITY);
				break;
			}
			break;
		}
	}

	private void restoreMapState() {
		if (currentCenter != null) {
			map.getController().setZoom(currentZoom);
			map.getController().setCenter(currentCenter);
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute; the overlay itself was built in the background.
	 */
	private void setData() {
		if (stores != null) {
			map.getOverlays().add(overlay);
		}
		// A centre and zoom restored from saved state are kept.
		if (!mapStateRestored)
			verifyMapView();
	}

	/**
	 * Fits the map to the microdegree bounding box of stores whose latitude and longitude are both
	 * nonzero. For example, latitudes 40.0 and 41.0 give 40000000 and 41000000, so the centre is
	 * 40500000 and the latitude span is 1001000, including 1000 of padding.
	 */
	public void verifyMapView() {
		if (stores != null && stores.size() != 0) {
			// The start values of plus and minus 180 degrees are beyond any real coordinate, so
			// the first store sets both bounds.
			int minLat = +180000000;
			int maxLat = -180000000;
			int minLon = +180000000;
			int maxLon = -180000000;
			for (Store store : stores) {
				if (store.getLat() != 0 && store.getLon() != 0) {
					// The cast truncates toward zero, dropping anything past six decimal places.
					int latE6 = (int) (store.getLat() * 1E6);
					int lonE6 = (int) (store.getLon() * 1E6);
					minLat = Math.min(minLat, latE6);
					minLon = Math.min(minLon, lonE6);
					maxLat = Math.max(maxLat, latE6);
					maxLon = Math.max(maxLon, lonE6);
				}
			}
			Log.d(getClass().getSimpleName(), "center: " + (minLat + maxLat) / 2 + ", " + (minLon + maxLon) / 2);
			map.getController().setCenter(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
			map.getController().zoomToSpan(maxLat - minLat + 1000, maxLon - minLon + 1000);
		}
	}

    /**
     * Uses the same nonzero filter as verifyMapView. Each item carries its Store as its tag, which
     * onItemClick(OverlayItem) reads back. Callers must have set stores first.
     */
    public List<OverlayItem> toOverlayItems() {
		List<OverlayItem> result = new ArrayList<OverlayItem>();
		for (Store store : stores) {
			if (store.getLat() != 0 && store.getLon() != 0) {
				int latE6 = (int) (store.getLat() * 1E6);
				int lonE6 = (int) (store.getLon() * 1E6);
				OverlayItem overlayItem = new ExtendedOverlayItem(
                        new GeoPoint(latE6, lonE6), store.getName(), store.getAddress(), store);
                result.add(overlayItem);
			}
		}
		return result;
	}
    private static String NAME = "name";
    private static String PHONE = "phone";


    /**
     * Current drill-down level and the chosen state and city; setListData reads state and city, so
     * they must be set before moving to CITY or STORE.
     */
    private int listMode = MODE_STATE;
    private String state = "";
    private String city = "";

    /**
     * Builds a new adapter on every call from the DataManager's current data, so the list always
     * matches listMode.
     */
    private void setListData(int mode) {
		listMode = mode;
        ListAdapter adapter = null;
        switch (mode) {
            case MODE_STATE:
                adapter = new ArrayAdapter<String>(this, R.layout.delivery_list_item, R.id.text,
                        dataManager.getStoreStates());
                break;
            case MODE_CITY:
                adapter = new ArrayAdapter<String>(this, R.layout.delivery_list_item, R.id.text,
                        dataManager.getStoreCities(state));
                break;
            case MODE_STORE:
                adapter = new StoreAdapter(this, dataManager.getStores(state, city));
                break;
        }
        list.setAdapter(adapter);
    }

    /**
     * While the list is below the state level, BACK steps up one level and is consumed by
     * returning true; at the state level it falls to super.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listMode != MODE_STATE) {
				if (listMode == MODE_STORE) {
                    setListData(MODE_CITY);
                } else if (listMode == MODE_CITY) {
                    setListData(MODE_STATE);
					footer.setVisibility(View.VISIBLE);
				}
			} else {
				success = super.onKeyDown(keyCode, event);
			}
		} else {
			success = super.onKeyDown(keyCode, event);
		}

		return success;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The two lists are told apart by identity; any other view is treated as the near-me list.
		if (adapterView == list) {
            switch (listMode) {
                case MODE_STATE:
                    state = (String)list.getAdapter().getItem(position);
                    setListData(MODE_CITY);
                    // The footer stays hidden at the city and store levels until the user returns
                    // to states.
                    footer.setVisibility(View.GONE);
                    break;
                case MODE_CITY:
                    city = (String)list.getAdapter().getItem(position);
                    setListData(MODE_STORE);
                    break;
                case MODE_STORE:
                    startActivity(new Intent(this, StoreDetailsActivity.class).putExtra(StoreDetailsActivity.STORE_ID_KEY, ((Store)list
                            .getAdapter().getItem(position)).getId()));
                    break;
            }
        } else {
            startActivity(new Intent(this, StoreDetailsActivity.class).putExtra(StoreDetailsActivity.STORE_ID_KEY, ((Store)nearMeList
                    .getAdapter().getItem(position)).getId()));
        }
	}

	@Override
	public void onItemClick(OverlayItem item) {
		startActivity(new Intent(this, StoreDetailsActivity.class).putExtra(StoreDetailsActivity.STORE_ID_KEY,
				((Store) ((ExtendedOverlayItem) item).getTag()).getId()));
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		changeViewMode(checkedId);
	}

	public void changeViewMode(int mode) {
		tabMode = mode;
		tabMap.setVisibility(tabMode == TAB_MAP_MODE ? View.VISIBLE : View.GONE);
		tabOffices.setVisibility(tabMode == TAB_OFFICES_MODE ? View.VISIBLE : View.GONE);
		tabNearMe.setVisibility(tabMode == TAB_NEAR_ME_MODE ? View.VISIBLE : View.GONE);
		modeGroup.check(mode);
	}

	/**
	 * Callback from MapItemsOverlay that recentres the map.
	 */
	@Override
	public void setCenter(GeoPoint center) {
		map.getController().setCenter(center);
	}

	private class LoadStores extends AsyncTask<Void, Void, Void> {

        /**
         * Non-null only when loading failed; onPostExecute checks it to choose between an error
         * dialog and showing the data.
         */
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Stores are fetched once per DataManager; later visits reuse the loaded list.
                if (!dataManager.isStoresLoaded()) {
                    dataManager.loadStores();
                }
                stores = dataManager.getAllStores();
                // Queued again because the call from onResume may have run while stores was still
                // null and skipped the distances.
                myLocationOverlay.runOnFirstFix(updateDistance);
                // Built off the UI thread; setData adds it to the map in onPostExecute.
                overlay = new MapItemsOverlay(StoresLocatorActivity.this, getResources().getDrawable(R.drawable.map_pin),
                        info, toOverlayItems(), StoresLocatorActivity.this);
            } catch (ServerErrorException e) {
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
                content.setVisibility(View.GONE);
                // The dialog is skipped when the activity is finishing or destroyed, because it
                // needs a live window.
                if (!isFinishing() && !isDestroyed())
                new AlertDialog.Builder(StoresLocatorActivity.this).setMessage(errorMessage).setPositiveButton(R.string.okLabel,
                        null).show();
            } else {
                setData();
                setListData(listMode);
            }
        }
    }

    private class UpdateDistance implements Runnable {
        @Override
        public void run() {
            // Both a fix and the loaded stores are needed before distances can be set.
            if (myLocationOverlay.getLastFix() != null && stores != null) {
                setDistance(myLocationOverlay.getLastFix().getLatitude(), myLocationOverlay.getLastFix().getLongitude());
            }
        }
    }

    /**
     * Stores with a zero coordinate keep whatever distance they had, but are still sorted with the
     * rest.
     */
    private void setDistance(double myLat, double myLon) {
        for (Store store : stores) {
            if (store.getLat() != 0 && store.getLon() != 0) {
                store.setDistance(getDistance(store.getLat(), store.getLon(), myLat, myLon));
            }
        }
        List<Store> distanceSort = new ArrayList<Store>(stores);
        Collections.sort(distanceSort, new Comparator<Store>() {
            @Override
            public int compare(Store o1, Store o2) {
                // signum keeps small gaps in the comparison: a gap of 0.4 m would cast to 0 and
                // count as equal, but signum turns it into 1.
                return (int)Math.signum(o1.getDistance() - o2.getDistance());
            }
        });
        // A view of the first ten entries of the sorted copy, or fewer when there are fewer
        // stores; stores keeps its original order.
        nearMe = distanceSort.subList(0, Math.min(NEAR_ME_LIST_LENGTH, distanceSort.size()));
        // The adapter must be set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nearMeList.setAdapter(new StoreAdapter(StoresLocatorActivity.this, nearMe));
            }
        });
    }

    /**
     * Location.distanceBetween writes the distance in metres into result[0].
     */
    private double getDistance(double srcLat, double srcLon, double dstLat, double dstLon) {
        float[] result = new float[1];
        Location.distanceBetween(srcLat, srcLon, dstLat, dstLon, result);
        return result[0];
    }

    /**
     * Assigned in onCreate; stores and nearMe are filled later by LoadStores and setDistance.
     */
    private View content;
	private View tabMap;
	private View tabOffices;
    private View tabNearMe;
    private View progress;
    private View footer;
    private List<Store> stores;
    private List<Store> nearMe;
    private ListView nearMeList;

}
