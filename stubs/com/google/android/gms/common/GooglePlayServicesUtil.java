// Stand-in for Google Play services' GooglePlayServicesUtil (not served): services are always reported available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability checks of Google Play services.
 */
public class GooglePlayServicesUtil {

	/**
	 * @param pContext context
	 * @return always {@link ConnectionResult#SUCCESS}
	 */
	public static int isGooglePlayServicesAvailable(Context pContext) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * @param pErrorCode result code
	 * @return always false: no error is ever reported
	 */
	public static boolean isUserRecoverableError(int pErrorCode) {
		return false;
	}

	/**
	 * @param pErrorCode result code
	 * @param pActivity activity showing the dialog
	 * @param pRequestCode request code
	 * @return a plain dialog telling the services are unavailable
	 */
	public static Dialog getErrorDialog(int pErrorCode, Activity pActivity, int pRequestCode) {
		return new AlertDialog.Builder(pActivity).setMessage("Google Play services unavailable (" + pErrorCode + ")").create();
	}
}
