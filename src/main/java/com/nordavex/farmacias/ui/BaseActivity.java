/*
 * Each screen extending this reports a page view to the data manager's analytics tracker, named
 * after its title or, when the title is empty, its class's simple name, and logs the same label.
 */
package com.nordavex.farmacias.ui;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

import java.util.logging.Logger;

public class BaseActivity extends ActivityGroup {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CharSequence label = getTitle();
        if (label == null || label.length() == 0)
            label = getClass().getSimpleName();
        DataManagerFactory.getInstance().getDataManager().getGoogleAnalyticsTracker(this).trackPageView(label.toString());
        
        Logger.getLogger(getClass().getName()).info("Display screen: " + label);
    }
}
