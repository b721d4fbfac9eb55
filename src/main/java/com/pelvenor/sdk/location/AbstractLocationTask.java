package com.pelvenor.sdk.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.async.AbstractLoadingHandler;
import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.sdk.async.ProgressDialogLoadingHandler;
import com.pelvenor.sdk.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Task to handle the user location and launch the next task in pipe. Handles
 * the ILocationErrorCodes.ERROR_NO_LOCATION and
 * ILocationErrorCodes.ERROR_NO_PROVIDER errors automatically.
 * 
 * See !LocationProvider! to change the service. If you need the current
 * location service, use !LocationProvider#getProvider()!.
 * 
 * Use !createNextTask()! and !handleLocation! to start the next action.
 * 
 * Override !getNoLocationActivityClass()! and
 * !getNoLocationProviderActivityClass()! to display an activity
 * automatically.
 * 
 */
public abstract class AbstractLocationTask extends AbstractTask implements ILocationErrorCodes {

	// Members
	private Location rLocation;

	private AbstractTask nextTask;

	/**
	 * Constructor
	 * 
	 * @param pContext
	 *            Context
	 * @param pLoadingHandler
	 *            AbstractLoadingHandler
	 */
	public AbstractLocationTask(final Context pContext, final AbstractLoadingHandler pLoadingHandler) {
		super(pContext, pLoadingHandler);
	}

	@Override
	public void cancelTask() {
		super.cancelTask();
		// With NewProvider, cancel reports an error code to every pending result. That also ends
		// the wait in executeRequest.
		LocationProvider.getInstance().getProvider().cancel();
	}

	/**
	 * Return the location determined by the service
	 * 
	 * @return the location of the user
	 */
	public Location getLocation() {
		return rLocation;
	}

	/**
	 * Callback when the user position has been found. By default, it launches
	 * the next task.
	 * 
	 * Override this method to change this behavior (save user location, add the
	 * location to other task...).
	 * 
	 * @param pContext
	 *            Context
	 * @param pNextTask
	 *            AbstractTask
	 */
	public void handleLocation(final Context pContext, final AbstractTask pNextTask) {
		pNextTask.launch();
	}

	/**
	 * Callback when no location was found. Starts the activity given by
	 * !getNoLocationActivityClass()!, or notifies the user of the error.
	 */
	public void handleNoLocationFound(final Context pContext) {
		if (getNoLocationActivityClass() != null) {
			pContext.startActivity(new Intent(pContext, getNoLocationActivityClass()));
		} else {
			Utils.notifyErrorUser(pContext, R.string.error_no_location_found, null);
		}
	}

	/**
	 * Callback when no location provider is on. Starts the activity given by
	 * !getNoLocationProviderActivityClass()!, or notifies the user of the
	 * error.
	 */
	public void handleNoProviderOn(final Context pContext) {
		if (getNoLocationProviderActivityClass() != null) {
			pContext.startActivity(new Intent(pContext, getNoLocationProviderActivityClass()));
		} else {
			Utils.notifyErrorUser(pContext, R.string.error_no_provider_on, null);
		}
	}

	/**
	 * Override to return false to skip the progress message.
	 */
	protected boolean displayLoading() {
		return true;
	}

	/**
	 * User location determination.
	 */
	@Override
	protected int executeRequest() throws Exception {
		if (displayLoading()) {
			publishProgress(R.string.localisation_task);
		}

		// Work around to have the handler, in order to localize the user..
		final AtomicReference<Location> lLocalisationHandled = new AtomicReference<Location>(null);
		// 0 means no code has been reported yet. The wait below ends only once a nonzero code is
		// set.
		final AtomicInteger lErrorCode = new AtomicInteger(0);

		// The provider is called from this thread's Looper, so its location callbacks have a
		// looper to be delivered on.
		final HandlerThread lThread = new HandlerThread("") {
			Handler handler;

			@Override
			public void run() {
				try {
					Looper.prepare();// must call Looper.prepare() before
										// creating a handler
					handler = new Handler();// ... here we create a Handler
											// object

					handler.post(new Runnable() {
						@Override
						public void run() {
							final LocationResult lLocationResult = new LocationResult() {

								@Override
								public void gotLocation(final Location location) {
									lLocalisationHandled.set(location);
								}

								@Override
								public void gotErrorCode(final int pErrorCode) {
									lErrorCode.set(pErrorCode);
									// Only the error code ends the loop. Providers must call
									// gotLocation before gotErrorCode, as NewProvider does, or the
									// location read after the wait is missing.
									handler.getLooper().quit();

								}
							};
							LocationProvider.getInstance().getProvider().getLocation(context, lLocationResult);
						}
					});

					Looper.loop();// finally, we have to call this. To loop.
				} catch (final Exception e) {
					System.err.println(e);
					// A failure on this thread is mapped to no-location, so the waiting loop still
					// ends.
					lErrorCode.set(LocationResult.ERROR_NO_LOCATION);
				}
			}
		};
		// The calling thread then polls lErrorCode until the provider reports.
		lThread.start();
		// Wait until the provider reports an error code
		while (lErrorCode.get() == 0) {
		}

		// This may be null, for example when no provider was on.
		rLocation = lLocalisationHandled.get();

		int retour;
		switch (lErrorCode.get()) {
		case LocationResult.ERROR_OK:
			retour = ERROR_NONE;
			break;

		case LocationResult.ERROR_NO_LOCATION:
			retour = ERROR_NO_LOCATION;
			break;

		case LocationResult.ERROR_NO_PROVIDER:
			retour = ERROR_NO_PROVIDER;
			break;

		// Any other code is treated as success, and rLocation may then be null.
		default:
			retour = ERROR_NONE;
			break;

		}

		return retour;

	}

	/**
	 * Return the activity to be displayed if no location was found.
	 * 
	 * @return an Activity, or null if nothing is to be displayed.
	 */
	protected Class<? extends Activity> getNoLocationActivityClass() {
		return null;
	}

	/**
	 * Return the activity to be displayed if no location provider is activated.
	 * 
	 * @return an Activity, or null if nothing is to be displayed.
	 */
	protected Class<? extends Activity> getNoLocationProviderActivityClass() {
		return null;
	}

	@Override
	protected void handleError(final Integer pResult) {
		// Only the two location errors are handled here. Everything else goes to the default
		// handling.
		if (pResult == ERROR_NO_LOCATION) {
			handleNoLocationFound(context);
		} else if (pResult == ERROR_NO_PROVIDER) {
			handleNoProviderOn(context);
		} else {
			super.handleError(pResult);
		}
	}

	/**
	 * Called when the user position has been found. Creates the next task and
	 * passes it to !handleLocation!.
	 */
	@Override
	protected void handleResult() {

		// The next task is created only after a successful location lookup.
		nextTask = createNextTask();
		handleLocation(context, nextTask);

	}

	/**
	 * Return the next task to be launch if the location task succeed.
	 * 
	 * @return the next task.
	 */
	protected abstract AbstractTask createNextTask();

	/**
	 * Base for a follow-up task with no background work. Its executeRequest succeeds at once.
	 */
	public static abstract class EmptyTask extends AbstractTask {

		public EmptyTask(final Context pContext) {
			super(pContext, new ProgressDialogLoadingHandler());
		}

		@Override
		protected int executeRequest() throws Exception {
			return ERROR_NONE;
		}

	}

}
