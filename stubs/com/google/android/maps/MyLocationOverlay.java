// Stand-in for Google Maps v1 (com.google.android.maps, not served): the user location layer, which never has a fix here.
package com.google.android.maps;

import android.content.Context;

/**
 * User location layer; it has no location nor compass and draws nothing.
 */
public class MyLocationOverlay extends Overlay {

	/**
	 * @param pContext context
	 * @param pMapView map view
	 */
	public MyLocationOverlay(Context pContext, MapView pMapView) {
	}

	/**
	 * @return false: no compass
	 */
	public boolean enableCompass() {
		return false;
	}

	/**
	 * Stops the compass.
	 */
	public void disableCompass() {
	}

	/**
	 * @return false: no location provider
	 */
	public boolean enableMyLocation() {
		return false;
	}

	/**
	 * Stops location updates.
	 */
	public void disableMyLocation() {
	}
}
