/*
 * Plain stand-in for the map library's MapController (a map renderer is not rebuilt): moves and
 * zooms its MapView.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint center) {
		mapView.setCenter(center);
	}

	public int setZoom(int zoom) {
		return mapView.setZoom(zoom);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
