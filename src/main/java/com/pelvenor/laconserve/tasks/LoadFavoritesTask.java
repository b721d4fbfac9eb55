/*
 * Sends a favorites request for one type, carrying the ids held in the favorites memory, and hands
 * the service's reply to a subclass. executeNetworkRequest fills the result field, and
 * handleResult later passes it to the abstract overload, so that overload gets null unless the
 * request ran first.
 */
package com.pelvenor.laconserve.tasks;

import android.content.Context;

import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.model.memories.FavoriteData;
import com.pelvenor.laconserve.model.services.FavoritesParam;
import com.pelvenor.laconserve.model.services.FavoritesResult;
import com.pelvenor.laconserve.services.FavoritesService;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.laconserve.utils.NetworkTask;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.services.ServiceProvider;

public abstract class LoadFavoritesTask extends NetworkTask {

	private int type;
	private FavoritesResult result;
	
	public LoadFavoritesTask(Context pContext, int pType) {
		super(pContext);
		type = pType;
	}

	@Override
	protected int executeNetworkRequest() throws Exception {
		FavoritesParam lParam = new FavoritesParam();
		lParam.setType(type);
		FavoriteMemory lMemory = MemoryProvider.getInstance().getService(context, FavoriteMemory.class);
		FavoriteData lData = lMemory.getData();
		// The stored favorite ids are converted by LaConserveUtils.buildStringIdList before they
		// are set on the request.
		lParam.setIds(LaConserveUtils.buildStringIdList(lData.getIds()));
		result = ServiceProvider.getInstance().getService(context, FavoritesService.class).executePostRequest(context, lParam);
		return ERROR_NONE;
	}

	@Override
	protected void handleResult() {
		handleResult(result);
	}

	protected abstract void handleResult(FavoritesResult pResult);
	
}
