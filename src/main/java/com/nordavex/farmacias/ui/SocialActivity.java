/*
 * Offers three social buttons that open fixed web addresses in whichever app handles them, plus a
 * back button. On creation, LoadSocials fetches social links into the links field on a worker
 * thread while a progress view is shown. On failure the content is hidden and an error dialog
 * reports the problem; on success only the progress view changes. The buttons use their fixed
 * addresses rather than the fetched links.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.SocialLinks;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

public class SocialActivity extends BaseActivity implements View.OnClickListener {

    private View progress;
    private View content;

    private SocialLinks links;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.facebook_button).setOnClickListener(this);
        findViewById(R.id.twitter_button).setOnClickListener(this);
        findViewById(R.id.youtube_button).setOnClickListener(this);
        progress = findViewById(R.id.progress);
        content = findViewById(R.id.content);
        // Starts the fetch once per creation, with the progress view visible until it finishes.
        new LoadSocials().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.twitter_button:
                // Each social button sends a view intent for a constant address and leaves the
                // choice of app to the system.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://twitter.com/#!/examplepharmacy")));
                break;
            case R.id.facebook_button:
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://m.facebook.com/pages/Example-Pharmacy/100000000000000")));
                break;
            case R.id.youtube_button:
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.youtube.com/user/examplepharmacy")));
                break;
        }
    }

    private class LoadSocials extends AsyncTask<Void, Void, Void> {
        /**
         * Null on success; otherwise it holds the message chosen from the caught exception.
         */
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                links = DataManagerFactory.getInstance().getDataManager().getSocialLinks();
            } catch (ServerErrorException e) {
                // Server errors carry their own message, while API and network failures use
                // localized strings.
                errorMessage = e.getMessage();
            } catch (ServerApiException e) {
                errorMessage = getString(R.string.serverApiError);
            } catch (NetworkException e) {
                errorMessage = getString(R.string.networkError);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.setVisibility(View.GONE);
            // Only the failure path changes the screen beyond hiding progress: the content is
            // hidden and, if the activity is still alive, a dialog shows the message.
            if (errorMessage != null) {
                content.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed())
                new AlertDialog.Builder(SocialActivity.this)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.okLabel, null)
                        .show();
            }
        }
    }
}
