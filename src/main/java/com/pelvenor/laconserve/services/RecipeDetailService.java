/*
 * Connects RecipeDetailParam to RecipeDetailResult through the REST base class. The endpoint URL
 * is read from the services_recipe_detail string resource with the given Context.
 */
package com.pelvenor.laconserve.services;

import android.content.Context;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.model.services.RecipeDetailParam;
import com.pelvenor.laconserve.model.services.RecipeDetailResult;

public class RecipeDetailService extends AbstractLCService<RecipeDetailParam, RecipeDetailResult> {

	@Override
	protected Class<RecipeDetailResult> getResultsClass() {
		return RecipeDetailResult.class;
	}

	@Override
	protected String getServiceUrl(Context aContext) {
		return aContext.getString(R.string.services_recipe_detail);
	}

}
