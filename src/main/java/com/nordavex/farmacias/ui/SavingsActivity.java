/*
 * Fetches a list of savings articles in the background when the screen opens and shows each as a
 * header and text block stacked in one container. LoadSavings fills the shared article field off
 * the UI thread. It then either calls setText to build the rows or, on failure, hides the content
 * and shows an error dialog.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.InfoArticle;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

import java.util.List;

public class SavingsActivity extends BaseActivity implements View.OnClickListener {

    private View progress;
    private View content;
    private ViewGroup textContainer;
    /**
     * Written by LoadSavings on its worker thread and read by setText on the UI thread only after
     * the task completes.
     */
    private List<InfoArticle> article;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savings);
        findViewById(R.id.back_button).setOnClickListener(this);
        progress = findViewById(R.id.progress);
        content = findViewById(R.id.content);
        textContainer = (ViewGroup) findViewById(R.id.text_container);
        // The only load on this screen; it starts once per creation.
        new LoadSavings().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    private void setText() {
        // Clearing first makes a repeat call rebuild the rows rather than append to them. An empty
        // list leaves the container empty.
        textContainer.removeAllViews();
        View view;
        TextView header;
        TextView text;
        for (int i = 0; i < article.size(); i++) {
            // Each article gets its own inflated savings_text_item row, added in list order.
            view = View.inflate(this, R.layout.savings_text_item, null);
            header = (TextView) view.findViewById(R.id.header);
            header.setText(article.get(i).getHeader());
            text = (TextView) view.findViewById(R.id.text);
            text.setText(article.get(i).getText());
            textContainer.addView(view);
        }
    }

    private class LoadSavings extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null unless a known failure is caught, and chooses between the error dialog and
         * setText.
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
                article = DataManagerFactory.getInstance().getDataManager().getSavingsArticle();
            } catch (ServerErrorException e) {
                // The server's own message is shown as is, while API and network failures map to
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
            if (errorMessage != null) {
                // On failure the content area is hidden. The dialog appears only while the
                // activity is neither finishing nor destroyed.
                content.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed())
                new AlertDialog.Builder(SavingsActivity.this)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.okLabel, null)
                        .show();
            } else
                setText();
        }
    }
}
