/*
 * Base application that runs a fixed startup sequence when the process starts. It loads the shared
 * fonts, makes sure a persisted random device identifier exists, turns on crash reporting when a
 * boolean resource allows it, and then either asks for push registration or launches the push
 * provider's register task. It also offers a static helper that packs a string map into JSON and
 * posts it through the service layer. A synchronized cache hands out analytics trackers keyed by
 * enum value. Subclasses can override the setup method to change or extend the startup order.
 */
package com.pelvenor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelvenor.sdk.bundleUdid.BundleUdidData;
import com.pelvenor.sdk.bundleUdid.BundleUdidMemory;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.notifications.PushNotificationProvider;
import com.pelvenor.sdk.notifications.model.C2DMData;
import com.pelvenor.sdk.notifications.model.MPNSManagerParam;
import com.pelvenor.sdk.notifications.model.MPNSManagerResult;
import com.pelvenor.sdk.notifications.services.MPNSManagerService;
import com.pelvenor.sdk.services.ServiceProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.acra.ACRA;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Trackers cached per name; a null tracker is stored too, so containsKey stays true and a name
	 * that got no tracker is not built again.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();

		intitializeApplication();
	}

	protected void intitializeApplication() {
		// Creates the font singleton early, so the typefaces are read from assets once, before any
		// activity applies them.
		FontProvider.getInstance(this);
		
		manageBundleUdid();

		manageAcra();

		manageC2DM();
	}

	private void manageAcra() {
		if (getResources().getBoolean(R.bool.crash_enable)) {
			ACRA.init(this);	
		}
	}

	/**
	 * get C2DM ID
	 */
	public void manageC2DM() {
		if (PushNotificationProvider.getInstance().isAvailable(this)) {

			C2DMData lC2DMData = PushNotificationProvider.getInstance().getData(this);
			String registrationId = lC2DMData.getRegistrationId();

			int registeredVersion = lC2DMData.getRegisteredVersion();
			int currentVersion = getAppVersion(getApplicationContext());

			// Registration is asked for again when no ID is stored or when the version code saved
			// with the ID differs from the running one. For example, stored 3 against current 4
			// re-registers; otherwise the register task is launched with the existing data.
			if (registrationId.length() == 0 || registeredVersion != currentVersion) {
				PushNotificationProvider.getInstance().askRegistration(getApplicationContext());
			} else {
				PushNotificationProvider.getInstance().buildRegisterPhoneToC2DMTask(this).launch();
			}
		}
	}

	/**
	 * generate new udid for bundle use
	 */
	public void manageBundleUdid() {

		BundleUdidMemory  lBundleUdidMemory = MemoryProvider.getInstance().getService(this.getApplicationContext(), BundleUdidMemory.class);

		BundleUdidData lBundleUdidData = lBundleUdidMemory.getData();
		// A null or empty identifier counts as absent; once one is generated and committed, later
		// launches find it and keep it.
		if (lBundleUdidData.getUdid() == null || lBundleUdidData.getUdid().length() == 0) {

			lBundleUdidData.setUdid(UUID.randomUUID().toString());
			lBundleUdidMemory.commit(this.getApplicationContext());	
		}
	}

	/**
	 * Reads this package's versionCode; a lookup failure becomes an unchecked exception, so
	 * startup fails instead of comparing against a wrong version.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * bind device with custom data using pelvenor API MPNS manager API
	 * @param pContext
	 * @param pMPNSManagerParam
	 * @param pCustomDataMap
	 */
	public static MPNSManagerResult bindDeviceWithCustomData(Context pContext, MPNSManagerParam pMPNSManagerParam, Map<String, String> pCustomDataMap) {

		// build custom data json object
		JSONObject lCustomData = new JSONObject();

		for (Map.Entry<String, String> entry : pCustomDataMap.entrySet()) {
			try {

				// An entry whose put throws JSONException is logged and skipped, and the remaining
				// entries are still added.
				lCustomData.put(entry.getKey(), entry.getValue());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Writes the JSON text onto the caller's param object, so that object is changed by this
		// call.
		pMPNSManagerParam.setCustomdata(lCustomData.toString());
		
		// execute query
		MPNSManagerResult lResult = null;
		// Any failure of the request is logged and leaves the result null, so callers must handle
		// a null return.
		try {
			lResult = ServiceProvider.getInstance().getService(pContext, MPNSManagerService.class).executePostRequest(pContext.getString(R.string.service_mpns_manager), pContext, pMPNSManagerParam);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lResult;
	}

	/**
	 * get google analytics tracker
	 * @param trackerId
	 * @return
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {

		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics lAnalytics = GoogleAnalytics.getInstance(this);

			int ga_config_resource_id = getDefaultAppTrackerAnalyticsResourceId();
			Tracker lTracker = null;

			// Only APP_TRACKER gets a tracker, and only when an XML resource named ga_config
			// exists, since getIdentifier returns 0 when no such resource is found.
			if ((trackerId == TrackerName.APP_TRACKER) && (ga_config_resource_id > 0)) {
				lTracker = lAnalytics.newTracker(ga_config_resource_id);
			} else {
				lTracker = null;
			}

			mTrackers.put(trackerId, lTracker);
		}
		return mTrackers.get(trackerId);
	}

	public int getDefaultAppTrackerAnalyticsResourceId() {
		return getResources().getIdentifier("ga_config", "xml", getPackageName());
	}
}
