/*
 * Shows one store's details, looked up by the id carried in the starting intent, and offers call,
 * route, map, compass and ARActivity actions for it. The store is fetched synchronously in
 * onCreate and kept in a field that every click handler reads. Calling catches a missing handler
 * and shows a dialog. Every other button except back first requires coordinates that are not both
 * zero, then opens a maps page or passes the whole store to CompassActivity or ARActivity.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

import java.util.Locale;

public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding the store id; a missing extra is read as -1.
     */
    public static final String STORE_ID_KEY = "storeId";

    private Store store;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_details);
        findViewById(R.id.back_button).setOnClickListener(this);
        // The lookup runs on the UI thread, straight from the data manager, before any view is
        // filled from it.
        store = DataManagerFactory.getInstance().getDataManager().getStore(getIntent().getIntExtra(STORE_ID_KEY, -1));
        findViewById(R.id.route_button).setOnClickListener(this);
        findViewById(R.id.compass_button).setOnClickListener(this);
        findViewById(R.id.ar_button).setOnClickListener(this);
        findViewById(R.id.view_on_map).setOnClickListener(this);
        findViewById(R.id.call_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.name)).setText(store.getName());
        ((TextView) findViewById(R.id.state)).setText(store.getState());
        ((TextView) findViewById(R.id.city)).setText(store.getCity());
        ((TextView) findViewById(R.id.address)).setText(store.getAddress());
        ((TextView) findViewById(R.id.zip)).setText(store.getZip());
        ((TextView) findViewById(R.id.phone)).setText(store.getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.call_button:
                try {
                    // ACTION_CALL dials at once. If no activity can handle it, the dialog below
                    // appears instead of the exception ending the activity.
                    startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + store.getPhone())));
                } catch (ActivityNotFoundException e) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.cantCallMessage)
                            .setPositiveButton(R.string.okLabel, null)
                            .show();
                }
                break;
            // Only back and call are handled above, so the route, compass, ar and map buttons all
            // arrive here.
            default:
                // The remaining buttons need the store's coordinates
                if ((store.getLat() == 0) && (store.getLon() == 0)) {
                    // Only exactly 0,0 counts as missing. A store with lat 0 and lon -99.1, for
                    // example, passes.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.noStoreCoordinates)
                            .setPositiveButton(R.string.okLabel, null)
                            .show();
                } else {
                    Intent i;
                    switch (v.getId()) {
                        case R.id.route_button:
                            i = new Intent(Intent.ACTION_VIEW);
                            // Locale.ENGLISH keeps the dot as decimal separator, so a latitude of
                            // 19.4326 prints as 19.432600 rather than with a comma. %f always
                            // gives six decimals.
                            i.setData(Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f&hl=en&ie=UTF8&om=0", store.getLat(), store.getLon())));
                            startActivity(i);
                            break;
                        case R.id.view_on_map:
                            i = new Intent(Intent.ACTION_VIEW);
                            // %% gives a literal %, so the query reads
                            // "19.432600,-99.133200%20(Centro%20Sur)". The name is encoded, so
                            // its spaces become %20 and "&", "#" or "%" stay part of it.
                            i.setData(Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?f=q&q=%f,%f%%20(%s)&hl=en&ie=UTF8&om=0", store.getLat(), store.getLon(), Uri.encode(store.getName()))));
                            startActivity(i);
                            break;
                        case R.id.compass_button:
                            // CompassActivity and ARActivity each receive the whole Store object
                            // as an intent extra under their own STORE_KEY.
                            startActivity(new Intent(this, CompassActivity.class).putExtra(CompassActivity.STORE_KEY, store));
                            break;
                        case R.id.ar_button:
                            startActivity(new Intent(this, ARActivity.class).putExtra(ARActivity.STORE_KEY, store));
                            break;
                    }
                }
        }

    }
}
