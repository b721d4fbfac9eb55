/*
 * Holds the push registration state: the registration id, the app version code it was registered
 * under, and a device id.
 */
package com.pelvenor.sdk.notifications.model;

import android.os.Parcelable;

import com.pelvenor.sdk.model.AbstractData;

public class C2DMData extends AbstractData{
	
	/**
	 * Creator built by AbstractData from this class object; Android reads a static CREATOR field
	 * when it rebuilds the object from a Parcel.
	 */
	public static  Parcelable.Creator<C2DMData> CREATOR = AbstractData.buildCreator(C2DMData.class);
	
	private String registrationId;
	/** Register App Version-Code. To mind App Update */
	private int registeredVersion;
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public String getRegistrationId() {
		return registrationId;
	}
	
	public int getRegisteredVersion() {
		return registeredVersion;
	}

	public void setDeviceId(String devideId) {
		this.deviceId = devideId;
	}
	
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public void setRegisteredVersion(int registeredVersion) {
		this.registeredVersion = registeredVersion;
	}
}
