/*
 * Receives C2DM broadcasts and dispatches on the intent action: registration intents go to
 * handleRegistration, message intents go to handleMessage, and any other action is ignored. A
 * successful registration stores the new id and the current app version code in C2DMMemory, then
 * launches the phone-registration task from PushNotificationProvider. A message without an a4sid
 * extra becomes a status-bar notification, and tapping it opens the activity class named in a
 * string resource.
 */
package com.pelvenor.sdk.notifications.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.notifications.PushNotificationProvider;
import com.pelvenor.sdk.notifications.memory.C2DMMemory;
import com.pelvenor.sdk.notifications.model.C2DMData;

import java.util.Random;

public class C2DMReceiver extends BroadcastReceiver {
	private final static String TAG = C2DMReceiver.class.getName();
	/**
	 * Binary-digit string of one random long, computed once when the class loads.
	 */
	private static final String TOKEN = Long.toBinaryString(new Random().nextLong());

	public C2DMReceiver() {
	}

	/**
	 * Handle incoming message.
	 * 
	 * @param context
	 * @param intent
	 */
	public void handleMessage(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		// Only intents with no extras, or with no a4sid extra, are shown here; an intent carrying
		// a4sid passes through without a notification.
		if(extras == null || extras.get("a4sid") == null){
			String lData = intent.getStringExtra("message");
			Log.d(TAG, "Handles: " + lData);
			String lTitle = context.getString(R.string.c2dm_notification_title);
			String lNotifMessage = lData;
			
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Looks up the app's own ic_launcher drawable by name; getIdentifier returns 0 when no
			// such drawable exists, and then nothing is posted.
			int iconResourceId = context.getResources().getIdentifier("ic_launcher", "drawable",
					context.getPackageName());
			if(iconResourceId > 0){
				try {
					// The target activity is named in a string resource; if that class cannot be
					// loaded, the stack trace is printed and no notification is posted.
					Class<?> lClass = Class.forName(context.getString(R.string.c2dm_notification_intent_class));
					Intent notifIntent = new Intent(context,lClass);
				
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);

					Notification notification = new Notification.Builder(context)
							.setSmallIcon(iconResourceId)
							.setContentTitle(lTitle)
							.setContentText(lNotifMessage)
							.setContentIntent(contentIntent)
							.build();
					// Hide the notification after its selected
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					// The fixed id 1 makes each new message replace the previous notification
					// rather than add a second one.
					notificationManager.notify(1, notification);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** Dispatch registration and message intents received from C2DM. */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onC2DMReceive");

		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(context, intent);
		}
	}

	/**
	 * Store the C2DM registration id and register the phone.
	 * 
	 * @param context
	 * @param pRegistrationId
	 */
	public void sendRegistration(Context context, String pRegistrationId) {
		// Read-modify-write on the stored record; the updated record is saved before the
		// registration task is launched.
		C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
		lData.setRegistrationId(pRegistrationId);
		lData.setRegisteredVersion(getAppVersion(context));
		MemoryProvider.getInstance().getService(context, C2DMMemory.class).setData(context, lData);
		 
		PushNotificationProvider.getInstance().buildRegisterPhoneToC2DMTask(context).launch();
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup of the app's own package is not expected to fail, so the checked exception
			// is rethrown unchecked.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registration = intent.getStringExtra("registration_id");
		Log.d(TAG, "received registration id: " + registration);
		String error = intent.getStringExtra("error");

		// Checks run in order: an error wins over an unregistered flag, which wins over a
		// registration id; an intent that has none of these does nothing.
		if(error != null) {
			Log.d(TAG, "registration failed: " + error);
			PushNotificationProvider.getInstance().setError(context, error);
			 
		} else if(intent.getStringExtra("unregistered") != null) {
			Log.d(TAG, "Unregistred");
		} else if (registration != null) {
			
			Log.d(TAG, "registration done / send mpns request");
			sendRegistration(context, registration);
			
		}
	}
	 
}
