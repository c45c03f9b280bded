/*
 * Stand-in for the outside AR library's GeoPoint, which no registry serves: a point in degrees.
 */
package com.arellomobile.android.libs.ui.ar;

public class GeoPoint {

	private final double latitude;
	private final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() { return latitude; }

	public double getLongitude() { return longitude; }
}
