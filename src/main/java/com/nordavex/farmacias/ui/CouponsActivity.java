/*
 * Fetches coupons in the background and shows them in a swipeable gallery with previous and next
 * buttons laid over it. Tapping a coupon toggles those buttons. When they appear, a FadeOutThread
 * hides them again after FADE_OUT_DELAY ms unless a later tap cancels it first. After a successful
 * load the gallery gets its adapter, an info dialog explains the gallery and the buttons start
 * their first timed fade.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.arellomobile.android.libs.ui.IPhoneStyleGallery;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Coupon;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.uihelpers.GalleryAdapter;

import java.util.List;

public class CouponsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Milliseconds the overlay buttons stay visible before fading out.
     */
    private static final int FADE_OUT_DELAY = 1000;
    
    private View progress;
    private IPhoneStyleGallery gallery;
    private View buttons;

    private List<Coupon> coupons;
    
    /**
     * Only the latest timer is kept; it is cancelled before any replacement starts, so an older
     * timer cannot hide buttons that a newer tap just showed.
     */
    private FadeOutThread fadeOutThread;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.coupons);
        
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.prev_button).setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);
        progress = findViewById(R.id.progress);
        
        buttons = findViewById(R.id.buttons);

        gallery = (IPhoneStyleGallery) findViewById(R.id.gallery);
        gallery.setOnItemClickListener(this);

        new LoadCoupons().execute();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // The gallery has an adapter only after a successful load, so before that there is nothing
        // to recycle.
        if (gallery.getAdapter() != null) {
            ((GalleryAdapter) gallery.getAdapter()).recycle();
        }
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.prev_button:
                gallery.previous();
                break;
            case R.id.next_button:
                gallery.next();
                break;
        }
    }
    
    private void setData () {
        gallery.setAdapter(new GalleryAdapter(this, coupons));
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Example: a tap at 0 ms shows the buttons and starts timer A; a tap at 400 ms hides them
        // and cancels A; a tap at 700 ms shows them with timer B, which hides them at about 1700
        // ms, while A wakes at 1000 ms and does nothing.
        if (buttons.getVisibility() == View.GONE) {
            if (fadeOutThread != null)
                fadeOutThread.cancel();
        
            buttons.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            buttons.setVisibility(View.VISIBLE);
            
            fadeOutThread = new FadeOutThread();
            fadeOutThread.start();
        } else {
            if (fadeOutThread != null)
                fadeOutThread.cancel();

            buttons.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            buttons.setVisibility(View.GONE);
        }
    }
    
    private class LoadCoupons extends AsyncTask<Void, Void, Void> {

        private String errorMessage;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Written on the worker thread and read by setData after onPostExecute.
                coupons = DataManagerFactory.getInstance().getDataManager().getCoupons();
            } catch (ServerErrorException err) {
                errorMessage = err.getMessage();
            } catch (ServerApiException err) {
                errorMessage = getString(R.string.serverApiError);
            } catch (NetworkException err) {
                errorMessage = getString(R.string.networkError);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progress.setVisibility(View.GONE);
            
            if (errorMessage != null) {
                // On failure the gallery is hidden, and the info dialog and fade timer are
                // skipped.
                gallery.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed())
                new AlertDialog.Builder(CouponsActivity.this)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.okLabel, null)
                    .show();
            } else {
                setData();
                
                // A dialog needs a live window, so it is skipped once the activity is finishing or
                // destroyed; the gallery still gets its data.
                if (!isFinishing() && !isDestroyed())
                new AlertDialog.Builder(CouponsActivity.this)
                    .setMessage(R.string.galleryInfo)
                    .setPositiveButton(R.string.okLabel, null)
                    .show();
                
                if (fadeOutThread != null)
                    fadeOutThread.cancel();
                
                fadeOutThread = new FadeOutThread();
                fadeOutThread.start();
            }
        }
    }

    private class FadeOutThread extends Thread {

        /**
         * volatile because cancel is set on the UI thread and read by the worker thread after its
         * sleep.
         */
        private volatile boolean cancel = false;

        @Override
        public void run() {
            try {
                sleep(FADE_OUT_DELAY);
            } catch (InterruptedException e) {}
            // The flag is read once, after the sleep, so cancel has effect only if it is called
            // before the delay ends.
            if (!cancel) {
                 // View changes must run on the UI thread, so the worker posts them through
                 // runOnUiThread.
                 runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        buttons.setAnimation(AnimationUtils.loadAnimation(CouponsActivity.this, android.R.anim.fade_out));
                        buttons.setVisibility(View.GONE);
                    }
                 });
            }
        }

        public void cancel() {
            this.cancel = true;
        }
    }
}
