/*
 * Contract for an image store keyed by URL: save a drawable, read it back, or test whether it is
 * present.
 */
package com.nordavex.farmacias.data.cache;

import android.graphics.drawable.BitmapDrawable;

public interface Cache {

	void saveImage(String url, BitmapDrawable drawable);
	
	BitmapDrawable getImage(String url);
	
	boolean isImageCached(String url);
	
}
