// Stand-in for Google Maps v1 (com.google.android.maps, not served): the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

/**
 * Activity showing a {@link MapView}.
 */
public abstract class MapActivity extends Activity {

	/**
	 * @return true if the map shows a route
	 */
	protected abstract boolean isRouteDisplayed();
}
