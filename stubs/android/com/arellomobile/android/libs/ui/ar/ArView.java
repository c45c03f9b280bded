/*
 * Plain stand-in for the outside AR library's ArView, which no registry serves: a camera view is
 * a device renderer and is not rebuilt. This one shows the adapter's item views over nothing and
 * hands each location update to the adapter.
 */
package com.arellomobile.android.libs.ui.ar;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ArView extends FrameLayout implements LocationListener {

	public interface StatusListener {
		void onPrepared();
	}

	private ArAdapter adapter;
	private StatusListener listener;

	public ArView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ArAdapter adapter) {
		this.adapter = adapter;
		refresh();
		LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onPrepared();
			}
		});
	}

	public void setListener(StatusListener listener) {
		this.listener = listener;
	}

	private void refresh() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		adapter.updateGpsPosition(location);
		refresh();
	}
}
