// Stand-in for Google Play services' GoogleCloudMessaging (not served): registration makes a local id, no network.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Registration to cloud messaging.
 */
public class GoogleCloudMessaging {

	/** Shared instance. */
	private static GoogleCloudMessaging sInstance;

	/**
	 * @param pContext context
	 * @return the shared instance
	 */
	public static synchronized GoogleCloudMessaging getInstance(Context pContext) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}

	/**
	 * @param pSenderIds sender ids
	 * @return a new opaque registration id
	 * @throws IOException never here
	 */
	public String register(String... pSenderIds) throws IOException {
		return "gcm-" + UUID.randomUUID().toString();
	}
}
