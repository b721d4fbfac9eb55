package com.pelvenor.sdk.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.pelvenor.sdk.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Location provider based on the LocationManager to get the location of the
 * user.
 * 
 */
public class NewProvider implements ILocationProvider {

	// Constants

	private final static String TAG = NewProvider.class.getCanonicalName();
	// 20 minutes
	private final static int DELETE_CURRENT_LOCATION_DELAY = 1200000;

	// Members
	private final Collection<LocationListener> listeners = new HashSet<LocationListener>();
	/**
	 * These are the pending callers. Each is notified once, by a location fix or by cancel, then
	 * removed. Because this is a set, registering the same result twice notifies it only once.
	 */
	private final Collection<LocationResult> locationResults = new HashSet<LocationResult>();

	private List<String> providers;

	private Location currentLocation;
	private LocationManager lm;

	private Timer currentLocationTimer;

	/**
	 * Show a dialog asking the user to open the location settings.
	 * 
	 * @param pContext
	 *            to display the AlertDialog
	 */
	@Override
	public void askActivateLocalisation(final Context pContext) {
		final AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
		lBuilder.setMessage(R.string.ask_activate);

		lBuilder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				pContext.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});

		lBuilder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		lBuilder.create().show();

	}

	/**
	 * Cancel the pending location requests. Each locationResult will be called
	 * with the current location (nullable) and ERROR_OK, or ERROR_NO_LOCATION
	 * if no location is known.
	 * 
	 */
	@Override
	public synchronized void cancel() {
		// on stop les listeners pour ne pas continuer le service de
		// location/provider pour rien
		if (lm != null) {
			for (final LocationListener pListener : listeners) {
				lm.removeUpdates(pListener);
			}
		}

		// Calling gotLocation on each LocationResult.
		for (final LocationResult lResult : locationResults) {
			// gotLocation comes before gotErrorCode because a caller may stop listening once it
			// gets the code, as AbstractLocationTask does.
			lResult.gotLocation(currentLocation);
			lResult.gotErrorCode(currentLocation == null ? LocationResult.ERROR_NO_LOCATION : LocationResult.ERROR_OK);
		}

		// Cleared so that a later fix does not notify these results again.
		locationResults.clear();

		// Annulation du timer
		if (currentLocationTimer != null) {
			// With the timer gone, the cached location is kept until a new fix starts the timer
			// again.
			currentLocationTimer.cancel();
		}
	}

	/**
	 * Get location for the user
	 * 
	 * @param context
	 * @param result
	 */
	@Override
	public synchronized void getLocation(final Context context, final LocationResult result) {
		// Si le listener a été lancé 1 fois et que le service a relevé la
		// localisation
		// On n'est pas obligé de refaire toute la procédure, il suffit de
		// renvoyer
		// la version conservée
		if (currentLocation != null) {
			// A cached fix answers at once, on the caller's thread, without registering a
			// listener.
			result.gotLocation(currentLocation);
			result.gotErrorCode(LocationResult.ERROR_OK);
		}
		// dans le cas ou aucune position n'a été trouvé,
		else {
			if (lm == null) {
				lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			}

			final Criteria lCriteria = getProviderCriteria();

			// Only enabled providers that match the criteria are listed.
			providers = lm.getProviders(lCriteria, true);

			// No provider on, call callback
			if (providers == null || providers.isEmpty()) {
				// The result is not kept, so neither a later fix nor cancel notifies it.
				result.gotErrorCode(LocationResult.ERROR_NO_PROVIDER);
			}
			// Location exist
			else {

				// Add callback in map
				locationResults.add(result);

				// On se deharasse de tous les écouteurs qui n'aurait pas été
				// supprimé
				// (ca peut arriver quand l'utilisateur appuie fréquemment sur
				// le bouton de
				// services de localisation.
				// Seul le premier lancement, ou s'il n'est resté inactif
				// pendant 20 minutes + lance la procédure de location
				for (final LocationListener pListener : listeners) {
					// Only one listener is ever registered. It is shared by all providers and all
					// pending results.
					lm.removeUpdates(pListener);
				}
				listeners.clear();
				final LocationListener lListener = new CustomListener();
				listeners.add(lListener);
				Log.d(TAG, "Add listener " + lListener);

				for (final String lProvider : providers) {
					// There is no minimum time or distance, so the first fix from any provider
					// completes every pending request.
					lm.requestLocationUpdates(lProvider, 0, 0, lListener);
				}
			}
		}
	}

	private Criteria getProviderCriteria() {
		final Criteria lCriteria = new Criteria();
		// Providers that may incur a monetary cost are left out.
		lCriteria.setCostAllowed(false);
		return lCriteria;

	}

	/**
	 * Timer to reinit the configuration. It delete the current state of the
	 * locationProvider.
	 */
	private void launchReInitTimer() {
		if (currentLocationTimer != null) {
			currentLocationTimer.cancel();
		}

		currentLocationTimer = new Timer();

		final TimerTask lTask = new TimerTask() {

			@Override
			public void run() {
				currentLocation = null;
				providers = null;
			}

		};

		// 1200000 ms is 20 minutes after the last fix. Then the cache is dropped, and the next
		// getLocation asks the providers again.
		currentLocationTimer.schedule(lTask, DELETE_CURRENT_LOCATION_DELAY);

	}

	/**
	 * Handles the first fix: it stops all updates, caches the location, notifies and clears the
	 * pending results, and restarts the reset timer.
	 */
	class CustomListener implements LocationListener {

		@Override
		public void onLocationChanged(final Location location) {
			// Locks the provider so this callback does not interleave with getLocation or cancel.
			synchronized (NewProvider.this) {
				// On stop les listeners pour ne pas continuer le service de
				// location/provider pour rien
				if (lm != null) {
					for (final LocationListener pListener : listeners) {
						Log.d(TAG, "Remove listener " + pListener);
						lm.removeUpdates(pListener);
					}
				}

				currentLocation = location;

				// Calling gotLocation on each LocationResult and remove them
				for (final LocationResult lResult : locationResults) {
					lResult.gotLocation(currentLocation);
					lResult.gotErrorCode(currentLocation == null ? LocationResult.ERROR_NO_LOCATION
							: LocationResult.ERROR_OK);
				}
				locationResults.clear();

				// Each new fix restarts the 20-minute countdown.
				launchReInitTimer();
			}
		}

		@Override
		public void onProviderDisabled(final String provider) {
			// Nothing
		}

		@Override
		public void onProviderEnabled(final String provider) {
			// Nothing
		}

		@Override
		public void onStatusChanged(final String provider, final int status, final Bundle extras) {
			// Nothing
		}

	}
}
