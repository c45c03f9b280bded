/*
 * Shows a list of overlay items as markers on a map. On a tap it fills a hint view with the item's
 * title and snippet, anchors it at the item and asks the listener to centre there. Clicking the
 * hint itself hides it, while its details button hands the tapped item to the listener through the
 * button's tag. Without a hint view, taps are not consumed and no click handler is registered.
 */
package com.nordavex.farmacias.uihelpers;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.nordavex.farmacias.R;

import java.util.ArrayList;
import java.util.List;

public class MapItemsOverlay extends ItemizedOverlay implements View.OnClickListener {

	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Activity context;
	private View mapHint;
	private Drawable marker = null;
	private ItemsMapOverlayClickListener listener;

	public MapItemsOverlay(Activity context, Drawable defaultMarker, View mapHint,
			List<OverlayItem> items, ItemsMapOverlayClickListener listener) {
		super(defaultMarker);
		this.context = context;
        marker = defaultMarker;
        this.mapHint = mapHint;
		this.items = items;
        this.listener = listener;
		// populate must run after items is set, since it reads size and createItem to build the
		// overlay's internal list.
		populate();
		if(mapHint!=null){
			this.mapHint.setOnClickListener(this);			
		}
	}

	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Anchors the marker at its bottom centre so the point sits under the pin tip; the shadow
		// argument is ignored and false is passed.
		boundCenterBottom(marker);
		super.draw(canvas, mapView, false);
	}

	@Override
	protected boolean onTap(int index) {
		if(mapHint==null){
			// Returning false leaves the tap unconsumed.
			return false;
		}
		String title = items.get(index).getTitle();
		TextView mapInformatorHeader = (TextView) mapHint.findViewById(R.id.map_informator_header);
		// Truncated with an ellipsis to 260 density-independent pixels, e.g. 520 pixels at density
		// 2.
		CharSequence ellipsized = TextUtils.ellipsize(title, mapInformatorHeader.getPaint(),
				context.getResources().getDisplayMetrics().density * 260, TextUtils.TruncateAt.END);
		mapInformatorHeader.setText(ellipsized);

		TextView textView = (TextView) mapHint.findViewById(R.id.map_informator_text);
		CharSequence ellipsizedtext = TextUtils.ellipsize(items.get(index).getSnippet(), textView.getPaint(),
				context.getResources().getDisplayMetrics().density * 260, TextUtils.TruncateAt.END);
		textView.setText(ellipsizedtext);
		((MapView.LayoutParams) mapHint.getLayoutParams()).point = items.get(index).getPoint();
		mapHint.setVisibility(View.VISIBLE);
		View moreButton = mapHint.findViewById(R.id.map_informator_showdetails);
		moreButton.setOnClickListener(this);
		// The tag lets onClick know which item the details button belongs to.
		moreButton.setTag(items.get(index));
		if (listener!=null){
			listener.setCenter(items.get(index).getPoint());
		}
		return true;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void onClick(View view) {

		// Compared by id, so the details button must have an id different from the hint's.
		if (view.getId() == mapHint.getId()) {
			mapHint.setVisibility(View.GONE);
		} else {
			if(listener!=null){
				listener.onItemClick((OverlayItem) view.getTag());
			}
		}
	}
	
	public interface ItemsMapOverlayClickListener {
		void onItemClick(OverlayItem item);
		void setCenter(GeoPoint p);
	}
}
