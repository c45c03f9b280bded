/*
 * Draws an arrow bitmap centred in the view. It rotates the arrow by an angle from a value array
 * and, when both locations are known, by the bearing between a place and the current location.
 * Callers supply these through setValues, setPlaceLocation and setCurrentLocation, and onDraw
 * combines them. If a direction text view is attached, onDraw also writes the resulting angle
 * there. The two locations are read and written under one lock object, so a draw never sees one of
 * them changed halfway through.
 */
package com.nordavex.farmacias.uihelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nordavex.farmacias.R;

import java.text.DecimalFormat;

public class CompassArrowView extends View {

	private Paint mPaint;
	private Bitmap mArrow;
	/**
	 * Only the first element is read, as the base rotation in degrees.
	 */
	private float[] mValues;
	private TextView mDirectionTextView;
	private Location mPlaceLocation;
	private Location mCurrentLocation;
	/**
	 * Up to two fraction digits, e.g. -60.5 prints as "-60.5".
	 */
	private DecimalFormat mFormatter = new DecimalFormat("###.##");

	private Object syncObj = new Object();

	public CompassArrowView(Context context) {
		super(context);
		init();
	}

	public CompassArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CompassArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mArrow = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.compass_arrow);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Integer division centres the bitmap; the rotation pivot below is then the bitmap's own
		// centre.
		canvas.translate((getWidth() - mArrow.getWidth()) / 2, (getHeight() - mArrow.getHeight()) / 2);

		Matrix matrix = new Matrix();

		// Without values the matrix stays identity and the arrow is drawn unrotated.
		if (mValues != null) {
			float rotation = -mValues[0];

			synchronized (syncObj) {
				if (mCurrentLocation != null && mPlaceLocation != null) {
					// Example: values[0] of 30 and a bearing of 120 give -30 - (120 - 90) = -60
					// degrees.
					rotation -= (mPlaceLocation.bearingTo(mCurrentLocation) - 90);

					if (mDirectionTextView != null) {
						double newRotation = rotation;

						// One shift into range, for the text only, e.g. -200 shows as 160; the
						// matrix keeps the unshifted angle.
						if (newRotation < (-180)) {
							newRotation += 360;
						}

						mDirectionTextView.setText(mFormatter.format(newRotation) + "°");
					}
				}
			}

			matrix.setRotate(rotation, mArrow.getWidth() / 2, mArrow.getHeight() / 2);
		}

		canvas.drawBitmap(mArrow, matrix, mPaint);
	}

	public void setValues(float[] values) {
		// Only stores the array; nothing here requests a redraw.
		mValues = values;
	}

	public void setPlaceLocation(Location placeLocation) {
		synchronized (syncObj) {
			mPlaceLocation = placeLocation;
		}
	}

	public void setCurrentLocation(Location currentLocation) {
		synchronized (syncObj) {
			mCurrentLocation = currentLocation;
		}
	}

	public void setDirectionTextView(TextView directionTextView) {
		mDirectionTextView = directionTextView;
	}
}
