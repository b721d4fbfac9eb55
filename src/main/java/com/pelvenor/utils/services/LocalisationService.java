/*
 * Connects the REST base class to the localisation endpoint, which takes a LocalisationParam and
 * answers with a LocalisationResult. The URL comes from the service_localisation string resource
 * through the given Context.
 */
package com.pelvenor.utils.services;

import android.content.Context;

import com.pelvenor.sdk.services.AbstractRESTService;
import com.pelvenor.utils.R;
import com.pelvenor.utils.model.localisation.LocalisationParam;
import com.pelvenor.utils.model.localisation.LocalisationResult;

public class LocalisationService extends AbstractRESTService<LocalisationParam, LocalisationResult> {
	
	@Override
	protected String getServiceUrl(Context pContext) {
		return pContext.getString(R.string.service_localisation);
	}

	@Override
	protected Class<LocalisationResult> getResultsClass() {
		// The base service is given this class as the type of its results.
		return LocalisationResult.class;
	}

}
