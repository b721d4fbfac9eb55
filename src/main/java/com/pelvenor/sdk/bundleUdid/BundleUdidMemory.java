/*
 * Supplies the preferences name and the data class that the AbstractMemory base uses to store
 * BundleUdidData.
 */
package com.pelvenor.sdk.bundleUdid;

import com.pelvenor.sdk.memory.AbstractMemory;

public class BundleUdidMemory extends AbstractMemory<BundleUdidData> {
	
	@Override
	protected String getPrefsName() {
		return "bundleUdidData";
	}

	@Override
	protected Class<BundleUdidData> getDataClass() {
		return BundleUdidData.class;
	}
}
