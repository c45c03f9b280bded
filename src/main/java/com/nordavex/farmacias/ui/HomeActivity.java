/*
 * Main menu where each of eleven buttons opens its own screen through an explicit intent, all
 * dispatched from one onClick switch on the view id. When this activity is destroyed it stops the
 * data manager's Google Analytics tracker, so the tracker's lifetime ends with the home screen.
 */
package com.nordavex.farmacias.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavex.farmacias.R;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		findViewById(R.id.location_button).setOnClickListener(this);
		findViewById(R.id.news_button).setOnClickListener(this);
		findViewById(R.id.promotions_button).setOnClickListener(this);
		findViewById(R.id.delivery_button).setOnClickListener(this);
		findViewById(R.id.franchises_button).setOnClickListener(this);
		findViewById(R.id.social_button).setOnClickListener(this);
		findViewById(R.id.contact_us_button).setOnClickListener(this);
		findViewById(R.id.diabetic_button).setOnClickListener(this);
		findViewById(R.id.savings_button).setOnClickListener(this);
		findViewById(R.id.design_button).setOnClickListener(this);
		findViewById(R.id.about_button).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base class teardown on each destruction of the home screen, including
		// configuration changes that recreate it.
		DataManagerFactory.getInstance().getDataManager().stopGoogleAnalyticsTracker();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Some button ids differ from the screens they open. Location opens
			// StoresLocatorActivity, promotions opens CouponsActivity and design opens
			// IdeasActivity.
			case R.id.location_button:
				startActivity(new Intent(this, StoresLocatorActivity.class));
				break;
			case R.id.news_button:
				startActivity(new Intent(this, NewsActivity.class));
				break;
			case R.id.promotions_button:
				startActivity(new Intent(this, CouponsActivity.class));
				break;
			case R.id.delivery_button:
				startActivity(new Intent(this, DeliveryActivity.class));
				break;
			case R.id.franchises_button:
				startActivity(new Intent(this, FranchisesActivity.class));
				break;
			case R.id.social_button:
				startActivity(new Intent(this, SocialActivity.class));
				break;
			case R.id.contact_us_button:
				startActivity(new Intent(this, ContactUsActivity.class));
				break;
			case R.id.diabetic_button:
				startActivity(new Intent(this, DiabeticActivity.class));
				break;
			case R.id.savings_button:
				startActivity(new Intent(this, SavingsActivity.class));
				break;
			case R.id.design_button:
				startActivity(new Intent(this, IdeasActivity.class));
				break;
			case R.id.about_button:
				startActivity(new Intent(this, AboutActivity.class));
				break;
		}
	}
}
