/*
 * Displays one news item's title, subtitle, date, text and image, taken from the News extra of the
 * launching intent. onCreate fills the text views at once. It then hands AsyncLoader the progress
 * and image views, together with an ImageLoader for the item's image URL. onDestroy cancels that
 * loader, and the back button only finishes the activity.
 */
package com.nordavex.farmacias.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.android.libs.cache.datamanager.AsyncLoader;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.News;
import com.nordavex.farmacias.uihelpers.ImageLoader;

import java.text.SimpleDateFormat;

/**
 * Shows one news item passed by NewsActivity under NEWS_KEY.
 */
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final String NEWS_KEY = "newsKey";

    /**
     * Set in onCreate and cancelled in onDestroy, so onDestroy relies on onCreate having run to
     * the end.
     */
    private AsyncLoader loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);
        findViewById(R.id.back_button).setOnClickListener(this);

        // getSerializableExtra returns null when the extra is missing, so the lines below assume
        // NEWS_KEY was always set.
        News news = (News) getIntent().getSerializableExtra(NEWS_KEY);
        ((TextView) findViewById(R.id.title)).setText(news.getTitle());
        ((TextView) findViewById(R.id.subtitle)).setText(news.getSubtitle());
        // Same format as the news list.
        if (news.getDate() != null) {
            ((TextView) findViewById(R.id.date)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(news.getDate()));
        }
        ((TextView) findViewById(R.id.text)).setText(news.getText());
        loader = new AsyncLoader(this, findViewById(R.id.progress), findViewById(R.id.image),
                new ImageLoader(news.getImageUrl(), (ImageView) findViewById(R.id.image), this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending image load once the screen is gone.
        loader.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }
}
