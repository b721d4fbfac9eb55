/*
 * Fetches news with an empty request body and passes the reply to a subclass.
 * executeNetworkRequest stores the reply in result, and handleResult forwards it to the abstract
 * overload.
 */
package com.pelvenor.laconserve.tasks;

import android.content.Context;

import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.services.NewsService;
import com.pelvenor.laconserve.utils.NetworkTask;
import com.pelvenor.sdk.model.EmptyData;
import com.pelvenor.sdk.services.ServiceProvider;

public abstract class LoadNewsTask extends NetworkTask {

	private NewsResult result;
	
	public LoadNewsTask(Context pContext) {
		super(pContext);
	}

	@Override
	protected int executeNetworkRequest() throws Exception {
		// The news request takes no parameters, so an EmptyData is posted.
		result = ServiceProvider.getInstance().getService(context, NewsService.class).executePostRequest(context, new EmptyData());
		return ERROR_NONE;
	}

	@Override
	protected void handleResult() {
		handleResult(result);
	}

	protected abstract void handleResult(NewsResult pResult);
	
}
