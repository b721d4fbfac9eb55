/*
 * Connects RecipiesParam to RecipiesResult through the REST base class. The endpoint URL is read
 * from the services_recipies string resource with the supplied Context.
 */
package com.pelvenor.laconserve.services;

import android.content.Context;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.laconserve.model.services.RecipiesResult;

public class RecipiesService extends AbstractLCService<RecipiesParam, RecipiesResult> {

	@Override
	protected Class<RecipiesResult> getResultsClass() {
		return RecipiesResult.class;
	}

	@Override
	protected String getServiceUrl(Context aContext) {
		return aContext.getString(R.string.services_recipies);
	}

}
