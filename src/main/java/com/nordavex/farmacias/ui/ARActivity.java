/*
 * Shows an augmented-reality screen for one store passed in the launching intent, feeding it to
 * the view through an adapter and hiding the progress indicator once the view reports it is ready.
 */
package com.nordavex.farmacias.ui;

import android.os.Bundle;
import android.view.View;

import com.arellomobile.android.libs.ui.ar.ArView;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.uihelpers.ARAdapter;

public class ARActivity extends BaseActivity implements View.OnClickListener, ArView.StatusListener {
	
	public static final String STORE_KEY = "storeKey";
    
    private ArView arView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ar);
        
        arView = (ArView) findViewById(R.id.ar);
        
        findViewById(R.id.back_button).setOnClickListener(this);

        // The store must arrive as a serializable extra under STORE_KEY; a missing extra hands
        // null to the adapter.
        arView.setAdapter(new ARAdapter(this, (Store) getIntent().getSerializableExtra(STORE_KEY)));
        arView.setListener(this);
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }
    
    @Override
    public void onPrepared() {
        // Called by the AR view once it is prepared; the spinner stays visible until then.
        findViewById(R.id.progress).setVisibility(View.GONE);
    }
}
