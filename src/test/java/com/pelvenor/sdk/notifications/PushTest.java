/*
 * Checks push registration by sending the C2DM broadcasts the manifest's receiver listens for, and
 * checks the analytics lines the app logs. The registration test reads what the receiver saved in
 * the c2dm preferences, then links an account and looks for the token and device id in the REST
 * service log. The other tests expect an alert for a registration error, a notification that opens
 * the splash screen for a message, and start, event and stop lines for a screen's life.
 */
package com.pelvenor.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.SplashActivity;
import com.pelvenor.laconserve.activities.phone.CreditsActivity;
import com.pelvenor.sdk.notifications.tasks.LinkAccountToC2DMTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * C2DM registration, errors and messages through the manifest's receiver; analytics reports.
 */
public class PushTest extends AppTestCase {

	/**
	 * Prefix shared by the REGISTER, REGISTRATION and RECEIVE actions used below.
	 */
	private static final String C2DM = "com.google.android.c2dm.intent.";

	private final Application mApp = RuntimeEnvironment.getApplication();

	private JSONObject stored() throws Exception {
		// The receiver keeps its state as JSON under "data" in the private "c2dm" preferences.
		// "{}" stands in when nothing is saved yet, and getString on a missing key then throws.
		return new JSONObject(mApp.getSharedPreferences("c2dm", Context.MODE_PRIVATE).getString("data", "{}"));
	}

	/** Concatenated messages logged under the tag. */
	private static String logs(String pTag) {
		StringBuilder lText = new StringBuilder();
		// Each message ends with a newline, so a contains check cannot match text that spans the
		// end of one message and the start of the next.
		for (ShadowLog.LogItem lItem : ShadowLog.getLogsForTag(pTag)) {
			lText.append(lItem.msg).append('\n');
		}
		return lText.toString();
	}

	@Test
	public void registration() throws Exception {
		// Before any broadcast is sent, the app has already started the REGISTER service, passing
		// the sender from resources.
		Intent lAsk = shadowOf(mApp).getNextStartedService();
		assertEquals(C2DM + "REGISTER", lAsk.getAction());
		assertEquals(mApp.getString(R.string.c2dm_sender), lAsk.getStringExtra("sender"));

		// The token is made unique with nanoTime, so the checks below can only match the value
		// just broadcast.
		String lToken = "tok-" + System.nanoTime();
		mApp.sendBroadcast(new Intent(C2DM + "REGISTRATION").putExtra("registration_id", lToken));
		// Waits until a non-empty device id is stored before reading it together with the
		// registration id.
		waitUntil(() -> stored().getString("deviceId").length() > 0);
		assertEquals(lToken, stored().getString("registrationId"));
		String lDevice = stored().getString("deviceId");

		// Clears the log so the checks below only see the link request.
		ShadowLog.clear();
		String lRest = "com.pelvenor.sdk.services.AbstractRESTService";
		new LinkAccountToC2DMTask(mApp, "jean@example.fr").launch();
		// The "Result:" line marks a finished request. The same log text must show the email as
		// custom data, the stored token and the stored device id.
		waitUntil(() -> logs(lRest).contains("Result:"));
		assertTrue(logs(lRest).contains("customdata={\"email\":\"jean@example.fr\"}"));
		assertTrue(logs(lRest).contains("token=" + lToken));
		assertTrue(logs(lRest).contains("\"device_id\":\"" + lDevice + "\""));
	}

	@Test
	public void errorAndMessage() throws Exception {
		Activity lActivity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		// An error extra instead of registration_id makes the receiver show an alert whose text is
		// the resource matching ACCOUNT_MISSING.
		lActivity.sendBroadcast(new Intent(C2DM + "REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(mApp.getString(R.string.c2dm_error_account_missing),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		mApp.sendBroadcast(new Intent(C2DM + "RECEIVE").putExtra("message", "Nouvelle recette"));
		waitUntil(() -> true);
		Notification lNotification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		// The message text becomes the content text of the notification posted under id 1.
		assertEquals("Nouvelle recette", shadowOf(lNotification).getContentText());
		assertEquals(SplashActivity.class.getName(),
				shadowOf(lNotification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void analytics() throws Exception {
		// setup brings the screen to resumed, which logs the activity start. pause and stop below
		// log its stop.
		ActivityController<CreditsActivity> lController = Robolectric.buildActivity(CreditsActivity.class).setup();
		// Clicking the image sends an event whose category and action appear in the logged hit as
		// ec and ea parameters.
		lController.get().findViewById(R.id.credits_img_pelvenor).performClick();
		lController.pause().stop();
		String lLogs = logs("GoogleAnalytics");
		String lName = CreditsActivity.class.getName();
		assertTrue(lLogs.contains("activity start: " + lName));
		assertTrue(lLogs.contains("&ec=pelvenor-contact"));
		assertTrue(lLogs.contains("&ea=web"));
		assertTrue(lLogs.contains("activity stop: " + lName));
	}
}
