/*
 * Plain stand-in for the map library's MapView (a map renderer and its tile service are not
 * rebuilt: no tiles are drawn). It keeps a centre, a zoom and its overlays, places its children
 * at their points, draws the overlays and hands a tap to them. One linear projection, with
 * 256 * 2^zoom pixels for 360 degrees on both axes, serves drawing and tapping alike.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MAX_ZOOM = 21;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	/** A span asked for before the view had a size, applied at its first layout. */
	private int[] pendingSpan;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() { return controller; }

	public List<Overlay> getOverlays() { return overlays; }

	public GeoPoint getMapCenter() { return center; }

	public int getZoomLevel() { return zoom; }

	/** No zoom controls are drawn by this stand-in. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** No zoom controls are drawn by this stand-in. */
	public void displayZoomControls(boolean takeFocus) {
	}

	void setCenter(GeoPoint center) {
		this.center = center;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoom) {
		this.zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
		requestLayout();
		invalidate();
		return this.zoom;
	}

	/**
	 * Picks the largest zoom at which the span fits the view.
	 */
	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingSpan = new int[] {latSpanE6, lonSpanE6};
			return;
		}
		int zoom = MAX_ZOOM;
		while (zoom > 0 && (spanToPixels(latSpanE6, zoom) > getHeight() || spanToPixels(lonSpanE6, zoom) > getWidth())) {
			zoom--;
		}
		setZoom(zoom);
	}

	private static double pixelsPerDegree(int zoom) {
		return 256.0 * (1 << zoom) / 360.0;
	}

	private int spanToPixels(int spanE6, int zoom) {
		return (int) Math.ceil(spanE6 / 1E6 * pixelsPerDegree(zoom));
	}

	/**
	 * The map library puts toPixels and fromPixels on the Projection returned by getProjection(),
	 * not on MapView itself; here both sit on the view and use its linear scale.
	 */
	public Point toPixels(GeoPoint point) {
		double scale = pixelsPerDegree(zoom) / 1E6;
		return new Point(
				(int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) * scale),
				(int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) * scale));
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerDegree(zoom) / 1E6;
		return new GeoPoint(
				(int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / scale),
				(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / scale));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pendingSpan != null) {
			int[] span = pendingSpan;
			pendingSpan = null;
			zoomToSpan(span[0], span[1]);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			Point anchor = params.mode == LayoutParams.MODE_MAP ? toPixels(params.point) : new Point(params.x, params.y);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int left = horizontal == Gravity.CENTER_HORIZONTAL ? anchor.x - width / 2
					: horizontal == Gravity.RIGHT ? anchor.x - width : anchor.x;
			int top = vertical == Gravity.CENTER_VERTICAL ? anchor.y - height / 2
					: vertical == Gravity.BOTTOM ? anchor.y - height : anchor.y;
			child.layout(left, top, left + width, top + height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			// Only the pass with shadow false runs here, unlike the map library, which calls every
			// overlay twice: first with shadow true to lay down the shadow layer, then with shadow
			// false.
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any finger lift counts as a tap and the map never pans, unlike the map library's
		// MapView, which drags the map with the finger.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					requestLayout();
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return generateLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		LayoutParams result = new LayoutParams(params.width, params.height, center, Gravity.TOP | Gravity.LEFT);
		result.mode = LayoutParams.MODE_VIEW;
		return result;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;

		public int mode = MODE_MAP;
		public GeoPoint point;
		public int alignment;
		public int x;
		public int y;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
