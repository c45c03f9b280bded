/*
 * Stand-in for the outside AR library's ArAdapter, which no registry serves: the places an ArView
 * shows, each at a GeoPoint.
 */
package com.arellomobile.android.libs.ui.ar;

import android.location.Location;
import android.widget.Adapter;

public interface ArAdapter extends Adapter {

	GeoPoint getItem(int position);

	void updateGpsPosition(Location location);
}
