/*
 * Loads franchise information articles and shows them above a nine-field contact form, sending the
 * filled form to the server. LoadFranchises and ContactUsSender run on background threads and
 * share the activity's progress view. LoadFranchises fills `article` and, on success, inflates one
 * header/text item per article with text. Both the submit button and the email field's keyboard
 * action hide the keyboard and go through contactUs. contactUs refuses to send while any field is
 * empty. A successful send shows a message whose dismissal closes the screen.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerErrorException;
import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.data.InfoArticle;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

import java.util.List;

public class FranchisesActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	private EditText		companyEdit;

	private EditText		nameEdit;

	private EditText		streetEdit;

	private EditText		numberEdit;

	private EditText		colonyEdit;

	private EditText		cpEdit;

	private EditText		cityEdit;

	private EditText		phoneEdit;

	private EditText		emailEdit;

	private View			progress;

	private View			content;

	private ViewGroup       textContainer;

	/**
	 * Written on the background thread by LoadFranchises and read only after it completes, in
	 * setText.
	 */
	private List<InfoArticle> article;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.franchises);

		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.submit_button).setOnClickListener(this);

		progress 		= findViewById(R.id.progress);
		content 		= findViewById(R.id.content);
		textContainer 	= (ViewGroup) findViewById(R.id.text_container);

		companyEdit 	= (EditText) findViewById(R.id.company_edit);
		nameEdit 		= (EditText) findViewById(R.id.name_edit);
		streetEdit 		= (EditText) findViewById(R.id.street_edit);
		numberEdit 		= (EditText) findViewById(R.id.number_edit);
		colonyEdit 		= (EditText) findViewById(R.id.colony_edit);
		cpEdit 			= (EditText) findViewById(R.id.cp_edit);
		cityEdit 		= (EditText) findViewById(R.id.city_edit);
		phoneEdit 		= (EditText) findViewById(R.id.phone_edit);
		emailEdit 		= (EditText) findViewById(R.id.email_edit);

		// Only the last field handles the editor action, so its keyboard action submits the whole
		// form.
		emailEdit.setOnEditorActionListener(this);

		new LoadFranchises().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.submit_button:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Any field's window token serves to hide the keyboard, as all fields share this
				// window.
				imm.hideSoftInputFromWindow(companyEdit.getWindowToken(), 0);
				contactUs();
				break;
		}
	}

	private void contactUs() {
		String company 	= companyEdit.getText().toString();
		String name  	= nameEdit.getText().toString();
		String street 	= streetEdit.getText().toString();
		String number 	= numberEdit.getText().toString();
		String colony 	= colonyEdit.getText().toString();
		String cp 		= cpEdit.getText().toString();
		String city 	= cityEdit.getText().toString();
		String phone 	= phoneEdit.getText().toString();
		String email 	= emailEdit.getText().toString();

		// All nine fields are required: an empty one, e.g. a blank colony, shows the emptyFields
		// dialog and nothing is sent. Only length is checked, so a field holding just spaces
		// passes.
		if (company.length() == 0 || name.length() == 0 || street.length() == 0 || number.length() == 0 ||
				colony.length() == 0 || cp.length() == 0 || city.length() == 0 || phone.length() == 0 || email.length() == 0) {
			new AlertDialog.Builder(this).setMessage(R.string.emptyFields).setPositiveButton(R.string.okLabel, null).show();
		} else {
			new ContactUsSender(company, name, street, number, colony, cp, city, phone, email).execute();
		}
	}

	/**
	 * Holds the form values read on the UI thread, so doInBackground never touches the EditText
	 * views.
	 */
	private class ContactUsSender extends AsyncTask<Void, Void, Void> {
		private String errorMessage;

		private String company;

		private String name;

		private String street;

		private String number;

		private String colony;

		private String cp;

		private String city;

		private String phone;

		private String email;

		private ContactUsSender(String company, String name, String street, String number, String colony, String cp, String city, String phone, String email) {
			this.company = company;
			this.name = name;
			this.street = street;
			this.number = number;
			this.colony = colony;
			this.cp = cp;
			this.city = city;
			this.phone = phone;
			this.email = email;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// Server-side failures keep the server's message; API and network failures map to
				// generic string resources.
				DataManagerFactory.getInstance().getDataManager().sendContactUsFranchises(company, name, street, number, colony, cp, city, phone, email);
			} catch (ServerErrorException e) {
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

			// The progress view is hidden on both outcomes before either dialog appears.
			progress.setVisibility(View.GONE);

			if (errorMessage != null) {
				if (!isFinishing() && !isDestroyed())
				new AlertDialog.Builder(FranchisesActivity.this).setMessage(errorMessage).setPositiveButton(R.string.okLabel, null).show();
			} else {
				Dialog dialog = new AlertDialog.Builder(FranchisesActivity.this).setMessage(R.string.successMessage).setPositiveButton(R.string.okLabel, null).create();
				// Dismissing the success dialog in any way closes this activity and returns to the
				// previous screen.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				// The dialog is shown only while the activity is alive; otherwise it is dropped
				// and the dismiss listener never runs.
				if (!isFinishing() && !isDestroyed())
				dialog.show();
			}
		}
	}

	/**
	 * Fetches the franchise articles. On failure it hides the form and text and shows the error;
	 * on success it reveals them and fills the text via setText.
	 */
	private class LoadFranchises extends AsyncTask<Void, Void, Void> {
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				article = DataManagerFactory.getInstance().getDataManager().getFranchisesArticle();
			} catch (ServerErrorException e) {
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
				new AlertDialog.Builder(FranchisesActivity.this).setMessage(errorMessage).setPositiveButton(R.string.okLabel, null).show();
			} else {
				content.setVisibility(View.VISIBLE);
				setText();
			}
		}
	}

	private void setText() {
		// Cleared first so a repeated call does not leave duplicate items.
		textContainer.removeAllViews();

		for (int i = 0; i < article.size(); i++) {
			// Articles with null or empty text are skipped, so one with only a header adds no
			// item.
			if (article.get(i).getText() != null && article.get(i).getText().length() > 0) {
				View textItem = View.inflate(this, R.layout.franchises_text_item, null);
				((TextView) textItem.findViewById(R.id.header)).setText(article.get(i).getHeader());
				((TextView) textItem.findViewById(R.id.text)).setText(article.get(i).getText());
				textContainer.addView(textItem);
			}
		}
	}

	/**
	 * Runs for any editor action on the email field, Done or an Enter key event alike, and returns
	 * true to mark it consumed.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(companyEdit.getWindowToken(), 0);
		contactUs();
		return true;
	}
}
