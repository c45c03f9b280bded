/*
 * A map overlay item that also carries any tag object, set at construction and returned unchanged
 * by getTag.
 */
package com.nordavex.farmacias.uihelpers;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class ExtendedOverlayItem extends OverlayItem {
	
	private Object tag = null;
	
	public ExtendedOverlayItem(GeoPoint point, String title, String snippet, Object tag) {
		super(point, title, snippet);
		this.tag = tag;
	}
	
	public Object getTag(){
		return tag;
	}
}
