/*
 * Posts a caller-built RecipiesParam to the recipes service and passes the reply to a subclass.
 * The reply is held in result until handleResult forwards it.
 */
package com.pelvenor.laconserve.tasks;

import android.content.Context;

import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.laconserve.services.RecipiesService;
import com.pelvenor.laconserve.utils.NetworkTask;
import com.pelvenor.sdk.services.ServiceProvider;

public abstract class LoadResultsTask extends NetworkTask {

	/**
	 * The param is kept by reference, so changes the caller makes before the request runs are sent
	 * too.
	 */
	private RecipiesParam param;
	private RecipiesResult result;
	
	public LoadResultsTask(Context pContext, RecipiesParam pParam) {
		super(pContext);
		param = pParam;
	}

	@Override
	protected int executeNetworkRequest() throws Exception {
		result = ServiceProvider.getInstance().getService(context, RecipiesService.class).executePostRequest(context, param);
		return ERROR_NONE;
	}

	@Override
	protected void handleResult() {
		handleResult(result);
	}

	protected abstract void handleResult(RecipiesResult pResult);
	
}
