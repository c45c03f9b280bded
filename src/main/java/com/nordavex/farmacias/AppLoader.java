/*
 * Shows a splash layout and logs a launch event. A background thread then waits about three
 * seconds before opening the home screen and finishing this activity.
 */
package com.nordavex.farmacias;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.arellomobile.android.libs.system.log.LogUtils;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.ui.HomeActivity;

public class AppLoader extends Activity
{
	/**
	 * Written by the lifecycle callbacks on the main thread and read by the loader thread, hence
	 * volatile.
	 */
	private volatile boolean cancel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LogUtils.setupLogging(this, "FarmaciasDelAhorro", R.raw.logging);

		DataManagerFactory.getInstance().getDataManager().getGoogleAnalyticsTracker(this).trackEvent("Application Android", "Launch Android", "Farmacias del Ahorro", 99);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);

		Thread loadThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				loadApp();

				try
				{
					// An interrupt only cuts the delay short.
					Thread.sleep(3000);
				} catch (InterruptedException e)
				{
				}

				// Skip the home screen if the splash was left meanwhile
				if (!cancel)
				{
					startApp();
				}
			}
		});
		loadThread.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the splash before the delay ends stops the home screen launch, and returning
		// through onResume enables it again.
		cancel = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		cancel = false;
	}

	private void loadApp()
	{
	}

	private void startApp()
	{
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
