/*
 * Tells the generic AbstractMemory to store FavoriteData values under the preferences name
 * "favorites".
 */
package com.pelvenor.laconserve.memories;

import com.pelvenor.laconserve.model.memories.FavoriteData;
import com.pelvenor.sdk.memory.AbstractMemory;

public class FavoriteMemory extends AbstractMemory<FavoriteData> {

	@Override
	protected Class<FavoriteData> getDataClass() {
		return FavoriteData.class;
	}

	@Override
	protected String getPrefsName() {
		return "favorites";
	}

}
