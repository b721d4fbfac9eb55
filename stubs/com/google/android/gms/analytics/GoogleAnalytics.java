// Stand-in for Google Play services' GoogleAnalytics (not served): trackers log their hits, nothing is sent.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Entry point of analytics.
 */
public class GoogleAnalytics {

	/** Log tag. */
	static final String TAG = "GoogleAnalytics";

	/** Shared instance. */
	private static GoogleAnalytics sInstance;

	/**
	 * @param pContext context
	 * @return the shared instance
	 */
	public static synchronized GoogleAnalytics getInstance(Context pContext) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/**
	 * @param pConfigResId tracker configuration (xml resource id)
	 * @return a new tracker
	 */
	public Tracker newTracker(int pConfigResId) {
		return new Tracker();
	}

	/**
	 * @param pActivity started activity
	 */
	public void reportActivityStart(Activity pActivity) {
		Log.d(TAG, "activity start: " + pActivity.getClass().getName());
	}

	/**
	 * @param pActivity stopped activity
	 */
	public void reportActivityStop(Activity pActivity) {
		Log.d(TAG, "activity stop: " + pActivity.getClass().getName());
	}
}
