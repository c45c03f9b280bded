/*
 * Points an arrow toward one store passed in the launching intent and shows the straight-line
 * distance to it. Orientation sensor readings rotate the arrow and scale views. GPS and network
 * location updates give the arrow the current position and refresh the distance text and the
 * satellite on/off icons. Sensor and location listeners are registered in onResume and removed in
 * onPause, so updates arrive only while the screen is in the foreground.
 */
package com.nordavex.farmacias.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.uihelpers.CompassArrowView;
import com.nordavex.farmacias.uihelpers.CompassScaleView;

import java.util.logging.Logger;

public class CompassActivity extends BaseActivity implements View.OnClickListener, LocationListener {    
    
    public static final String STORE_KEY = "storeKey";
    
    private CompassArrowView mArrowView;
    private CompassScaleView mScaleView;
    private View mGpsOnImage;
    private View mGpsOffImage;
    private TextView mCompassDistanced;
    private TextView mCompassDirection;
    private Logger log = Logger.getLogger(this.getClass().getName());
    
    private Store mStore;
    /**
     * Target built once from the store's coordinates; every distance is measured to it.
     */
    private Location mPlaceLocation;
    
    private SensorManager mSensorManager;
    private Sensor mSensor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.compas);
        
        // The store must be present under STORE_KEY; its name, address and coordinates are all
        // read from it below.
        mStore = (Store) getIntent().getSerializableExtra(STORE_KEY);
        
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The readings from this sensor go unchanged to both compass views in mListener.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        
        mArrowView = (CompassArrowView) findViewById(R.id.compass_arrow);
        mScaleView = (CompassScaleView) findViewById(R.id.compass_scale);
        mGpsOnImage = findViewById(R.id.compass_satellit_on);
        mGpsOffImage = findViewById(R.id.compass_satellit_off);
        mCompassDistanced = (TextView) findViewById(R.id.compass_distanced);
        mCompassDirection = (TextView) findViewById(R.id.compass_direction);
        
        ((TextView) findViewById(R.id.compass_place_name)).setText(mStore.getName());
        ((TextView) findViewById(R.id.compass_place_address)).setText(mStore.getAddress());

        // The provider string only labels the Location; distanceTo uses just the latitude and
        // longitude.
        mPlaceLocation = new Location("gps");
        mPlaceLocation.setLatitude(mStore.getLat());
        mPlaceLocation.setLongitude(mStore.getLon());
        mArrowView.setPlaceLocation(mPlaceLocation);
        mArrowView.setDirectionTextView(mCompassDirection);
        
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        // Shows a position at once from the last cached fix, preferring GPS over network; with
        // neither, the distance text and icons wait for the first update.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        
        if (location != null)
            setLocation(location);
        
        findViewById(R.id.back_button).setOnClickListener(this);
    }
    
    /**
     * Runs for every new fix: the arrow gets the position at once, and the text and icons are
     * updated through runOnUiThread.
     */
    private void setLocation(final Location location) {
        log.config(location.getLatitude() + " " + location.getLongitude());
        mArrowView.setCurrentLocation(location);
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Distance is cut to whole metres and, from 1000 up, to whole kilometres by
                // integer division: 1500.7 m gives 1500 and then "1 km", while 999.9 m gives "999
                // m".
                long distance = (long) location.distanceTo(mPlaceLocation);
                if (distance >= 1000) {
                    distance = distance / 1000;
                    mCompassDistanced.setText(distance + " km");
                } 
                else {
                    mCompassDistanced.setText(distance + " m");
                }
                // A fix that arrives is taken as proof that location works, so the on icon is
                // shown.
                setLocationEnableImages();
            }
        });
    }
    
    private void setLocationEnableImages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGpsOnImage.setVisibility(View.VISIBLE);
                mGpsOffImage.setVisibility(View.GONE);
            }
        });
    }
    
    private void setLocationDisableImages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGpsOnImage.setVisibility(View.GONE);
                mGpsOffImage.setVisibility(View.VISIBLE);
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // initialize your android device sensor capabilities
        mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);

        // update gps changes every 500 milliseconds
        final LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both providers report to this activity with a 500 ms interval and no minimum distance,
        // so whichever delivers the latest fix sets the shown position.
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, this);
        
        System.gc();
    }
    
    @Override
    protected void onPause() {
        // app going to sleep, stop listeners
        mSensorManager.unregisterListener(mListener);
        
        // Matches the requests made in onResume; without it, updates would keep arriving after the
        // screen leaves the foreground.
        final LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mlocManager.removeUpdates(this);
        super.onPause();
        
        System.gc();
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }
    
    /**
     * Held in a field so the same instance goes to registerListener and unregisterListener.
     */
    private final SensorEventListener mListener = new SensorEventListener() {
        
        @Override
        public void onAccuracyChanged(Sensor s, int accuracy) {
        }
        
        @Override
        public void onSensorChanged(SensorEvent se) {
            if (mArrowView != null) {
                mArrowView.setValues(se.values);
                // invalidate forces a redraw with the new values on every sensor event.
                mArrowView.invalidate();
            }
            
            if (mScaleView != null) {
                mScaleView.setValues(se.values);
                mScaleView.invalidate();
            }
        }
    };
        
    /********************************/
    /*************Location**********/
    /*******************************/
    @Override
    public void onLocationChanged(Location location) {
        if (location != null)
            setLocation(location);
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // Any status other than AVAILABLE shows the off icon; the icons reflect whichever provider
        // reported last.
        if (status == LocationProvider.AVAILABLE) {
            setLocationEnableImages();
        } else {
            setLocationDisableImages();
        }
    }

    @Override
    public void onProviderEnabled(final String provider) {
        setLocationEnableImages();
    }

    @Override
    public void onProviderDisabled(String provider) {
        setLocationDisableImages();
    }
}
