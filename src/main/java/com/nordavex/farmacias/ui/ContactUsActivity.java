/*
 * Collects a name, a message and one or more topic checkboxes, then hands them to an email app
 * through an ACTION_SEND intent. submit checks, in order, that the name is not blank, that the
 * message is not blank and that at least one topic is ticked. It shows a dialog and stops at the
 * first check that fails.
 */
package com.nordavex.farmacias.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nordavex.farmacias.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    
    private CheckBox generals;
    private CheckBox savings;
    private CheckBox franchises;
    private CheckBox social;
    private CheckBox fond;
    private EditText name;
    private EditText text;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.contact_us);

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.submit_button).setOnClickListener(this);
        
        // Moves the initial focus to the fake view, away from the other views in the layout.
        findViewById(R.id.fake).requestFocus();

        generals = (CheckBox) findViewById(R.id.generals);
        savings = (CheckBox) findViewById(R.id.savings);
        franchises = (CheckBox) findViewById(R.id.franchises);
        social = (CheckBox) findViewById(R.id.social);
        fond = (CheckBox) findViewById(R.id.fond);
        name = (EditText) findViewById(R.id.name_edit);
        text = (EditText) findViewById(R.id.message_edit);
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit_button:
                // The keyboard is hidden before validation runs, so it is closed whichever dialog
                // or intent follows.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
                
                submit();
                break;
        }
    }
    
    private void submit() {
        // The local name shadows the field; trimming means input of only spaces counts as empty.
        String name = this.name.getText().toString().trim();
        if (name.length() == 0) {
            new AlertDialog.Builder(this)
                .setMessage(R.string.noNameMessage)
                .setPositiveButton(R.string.okLabel, null)
                .show();
        } else {
            String text = this.text.getText().toString().trim();
            if (text.length() == 0) {
                new AlertDialog.Builder(this)
                    .setMessage(R.string.noTextMessage)
                    .setPositiveButton(R.string.okLabel, null)
                    .show();
            } else {
                // Each ticked box adds its recipient in checkbox order; generals and fond add the
                // same address, so ticking both lists it twice.
                List<String> emails = new ArrayList<String>();
                if (generals.isChecked())
                    emails.add("contact@pharmacy.example");
                if (savings.isChecked())
                    emails.add("wallet@pharmacy.example");
                if (franchises.isChecked())
                    emails.add("franchise@pharmacy.example");
                if (social.isChecked())
                    emails.add("social@pharmacy.example");
                if (fond.isChecked())
                    emails.add("contact@pharmacy.example");
                if (emails.size() == 0) {
                    new AlertDialog.Builder(this)
                        .setMessage(R.string.noDestinationMessage)
                        .setPositiveButton(R.string.okLabel, null)
                        .show();
                } else {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/html");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails.toArray(new String[emails.size()]));
                    // The subject resource is a format string filled with the trimmed name;
                    // Locale.ENGLISH keeps the formatting the same whatever the device language.
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(Locale.ENGLISH, getString(R.string.contactUsEmailSubject), name));
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                    // Only opens an email app with recipients, subject and body filled in; nothing
                    // is sent from this activity.
                    startActivity(emailIntent);
                }
            }
        }
    }
}
