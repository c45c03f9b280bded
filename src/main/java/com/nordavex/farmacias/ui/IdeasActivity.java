/*
 * Fetches a list of titled email entries from the data manager on a background thread and shows
 * one row per entry. Tapping a row's email view opens a send intent addressed to that entry's
 * address, with its title as the subject. A load failure hides the content and shows an error
 * dialog, guarded against a finishing or destroyed activity.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.TitledEmail;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

import java.util.List;

public class IdeasActivity extends BaseActivity implements View.OnClickListener {
	private View 			progress;

	private View 			content;

	private ViewGroup       textContainer;

	/**
	 * Written on the background thread by LoadIdeas and read only after it completes, in setText.
	 */
	private List<TitledEmail> article;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ideas);

		findViewById(R.id.back_button).setOnClickListener(this);

		progress 		= findViewById(R.id.progress);
		content 		= findViewById(R.id.content);
		textContainer 	= (ViewGroup) findViewById(R.id.text_container);

		new LoadIdeas().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
		}
	}

	private class LoadIdeas extends AsyncTask<Void, Void, Void> {
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				article = DataManagerFactory.getInstance().getDataManager().getIdeas();
			} catch (ServerErrorException e) {
				// A server error keeps the server's message; API and network failures map to
				// generic string resources.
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
				content.setVisibility(View.GONE);
				if (!isFinishing() && !isDestroyed())
				new AlertDialog.Builder(IdeasActivity.this).setMessage(errorMessage).setPositiveButton(R.string.okLabel, null).show();
			} else {
				setText();
			}
		}
	}

	private void setText() {
		// Cleared first so a repeated call does not duplicate rows.
		textContainer.removeAllViews();

		// The loop variable is final so each row's click listener captures its own entry rather
		// than the last one.
		for (final TitledEmail anArticle : article) {
			View textItem = View.inflate(this, R.layout.ideas_text_item, null);

			((TextView) textItem.findViewById(R.id.title)).setText(anArticle.getTitle());
			textItem.findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					// EXTRA_EMAIL takes an array of addresses, here the single address of this
					// entry; the body is sent as an empty string.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{anArticle.getEmail()});
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, anArticle.getTitle());
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					startActivity(emailIntent);

				}
			});

			textContainer.addView(textItem);
		}
	}
}
