/*
 * Runs device registration with the C2DM push service as a singleton and tracks how it ends.
 * askRegistration and askUnregistration send service intents when isAvailable holds, and setError
 * or notifyRegistrationOk report the outcome to the registered listeners. The registration id is
 * read from the C2DMData kept by C2DMMemory. executeProcess shows a progress dialog until either
 * an id is stored or an error is set, then runs one of two callbacks. google_error is the state
 * shared by these paths, and askRegistration clears it before each attempt.
 */
package com.pelvenor.sdk.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.sdk.async.ProgressDialogLoadingHandler;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.notifications.memory.C2DMMemory;
import com.pelvenor.sdk.notifications.model.C2DMData;
import com.pelvenor.sdk.notifications.tasks.RegisterPhoneToC2DMTask;
import com.pelvenor.sdk.utils.Utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushNotificationProvider {

	/* -------------------------------------------------------------------------- */
	/* ---------------------------- Static attributes --------------------------- */
	/* -------------------------------------------------------------------------- */
	private static final String TAG = PushNotificationProvider.class.getCanonicalName();
	/**
	 * Created lazily by getInstance.
	 */
	private static PushNotificationProvider instance;
	/**
	 * Marker error: setError with it calls handleRegistrationUnavailable instead of
	 * handleRegistrationFailed, and displayError shows no message for it.
	 */
	private static final String PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";

	
	/* -------------------------------------------------------------------------- */
	/* --------------------------------- Attributes ----------------------------- */
	/* -------------------------------------------------------------------------- */
	private volatile String google_error = null;
	/**
	 * A HashSet, so adding the same listener twice registers it once.
	 */
	private final Collection<RegistrationListener> listeners = new HashSet<RegistrationListener>();

	
	/* -------------------------------------------------------------------------- */
	/* --------------------------------- Constructors --------------------------- */
	/* -------------------------------------------------------------------------- */	
	public synchronized static PushNotificationProvider getInstance() {
		if ( instance == null ) {
			instance = new PushNotificationProvider();
		}
		return instance;
	}

	
	/* -------------------------------------------------------------------------- */
	/* ----------------------------- Inner class -------------------------------- */
	/* -------------------------------------------------------------------------- */	
	public static abstract class RegistrationListener {
		/**
		 * handleRegistrationDone is called from notifyRegistrationOk, handleRegistrationFailed
		 * from setError with a service error, and handleRegistrationUnavailable from setError with
		 * the marker error.
		 */
		public abstract void handleRegistrationDone();
		public abstract void handleRegistrationFailed(String pMessage);
		public abstract void handleRegistrationUnavailable();
	}
	
	
	/* -------------------------------------------------------------------------- */
	/* --------------------------------- Methods -------------------------------- */
	/* -------------------------------------------------------------------------- */
	/** add a listener on the registration device */
	public void addListener(RegistrationListener pListener) {
		listeners.add(pListener);
	}

	/** ask for registration to get google id */
	public void askRegistration(Context pContext) {
		// Clear an old potential error
		google_error  = null;

		// Does nothing before Froyo or when the sender resource is empty.
		if (isAvailable(pContext)) {
			Log.d(TAG, "device ask registration: "+ pContext.getString(R.string.c2dm_sender));
			Intent lRegistrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			// The app extra is a broadcast PendingIntent that lets the service identify the
			// calling application.
			lRegistrationIntent.putExtra("app",PendingIntent.getBroadcast(pContext, 0, new Intent(), 0));
			lRegistrationIntent.putExtra("sender", pContext.getString(R.string.c2dm_sender));
			// Restricts the intent to the service's package.
			lRegistrationIntent.setPackage("com.google.android.c2dm");
			pContext.startService(lRegistrationIntent);
		}
	}

	/** ask to unregister phone */
	public void askUnregistration(Context pContext) {
		// Unregistration sends only the app extra, with no sender.
		if (isAvailable(pContext)) {
			Log.d(TAG, "ask unregistration");
			Intent lUnregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
			lUnregIntent.putExtra("app",PendingIntent.getBroadcast(pContext, 0, new Intent(), 0));
			pContext.startService(lUnregIntent);
		}
	}

	/** Built a task to register the phone to the project */
	public RegisterPhoneToC2DMTask buildRegisterPhoneToC2DMTask(Context pContext) {
		return new RegisterPhoneToC2DMTask( pContext );
	}

	/** Built a task to register the phone to the project */
	public RegisterPhoneToC2DMTask buildRegisterPhoneToC2DMTask(Context pContext,
			final Runnable pPostRunnable) {
		// Runs pPostRunnable after the normal result handling; pPostRunnable must not be null.
		return new RegisterPhoneToC2DMTask( pContext ) {
			protected void handleResult() {
				super.handleResult();
				pPostRunnable.run();
			}
		};
	}

	/** display an error **/
	public void displayError(Context pContext) {
		// Maps known error codes to user messages; unknown codes and the marker error show
		// nothing.
		if (google_error != null) {
			if ("SERVICE_NOT_AVAILABLE".equals(google_error)) {
				Utils.notifyErrorUser(pContext,R.string.c2dm_error_service_not_available,null);
			} else if ("ACCOUNT_MISSING".equals(google_error)) {
				Utils.notifyErrorUser(pContext,R.string.c2dm_error_account_missing,null);
			} else if ("AUTHENTICATION_FAILED".equals(google_error)) {
				Utils.notifyErrorUser(pContext,R.string.c2dm_error_authentification_failed,null);
			} else if ("TOO_MANY_REGISTRATIONS".equals(google_error)) {
				Utils.notifyErrorUser(pContext,R.string.c2dm_error_too_many_registration,null);
			} else if ("INVALID_SENDER".equals(google_error)) {
				Utils.notifyErrorUser(pContext,R.string.c2dm_error_invalid_sender,null);
			} else if (PHONE_REGISTRATION_ERROR.equals(google_error)) {
				/* do nothing */
			}
		}
	}

	/** Handle registration */
	public void executeProcess(final Context pContext,final Runnable pNotAvailableRun,final Runnable pAvailableRun) {
		// Same test as isAvailable; when it fails, only pNotAvailableRun runs, synchronously on
		// the calling thread.
		if (Utils.isFroyoAvailable() && pContext.getString(R.string.c2dm_sender).length() > 0) {
			// These atomics are shared by the polling thread, the task's worker and handleResult.
			final AtomicBoolean lReady = new AtomicBoolean();
			final AtomicBoolean lAvailable = new AtomicBoolean();
			final C2DMData lData = getData(pContext);

			// Ready means an id is already stored or an error is already set; if so, the polling
			// thread exits at once and the task finishes immediately.
			lAvailable.set(lData.getRegistrationId().length() > 0);
			lReady.set(google_error != null || lAvailable.get());

			AbstractTask task = new AbstractTask(pContext, new ProgressDialogLoadingHandler()) {

				@Override
				protected int executeRequest() throws Exception {
					publishProgress(R.string.c2dm_waiting);

					// Poll the stored registration state until an id or an error arrives
					Thread lThread = new Thread() {
						@Override
						public void run() {
							try {
								// Re-reads the stored id and google_error once per second; the
								// wait ends only when an id is stored or setError is called with a
								// non-null value.
								while (!lReady.get()) {
									sleep(1000);
									C2DMData lData = PushNotificationProvider.this.getData(pContext);
									System.err.println("-------------------------------");
									System.err.println("lData.getRegistrationId() = "+ lData.getRegistrationId());
									System.err.println("google_error = "+ google_error);
									lAvailable.set(lData.getRegistrationId().length() > 0);
									lReady.set(google_error != null|| lAvailable.get());
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					lThread.start();

					// Spins until the polling thread marks the state ready.
					while (!lReady.get()) {
					}

					// Always reports success; the actual outcome is carried by lAvailable.
					return ERROR_NONE;
				}

				@Override
				protected void handleResult() {
					// A stored id runs pAvailableRun, an error runs pNotAvailableRun, and a null
					// callback is only logged.
					if (lAvailable.get()) {
						if (pAvailableRun != null) {
							pAvailableRun.run();
						} else {
							Log.w(PushNotificationProvider.TAG,"Available run null!");
						}
					} else {
						if (pNotAvailableRun != null) {
							pNotAvailableRun.run();
						} else {
							Log.w(PushNotificationProvider.TAG,"Not available run null!");
						}
					}
				}
			};
			task.launch();
		} else {
			if (pNotAvailableRun != null) {
				pNotAvailableRun.run();
			} else {
				Log.w(TAG,"Not available run null !");
			}
		}
	}

	/** return the C2DMData structure storing the phone's data */
	public C2DMData getData(Context context) {
		// Looks up the memory service on every call, so each read returns the currently stored
		// data.
		C2DMMemory lMemory = MemoryProvider.getInstance().getService(	context, C2DMMemory.class);	
		return lMemory.getData();
	}

	/** return last registration errror */
	public String getError() {
		return google_error;
	}

	/** return true if the push notification feature is available on the device */
	public boolean isAvailable(Context pContext) {
		return Utils.isFroyoAvailable() && pContext.getString(R.string.c2dm_sender).length() > 0;
	}

	/** notify registration */
	public void notifyRegistrationOk() {
		// Calls every listener registered at the time of the call.
		for (RegistrationListener lListener : listeners) {
			lListener.handleRegistrationDone();
		}
	}

	/** remove a listener of the registration phone process */
	public void removeListener(RegistrationListener pListener) {
		listeners.remove(pListener);
	}

	/** set the error of the registration phone */
	public void setError(Context pContext, String error) {
		// A null error clears the state without notifying anyone.
		google_error = error;
		if (google_error != null) {
			displayError( pContext );

			// Any error other than the marker is reported as a failure, with the raw code passed
			// to each listener.
			if (!google_error.equals(PHONE_REGISTRATION_ERROR)) {
				for (RegistrationListener lListener : listeners) {
					lListener.handleRegistrationFailed(error);
				}
			} else {
				for (RegistrationListener lListener : listeners) {
					lListener.handleRegistrationUnavailable();
				}
			}
		}
	}

}
