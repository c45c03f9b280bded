/*
 * Plain stand-in for the map library's MapActivity (a map renderer is not rebuilt): the activity
 * a MapView lives in.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
