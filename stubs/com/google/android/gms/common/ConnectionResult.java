// Stand-in for Google Play services' ConnectionResult (not served): the result codes callers use.
package com.google.android.gms.common;

/**
 * Result codes of Google Play services checks.
 */
public class ConnectionResult {

	/** Google Play services are available. */
	public static final int SUCCESS = 0;
}
