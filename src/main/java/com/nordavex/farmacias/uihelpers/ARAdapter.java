/*
 * Supplies a single store to an augmented-reality view as both a geographic point and an on-screen
 * label. getView inflates the label once, fills in the name and address, and keeps it in the view
 * field. Later calls reuse that view and only rewrite the distance text. updateGpsPosition stores
 * the latest fix, and the next getView call uses it to compute the distance, so the distance stays
 * blank until a position has arrived.
 */
package com.nordavex.farmacias.uihelpers;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arellomobile.android.libs.ui.ar.ArAdapter;
import com.arellomobile.android.libs.ui.ar.GeoPoint;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Store;

public class ARAdapter extends BaseAdapter implements ArAdapter {

	private Store item;
	private Activity context;
	private Location location;
	private View view;
	

	public ARAdapter(Activity context, Store item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public int getCount() {
		// Always one entry, the store given to the constructor; the index arguments below are
		// ignored.
		return 1;
	}

	@Override
	public GeoPoint getItem(int i) {
		return new GeoPoint(item.getLat(), item.getLon());
	}

	@Override
	public long getItemId(int i) {
		return item.getId();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (view!=null){
			if(location!=null){
				((TextView) view.findViewById(
						R.id.distance)).setText(String.format("%.0fm", getDistance(location.getLatitude(), 
								location.getLongitude(), 
								item.getLat(), 
								item.getLon()))
									);
			}
			return view;
		}
		// Built only on the first call; convertView is ignored because the single view is cached
		// in the field.
		view = View.inflate(context, R.layout.ar_view, null);
		// Fixed square of 100 density-independent pixels, e.g. 150 by 150 pixels at density 1.5.
		view.setLayoutParams(new ViewGroup.LayoutParams((int)(100*context.getResources().getDisplayMetrics().density), (int)(100*context.getResources().getDisplayMetrics().density)));
		((TextView) view.findViewById(R.id.name)).setText(item
				.getName());
		((TextView) view.findViewById(R.id.address)).setText(item
				.getAddress());
		// Distance in whole metres, e.g. 1234.6 becomes "1235m".
		if(location!=null){
			((TextView) view.findViewById(
					R.id.distance)).setText(String.format("%.0fm", getDistance(location.getLatitude(), 
							location.getLongitude(), 
							item.getLat(), 
							item.getLon()))
								);
		}
		return view;
	}

	@Override
	public void updateGpsPosition(Location location) {
		this.location = location;
	}
	
	private double getDistance(double lat1, double long1, double  lat2, double  long2)
    {
		// distanceBetween writes the distance in metres into the first array element.
		float[] res= new float[1];
		Location.distanceBetween(lat1, long1, lat2, long2, res);
		return res[0];
        
    }
}
