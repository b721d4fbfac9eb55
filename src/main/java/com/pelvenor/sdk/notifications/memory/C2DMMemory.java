/*
 * Supplies the base memory class with C2DMData as its data type and "c2dm" as its preferences
 * name.
 */
package com.pelvenor.sdk.notifications.memory;

import com.pelvenor.sdk.memory.AbstractMemory;
import com.pelvenor.sdk.notifications.model.C2DMData;

public class C2DMMemory extends AbstractMemory<C2DMData> {

	@Override
	protected Class<C2DMData> getDataClass() {
		return C2DMData.class;
	}

	@Override
	protected String getPrefsName() {
		return "c2dm";
	}
}
