/*
 * Stand-in for the outside library's AsyncLoader, which no registry serves: runs a delegate's
 * load off the UI thread, showing a progress view meanwhile unless the delegate is preloaded.
 */
package com.arellomobile.android.libs.cache.datamanager;

import android.app.Activity;
import android.view.View;

public class AsyncLoader {

	private final LoaderDelegate delegate;

	public AsyncLoader(final Activity activity, final View progressView, final View contentView,
			LoaderDelegate delegate) {
		this.delegate = delegate;
		if (!delegate.isPreloaded()) {
			progressView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				AsyncLoader.this.delegate.load();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressView.setVisibility(View.GONE);
						contentView.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
	}

	public void cancel() {
		delegate.cancel();
	}
}
