/*
 * Plain stand-in for the map library's MyLocationOverlay (a map renderer is not rebuilt): while
 * enabled it listens to the LocationManager, keeps the last fix and runs the runOnFirstFix
 * runnables once a fix exists.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager locationManager;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableMyLocation() {
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	public synchronized Location getLastFix() {
		return lastFix;
	}

	public void runOnFirstFix(Runnable runnable) {
		synchronized (this) {
			if (lastFix == null) {
				firstFixRunnables.add(runnable);
				return;
			}
		}
		runnable.run();
	}

	@Override
	public void onLocationChanged(Location location) {
		List<Runnable> waiting;
		synchronized (this) {
			lastFix = location;
			waiting = new ArrayList<Runnable>(firstFixRunnables);
			firstFixRunnables.clear();
		}
		for (Runnable runnable : waiting) {
			runnable.run();
		}
	}
}
