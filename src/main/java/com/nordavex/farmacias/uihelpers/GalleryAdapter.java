/*
 * Adapts a list of coupons to gallery pages, each showing the coupon image loaded asynchronously.
 * One view and one loader are kept per position in parallel vectors; both are created on first
 * request, and the view is returned as-is afterwards. recycle cancels every loader, frees the
 * shown bitmaps, clears both vectors and invalidates the data set so the gallery asks for fresh
 * views.
 */
package com.nordavex.farmacias.uihelpers;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.arellomobile.android.libs.cache.datamanager.AsyncLoader;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Coupon;

import java.util.List;
import java.util.Vector;

public class GalleryAdapter extends BaseAdapter {

	private List<Coupon> items;
	private Activity context;
	private Vector<AsyncLoader> loaders;
	private Vector<View> views;

	public GalleryAdapter(Activity context, List<Coupon> items) {
		this.context = context;
		this.items = items;
		// setSize fills with nulls, one slot per position; the list must keep this size, since
		// slots are indexed by position.
		views = new Vector<View>();
		views.setSize(items.size());
		loaders = new Vector<AsyncLoader>();
		loaders.setSize(items.size());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return items.get(i).getId();
	}

	@Override
	public View getView(int i, View v, ViewGroup vg) {
		// convertView is ignored; a position's view is built once and reused.
		if (views.get(i)!=null){
			return views.get(i);
		}
		v = View.inflate(context, R.layout.gallery_list_item, null);
		v.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// The loader is stored so recycle can cancel it; the ImageLoader fills this same image
		// view.
		loaders.set(i, new AsyncLoader(context, v.findViewById(R.id.progress),
				v.findViewById(R.id.image), new ImageLoader(items.get(i).getImageUrl(),
						(ImageView) v.findViewById(R.id.image), context)));
		views.set(i, v);	
		return v;
	}
	
	
	
	public void recycle(){
		for (AsyncLoader loader: loaders){
			if (loader!=null){
				loader.cancel();
			}
		}
		for (View v:views){
			if (v!=null){
				ImageView iv = (ImageView)v.findViewById(R.id.image);
				// Only bitmap drawables are freed; the drawable is then cleared so the view no
				// longer holds the recycled bitmap.
				if (iv.getDrawable()!=null	&& ((BitmapDrawable)iv.getDrawable()).getBitmap()!=null){
					((BitmapDrawable)(iv.getDrawable())).getBitmap().recycle();
				}
				iv.setImageDrawable(null);
			}
		}
		// Fresh null-filled vectors make the next getView call rebuild every page.
		views= new Vector<View>();
		views.setSize(items.size());
		loaders= new Vector<AsyncLoader>();
		loaders.setSize(items.size());
		notifyDataSetInvalidated();
	}

}
