package com.pelvenor.sdk.location;

import android.content.Context;

/**
 * Set of methods to return the user location.
 * 
 * It is recommended to call the method cancel, to cancel the listeners etc.
 * 
 */
public interface ILocationProvider {

	public void getLocation(final Context pContext, final LocationResult pLocationResult);

	public void cancel();

	/**
	 * Show a alert dialog to ask the user to activate the location
	 * functionality. The user can then cancel it.
	 * 
	 * @param context
	 *            to display the AlertDialog
	 */
	public void askActivateLocalisation(final Context context);
}
