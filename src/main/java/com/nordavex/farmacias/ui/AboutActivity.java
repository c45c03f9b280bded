/*
 * Loads the about articles in the background and lays them out in two tabs switched by a radio
 * group: the first article fills tab one and every later article fills tab two. The selected tab
 * is kept in mode as the radio button's view id, saved across recreation and restored before the
 * load starts. LoadArticle shows a spinner and fetches the list off the UI thread. It then either
 * reports an error in a dialog and hides the content, or builds the tab views through setText.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.InfoArticle;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    
    /**
     * The two modes are the radio buttons' own ids, so the id passed to onCheckedChanged can be
     * stored in mode directly.
     */
    public static final int TAB_ONE_MODE = R.id.change_view_tab_one;
    public static final int TAB_TWO_MODE = R.id.change_view_tab_two;
    
    public static final String START_MODE_KEY = "startModeKey";
    
    private View progress;
    private View content;
    
    /**
     * Written by LoadArticle on its worker thread and read only by setText after onPostExecute.
     */
    private List<InfoArticle> article;

    protected RadioGroup modeGroup;
    private View tabOne;
    private ViewGroup tabOneContent;
    private TextView tabOneHeader;
    private View tabTwo;
    private ViewGroup tabTwoContent;
    private TextView tabTwoHeader;
    
    protected int mode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about);
        
        findViewById(R.id.back_button).setOnClickListener(this);
        
        progress = findViewById(R.id.progress);
        content = findViewById(R.id.content);
        
        tabOneContent = (ViewGroup) findViewById(R.id.tab_one_content);
        tabTwoContent = (ViewGroup) findViewById(R.id.tab_two_content);

        tabOne = findViewById(R.id.tab_one);
        tabTwo = findViewById(R.id.tab_two);
        
        tabOneHeader = (TextView) findViewById(R.id.change_view_tab_one);
        tabTwoHeader = (TextView) findViewById(R.id.change_view_tab_two);

        modeGroup = (RadioGroup) findViewById(R.id.mode_group);
        modeGroup.setOnCheckedChangeListener(this);

        //init mode
        mode = TAB_ONE_MODE;
        // Restores the tab chosen before a configuration change; a fresh start falls back to tab
        // one.
        if (savedInstanceState != null && savedInstanceState.containsKey(START_MODE_KEY)) {
            mode = savedInstanceState.getInt(START_MODE_KEY);
        }
        // Runs even on first start so one tab is visible and the matching radio button is checked
        // before any data arrives.
        changeViewMode(mode);

        new LoadArticle().execute();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(START_MODE_KEY, mode);
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }
    
    private void setText() {
        // Clearing both containers first keeps a repeated call from stacking duplicate items.
        tabOneContent.removeAllViews();
        tabTwoContent.removeAllViews();
        
        // An empty list leaves both tabs blank and their headers unchanged.
        if (article.size() > 0) {
            // Each header and body gets the same cleanup: newlines become <br/> and blockquote
            // tags are stripped before Html.fromHtml parses the rest.
            View item = View.inflate(this, R.layout.about_text_item, null);
            ((TextView) item.findViewById(R.id.header)).setText(
                    Html.fromHtml(article.get(0).getHeader().replace("\n", "<br/>").replace("<blockquote>", "").replace("</blockquote>", ""))
            );
            ((TextView) item.findViewById(R.id.text)).setText(
                    Html.fromHtml(article.get(0).getText().replace("\n", "<br/>").replace("<blockquote>", "").replace("</blockquote>", ""))
            );
            tabOneContent.addView(item);
            
            // The tab label gets the raw header, without HTML parsing.
            tabOneHeader.setText(article.get(0).getHeader());
        }
        if (article.size() > 1) {
            String headers = "";
            // Index 0 already went to tab one, so the loop starts at 1; with headers A, B, C, tab
            // one is labelled "A" and tab two "B, C", with no comma before the first entry.
            for (int i = 1; i < article.size(); i++) {
                View item = View.inflate(this, R.layout.about_text_item, null);
                ((TextView) item.findViewById(R.id.header)).setText(
                        Html.fromHtml(article.get(i).getHeader().replace("\n", "<br/>").replace("<blockquote>", "").replace("</blockquote>", ""))
                );
                ((TextView) item.findViewById(R.id.text)).setText(
                        Html.fromHtml(article.get(i).getText().replace("\n", "<br/>").replace("<blockquote>", "").replace("</blockquote>", ""))
                );
                tabTwoContent.addView(item);
                headers += (i == 1 ? "" : ", ") + article.get(i).getHeader();
            }

            tabTwoHeader.setText(headers);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        changeViewMode(id);
    }

    /**
     * Setting mode first keeps onSaveInstanceState in step. Checking an id that is already checked
     * fires no further change, so the onCheckedChanged re-entry this call can trigger ends after
     * one pass.
     */
    public void changeViewMode(int id) {
        mode = id;

        tabOne.setVisibility(mode == TAB_ONE_MODE ? View.VISIBLE : View.GONE);
        tabTwo.setVisibility(mode == TAB_TWO_MODE ? View.VISIBLE : View.GONE);
        
        modeGroup.check(id);
   }
    
    private class LoadArticle extends AsyncTask<Void, Void, Void> {
        
        private String errorMessage;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A server error keeps its own message, while API and network failures map to
                // string resources; any of them leaves errorMessage set for onPostExecute.
                article = DataManagerFactory.getInstance().getDataManager().getAboutArticle();
            } catch (ServerErrorException e) {
                errorMessage = e.getMessage();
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
            
            // A non-null errorMessage means the fetch failed, so article may be unset and setText
            // is skipped.
            if (errorMessage != null) {
                content.setVisibility(View.GONE);
                // A dialog needs a live window, so it is shown only while the activity is neither
                // finishing nor destroyed.
                if (!isFinishing() && !isDestroyed())
                new AlertDialog.Builder(AboutActivity.this)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.okLabel, null)
                    .show();
            } else {                
                setText();
            }
        }
    }
}
