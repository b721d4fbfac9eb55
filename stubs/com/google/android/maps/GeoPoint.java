// Stand-in for Google Maps v1 (com.google.android.maps, not served): a point in microdegrees.
package com.google.android.maps;

/**
 * Latitude and longitude in microdegrees (degrees * 1E6).
 */
public class GeoPoint {

	/** Latitude * 1E6. */
	private final int mLatitudeE6;
	/** Longitude * 1E6. */
	private final int mLongitudeE6;

	/**
	 * @param pLatitudeE6 latitude * 1E6
	 * @param pLongitudeE6 longitude * 1E6
	 */
	public GeoPoint(int pLatitudeE6, int pLongitudeE6) {
		// Unlike Maps v1, this stub lacks equals, so points compare by identity.
		mLatitudeE6 = pLatitudeE6;
		mLongitudeE6 = pLongitudeE6;
	}

	/**
	 * @return latitude * 1E6
	 */
	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	/**
	 * @return longitude * 1E6
	 */
	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
