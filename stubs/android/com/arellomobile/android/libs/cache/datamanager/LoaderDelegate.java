/*
 * Stand-in for the outside library's LoaderDelegate, which no registry serves: the work an
 * AsyncLoader runs.
 */
package com.arellomobile.android.libs.cache.datamanager;

public interface LoaderDelegate {

	boolean load();

	boolean isPreloaded();

	void cancel();
}
