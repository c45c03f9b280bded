/*
 * Stand-in for the outside network library's ImageRequest, which no registry serves: a GET whose
 * body is decoded into a bitmap.
 */
package com.arellomobile.android.libs.network.utils;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class ImageRequest extends ServerRequest<BitmapDrawable> {

	public ImageRequest(String url) {
		super(url, GET, "image/*");
	}

	@Override
	public BitmapDrawable processRequest(InputStream entityContent) {
		return new BitmapDrawable(BitmapFactory.decodeStream(entityContent));
	}
}
