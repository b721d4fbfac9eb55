// Stand-in for Google Play services' analytics Tracker (not served): a hit is logged, sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Analytics tracker.
 */
public class Tracker {

	/**
	 * @param pParams hit parameters
	 */
	public void send(Map<String, String> pParams) {
		Log.d(GoogleAnalytics.TAG, "hit: " + pParams);
	}
}
