/*
 * Loads the detail of a single recipe by id and hands the reply to a subclass.
 * executeNetworkRequest builds the param from the stored id and saves the reply, and handleResult
 * later forwards it to the abstract overload.
 */
package com.pelvenor.laconserve.tasks;

import android.content.Context;

import com.pelvenor.laconserve.model.services.RecipeDetailParam;
import com.pelvenor.laconserve.model.services.RecipeDetailResult;
import com.pelvenor.laconserve.services.RecipeDetailService;
import com.pelvenor.laconserve.utils.NetworkTask;
import com.pelvenor.sdk.services.ServiceProvider;

public abstract class LoadSheetTask extends NetworkTask {

	private int id;
	private RecipeDetailResult result;
	
	public LoadSheetTask(Context pContext, int pId) {
		super(pContext);
		id = pId;
	}

	@Override
	protected int executeNetworkRequest() throws Exception {
		RecipeDetailParam lParam = new RecipeDetailParam();
		lParam.setId(id);
		result = ServiceProvider.getInstance().getService(context, RecipeDetailService.class).executePostRequest(context, lParam);
		return ERROR_NONE;
	}

	@Override
	protected void handleResult() {
		handleResult(result);
	}

	/**
	 * Receives null if handleResult runs before executeNetworkRequest has set the field.
	 */
	protected abstract void handleResult(RecipeDetailResult pResult);
	
}
