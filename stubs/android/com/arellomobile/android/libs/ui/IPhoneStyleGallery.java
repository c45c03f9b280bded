/*
 * Stand-in for the outside library's IPhoneStyleGallery, which no registry serves: a Gallery
 * that steps one item back or forward.
 */
package com.arellomobile.android.libs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class IPhoneStyleGallery extends Gallery {

	public IPhoneStyleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void previous() {
		if (getSelectedItemPosition() > 0) {
			setSelection(getSelectedItemPosition() - 1);
		}
	}

	public void next() {
		if (getSelectedItemPosition() < getCount() - 1) {
			setSelection(getSelectedItemPosition() + 1);
		}
	}
}
