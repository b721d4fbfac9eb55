/*
 * Base for location tasks that sends failures to ErrorActivity: a missing location opens it with
 * ERROR_NO_LOCATION, and a disabled provider opens it with ERROR_NO_PROVIDER.
 */
package com.pelvenor.laconserve.utils;

import android.content.Context;

import com.pelvenor.laconserve.activities.ErrorActivity;
import com.pelvenor.sdk.async.ProgressDialogLoadingHandler;
import com.pelvenor.sdk.location.AbstractLocationTask;

public abstract class LocationTask extends AbstractLocationTask {

	public LocationTask(Context context) {
		super(context, new ProgressDialogLoadingHandler());
	}

	@Override
	public void handleNoLocationFound(Context pContext) {
		pContext.startActivity(ErrorActivity.displayActivity(pContext, ErrorActivity.ERROR_NO_LOCATION));
	}

	@Override
	public void handleNoProviderOn(Context pContext) {
		pContext.startActivity(ErrorActivity.displayActivity(pContext, ErrorActivity.ERROR_NO_PROVIDER));
	}

	@Override
	protected boolean displayLoading() {
		return false;
	}
	
}
