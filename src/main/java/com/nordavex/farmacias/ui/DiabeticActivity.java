/*
 * Shows a static page of diabetes information with a back button that closes it. Each section's
 * string resource is passed through Html.fromHtml, so markup in the resource is displayed as
 * styled text rather than as literal tags.
 */
package com.nordavex.farmacias.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nordavex.farmacias.R;

public class DiabeticActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diabetic);

		findViewById(R.id.back_button).setOnClickListener(this);

		((TextView) findViewById(R.id.diabetic_text1)).setText(Html.fromHtml(getString(R.string.diabeticText1)));
		((TextView) findViewById(R.id.diabetic_text2)).setText(Html.fromHtml(getString(R.string.diabeticText2)));
		((TextView) findViewById(R.id.diabetic_appliances)).setText(Html.fromHtml(getString(R.string.diabeticAppliances)));
		((TextView) findViewById(R.id.diabetic_consumables)).setText(Html.fromHtml(getString(R.string.diabeticConsumables)));
		((TextView) findViewById(R.id.diabetic_needles)).setText(Html.fromHtml(getString(R.string.diabeticNeedles)));
		((TextView) findViewById(R.id.diabetic_consumption)).setText(Html.fromHtml(getString(R.string.diabeticConsumption)));
		((TextView) findViewById(R.id.diabetic_medicines)).setText(Html.fromHtml(getString(R.string.diabeticMedicines)));
		((TextView) findViewById(R.id.diabetic_prevention)).setText(Html.fromHtml(getString(R.string.diabeticPrevention)));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so the single case covers every
		// click.
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
		}
	}
}
