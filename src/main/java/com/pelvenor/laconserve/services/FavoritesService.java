/*
 * Connects FavoritesParam to FavoritesResult through the REST base class. The endpoint URL comes
 * from the services_favorites string resource, read with the caller's Context.
 */
package com.pelvenor.laconserve.services;

import android.content.Context;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.model.services.FavoritesParam;
import com.pelvenor.laconserve.model.services.FavoritesResult;

public class FavoritesService extends AbstractLCService<FavoritesParam, FavoritesResult> {

	@Override
	protected Class<FavoritesResult> getResultsClass() {
		return FavoritesResult.class;
	}

	@Override
	protected String getServiceUrl(Context aContext) {
		return aContext.getString(R.string.services_favorites);
	}

}
