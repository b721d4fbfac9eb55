package com.pelvenor.sdk.location;

import android.location.Location;

/**
 * Callback to get a location result, passed to the !ILocationProvider!
 * !getLocation! method.
 * 
 */
public abstract class LocationResult {

	// Constants
	public static final int ERROR_OK = 100;
	public static final int ERROR_NO_PROVIDER = 101;
	public static final int ERROR_NO_LOCATION = 102;

	/**
	 * Callback when a location result is received.
	 * 
	 * @param location
	 *            Location of the user, or null if none was found.
	 */
	public abstract void gotLocation(final Location location);

	/**
	 * Callback invoked with the result code of the location request.
	 * 
	 * @param pErrorCode
	 *            the error code are ERROR_OK, ERROR_NO_PROVIDER or
	 *            ERROR_NO_LOCATION. If the error code is not ok, the
	 *            Location can be null. ERROR_NO_PROVIDER means that no
	 *            provider was on. ERROR_NO_LOCATION means that no location was
	 *            found.
	 */
	public abstract void gotErrorCode(final int pErrorCode);

}
