package com.nordavex.farmacias.uihelpers;

import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.nordavex.farmacias.R;

/**
 * Hosts the MapView that StoresLocatorActivity borrows, since a MapView can only be created
 * inside a MapActivity.
 */
public class DummyMapActivity extends MapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
	}
}
