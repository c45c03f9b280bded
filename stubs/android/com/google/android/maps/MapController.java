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

	/**
	 * Picks the largest zoom at which the span fits the view.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > 0 && (mapView.spanToPixels(latSpanE6, zoom) > mapView.getHeight()
				|| mapView.spanToPixels(lonSpanE6, zoom) > mapView.getWidth())) {
			zoom--;
		}
		mapView.setZoom(zoom);
	}
}
