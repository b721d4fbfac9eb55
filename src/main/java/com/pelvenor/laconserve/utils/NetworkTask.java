/*
 * Base for the app's network tasks: it supplies a ProgressDialogLoadingHandler to the superclass
 * and, when there is no network connection, starts ErrorActivity with ERROR_NO_CONNECTION using
 * the given context.
 */
package com.pelvenor.laconserve.utils;

import android.content.Context;

import com.pelvenor.laconserve.activities.ErrorActivity;
import com.pelvenor.sdk.async.AbstractNetworkTask;
import com.pelvenor.sdk.async.ProgressDialogLoadingHandler;

public abstract class NetworkTask extends AbstractNetworkTask {

	public NetworkTask(Context context) {
		super(context, new ProgressDialogLoadingHandler());
	}

	@Override
	public void handleNoNetworkConnection(Context pContext) {
		pContext.startActivity(ErrorActivity.displayActivity(pContext, ErrorActivity.ERROR_NO_CONNECTION));
	}
	
}
