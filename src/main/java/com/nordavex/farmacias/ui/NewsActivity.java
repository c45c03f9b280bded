/*
 * Shows a paged list of news articles or videos, switched by a two-tab radio group, and opens the
 * item the user taps. Every change of tab, feed or page first updates the shared fields mode,
 * newsFeedId and page, then starts a LoadData task. That task reads those fields on a worker
 * thread and stores the result in data. On success it calls setData, which relabels the page
 * header, replaces the list adapter and enables or disables the paging buttons. Tab and feed
 * survive recreation through the saved-state bundle, but the page always restarts at 1.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.Article;
import com.nordavex.farmacias.data.data.News;
import com.nordavex.farmacias.data.data.NewsPage;
import com.nordavex.farmacias.data.data.Video;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.uihelpers.NewsAdapter;

public class NewsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    public static final String START_MODE_KEY = "startModeKey";
    /**
     * The mode values are the radio button view ids themselves, so onCheckedChanged can hand the
     * checked id straight to changeViewMode.
     */
    public static final int TAB_NEWS_MODE = R.id.change_view_tab_news;
    public static final int TAB_VIDEO_MODE = R.id.change_view_tab_video;


    public static final String START_FEED_KEY = "startFeedKey";
    /**
     * Feed ids start at 1 and follow the order of the newsFeedName array: setData reads entry
     * newsFeedId - 1, and the feed dialog stores which + 1.
     */
    public static final int FARMACIAS = 1;
    public static final int PERSONAL = 2;
    public static final int MEXICO = 3;
    public static final int MUNDO = 4;


    /**
     * Last successfully loaded page. A failed load leaves the previous value in place, and the
     * paging buttons read its page total.
     */
    private NewsPage data;
    private View progress;
    private View content;
    private ListView list;
    private TextView newsPage;
    private TextView videoPage;
    private View prev;
    private View next;
    /**
     * Read by LoadData when its worker thread runs, not when the task is created.
     */
    private int newsFeedId = FARMACIAS;
    private int page = 1;
    protected int mode = TAB_NEWS_MODE;
    protected RadioGroup modeGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        findViewById(R.id.back_button).setOnClickListener(this);
        progress = findViewById(R.id.progress);
        content = findViewById(R.id.content);
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        prev = findViewById(R.id.prev_button);
        prev.setOnClickListener(this);
        next = findViewById(R.id.next_button);
        next.setOnClickListener(this);
        newsPage = (TextView) findViewById(R.id.news_page_label);
        newsPage.setOnClickListener(this);
        videoPage = (TextView) findViewById(R.id.video_page_label);
        modeGroup = (RadioGroup) findViewById(R.id.mode_group);
        modeGroup.setOnCheckedChangeListener(this);
        // Tab and feed are restored only when their keys are present; otherwise the defaults above
        // apply.
        if (savedInstanceState != null && savedInstanceState.containsKey(START_MODE_KEY)) {
            mode = savedInstanceState.getInt(START_MODE_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(START_FEED_KEY)) {
            newsFeedId = savedInstanceState.getInt(START_FEED_KEY);
        }
        // Applies the mode and starts the first load at page 1. It sets fields and labels only and
        // does not change which radio button is checked.
        changeViewMode(mode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(START_MODE_KEY, mode);
        outState.putInt(START_FEED_KEY, newsFeedId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recycles the current adapter when the screen leaves the foreground, the same step
        // setData takes before replacing an adapter.
        if (list.getAdapter() != null)
            ((NewsAdapter) list.getAdapter()).recycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.prev_button:
                // Wraps backwards using the page total from the last successful load: with 5
                // pages, page 1 goes to 0 and then to 5. Before any successful load it stays on 1.
                page--;
                if (page < 1) {
                    page = data != null ? data.getPageTotal() : 1;
                }
                new LoadData().execute();
                break;
            case R.id.next_button:
                // Wraps forwards: with 5 pages, page 5 goes to 6 and then back to 1. Before any
                // successful load it goes back to 1.
                page++;
                if (data == null || page > data.getPageTotal()) {
                    page = 1;
                }
                new LoadData().execute();
                break;
            case R.id.news_page_label:
                // Lists the names from newsFeedName. Picking one selects feed which + 1, restarts
                // at page 1 and reloads; cancel changes nothing.
                new AlertDialog.Builder(this)
                        .setItems(R.array.newsFeedName, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                newsFeedId = which + 1;
                                page = 1;
                                new LoadData().execute();
                            }
                        })
                        .setNegativeButton(R.string.cancelButtonLabel, null)
                        .show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        changeViewMode(checkedId);
    }

    /**
     * Called from onCreate and on every radio change. Shows only the label for the new mode and
     * always reloads from page 1.
     */
    public void changeViewMode(int newMode) {
        mode = newMode;
        newsPage.setVisibility(mode == TAB_NEWS_MODE ? View.VISIBLE : View.GONE);
        videoPage.setVisibility(mode == TAB_VIDEO_MODE ? View.VISIBLE : View.GONE);
        page = 1;
        new LoadData().execute();
    }

    /**
     * Runs on the UI thread after a successful load and expects data to be set. In news mode, feed
     * 2 at page 3 of 7 fills newsPageLabel with the second feed name, 3 and 7. The video label
     * gets only the page and the total.
     */
    private void setData() {
        if (mode == TAB_NEWS_MODE)
            newsPage.setText(String.format(getString(R.string.newsPageLabel), getResources().getStringArray(R.array.newsFeedName)[newsFeedId - 1], data.getPage(), data.getPageTotal()));
        else if (mode == TAB_VIDEO_MODE)
            videoPage.setText(String.format(getString(R.string.videoPageLabel), data.getPage(), data.getPageTotal()));
        if (list.getAdapter() != null)
            ((NewsAdapter) list.getAdapter()).recycle();
        list.setAdapter(new NewsAdapter(this, data.getList()));
        // A total of 1 disables both buttons. Any other total enables them, and the click handlers
        // then wrap around.
        if (data.getPageTotal() == 1) {
            prev.setEnabled(false);
            next.setEnabled(false);
        } else {
            prev.setEnabled(true);
            next.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Video items open in an external viewer and News items in NewsDetailsActivity. Any other
        // Article type does nothing.
        Article article = (Article) list.getAdapter().getItem(position);
        if (article instanceof Video) {
            // Opens the video in the YouTube app using the last path segment of its url as the video id
            String url = "vnd.youtube:" + ((Video) article).getVideoUrl().substring(((Video) article).getVideoUrl().lastIndexOf("/") + 1) + "?vndapp=youtube_mobile&vndclient=mv-google&vndel=watch";
            // A url ending in "/abc123" gives the id "abc123". With no slash, lastIndexOf returns
            // -1 and the whole url is taken.
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } else if (article instanceof News)
            startActivity(new Intent(this, NewsDetailsActivity.class).putExtra(NewsDetailsActivity.NEWS_KEY, (News) article));
    }

    /**
     * Loads the current mode, feed and page. Because the fields are read when doInBackground runs,
     * a change made before then is what gets loaded.
     */
    private class LoadData extends AsyncTask<Void, Void, Void> {
        /**
         * Null means success and lets setData run; otherwise it holds the text for the error
         * dialog.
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
                if (mode == TAB_NEWS_MODE)
                    data = DataManagerFactory.getInstance().getDataManager().getNews(newsFeedId, page);
                else if (mode == TAB_VIDEO_MODE)
                    data = DataManagerFactory.getInstance().getDataManager().getVideo(page);
            } catch (ServerErrorException e) {
                // Server-reported errors show their own message, while API and network failures
                // get fixed localized text.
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
                // The dialog is skipped if the activity is finishing or destroyed by the time the
                // task ends.
                if (!isFinishing() && !isDestroyed())
                new AlertDialog.Builder(NewsActivity.this)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.okLabel, null)
                        .show();
            } else
                setData();
        }
    }
}
