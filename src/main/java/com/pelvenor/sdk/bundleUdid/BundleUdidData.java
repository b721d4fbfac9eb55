/*
 * Holds one UDID string and exposes a Parcelable.Creator built by the inherited buildCreator
 * helper.
 */
package com.pelvenor.sdk.bundleUdid;

import android.os.Parcelable;

import com.pelvenor.sdk.model.AbstractData;

public class BundleUdidData extends AbstractData {
	
	private String udid;
	
	public void setUdid(String pUdid) {
		udid = pUdid;
	}
	
	public String getUdid() {
		return udid;
	}

	public static Parcelable.Creator<BundleUdidData> CREATOR = buildCreator(BundleUdidData.class);
	
}
