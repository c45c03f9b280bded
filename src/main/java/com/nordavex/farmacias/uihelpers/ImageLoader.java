/*
 * Loads one image through the shared data manager and places it in an image view on the UI thread.
 * The constructor normalises the address, load fetches the image and posts the result, and cancel
 * marks the loader so a late result is recycled instead of shown. isPreloaded reports whether the
 * data manager already holds the image in its cache.
 */
package com.nordavex.farmacias.uihelpers;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.arellomobile.android.libs.cache.datamanager.LoaderDelegate;
import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.nordavex.farmacias.data.datamanager.DataManager;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.data.service.requests.URLs;

public class ImageLoader implements LoaderDelegate, URLs{
	
	protected ImageView imageView;
	protected String url;
	protected Activity context;
	protected BitmapDrawable image;
	protected boolean cancel = false;
	protected DataManager dataManager = DataManagerFactory.getInstance().getDataManager();
	
	public ImageLoader(String url, ImageView imageView, Activity context) {
		this.imageView = imageView;
		this.context = context;
		// A leading slash is joined to the fixed host, and a full http or https address is kept.
		// Anything else gets the host plus a slash, e.g. "img/a.png" becomes the host followed by
		// "/img/a.png". url must not be null.
		if(url.startsWith("/")){
			this.url = "http://www.shop.example" + url;
		}else if(url.startsWith("http://") || url.startsWith("https://")){
			this.url = url;
		}else{
			this.url = "http://www.shop.example/" + url;
		}
	}

	@Override
	public boolean load() {
		image = loadImage();

		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The cancel flag is checked inside the posted task, so a cancel that comes after
				// loading but before this runs still discards the bitmap.
				if (!cancel){
					setImage(image);
				}else{
					if (image!=null && image.getBitmap()!=null){
						image.getBitmap().recycle();
					}
				}
			}
		});
		return true;
	}

	protected void setImage(BitmapDrawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	protected BitmapDrawable loadImage() {
		BitmapDrawable image = null;
		try {
			image = dataManager.getImage(url);
		} catch (ServerApiException e) {
			// On a server or network failure an empty drawable is returned, so setImage receives a
			// drawable instead of null.
			image = new BitmapDrawable();
		} catch (NetworkException e) {
			image = new BitmapDrawable();
		}
		return image;
	}

	@Override
	public boolean isPreloaded() {
		return (dataManager.isImageCached(url));
	}

	@Override
	public void cancel() {
		cancel = true;
		// Frees a bitmap already fetched; one still loading is recycled later by the posted task.
		if (image!=null && image.getBitmap()!=null){
			image.getBitmap().recycle();
		}
	}

}
