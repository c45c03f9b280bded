/*
 * Draws the compass scale bitmap centred in the view, rotated by the negated first value given to
 * setValues. The bitmap is decoded once in the constructor and redrawn on every onDraw. setValues
 * only stores the array, so a redraw has to be requested separately for a new heading to appear.
 */
package com.nordavex.farmacias.uihelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nordavex.farmacias.R;

/**
 * Compass scale that rotates with the first element of the values array.
 */
public class CompassScaleView extends View {

	private Paint mPaint;
	private Bitmap mScale;
	private float[] mValues;

	public CompassScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScale = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.compass_scale);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division centres the bitmap: a 200-pixel view and a 120-pixel bitmap give an
		// offset of 40.
		canvas.translate((getWidth() - mScale.getWidth()) / 2, (getHeight() - mScale.getHeight()) / 2);

		Matrix matrix = new Matrix();
		// Until values are set, the scale is drawn unrotated.
		if (mValues != null) {
			// Rotates about the bitmap's centre. The negation means a value of 90 turns the scale
			// 90 degrees counter-clockwise.
			matrix.setRotate(-mValues[0], mScale.getWidth() / 2, mScale.getHeight() / 2);
		}

		canvas.drawBitmap(mScale, matrix, mPaint);
	}

	public void setValues(float[] values) {
		mValues = values;
	}
}
