/*
 * REST client that posts an MPNSManagerParam and reads back an MPNSManagerResult, with the target
 * URL supplied on each call. The timeout comes from an integer resource, and post responses are
 * not cached.
 */
package com.pelvenor.sdk.notifications.services;

import android.content.Context;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.notifications.model.MPNSManagerParam;
import com.pelvenor.sdk.notifications.model.MPNSManagerResult;
import com.pelvenor.sdk.services.AbstractRESTService;

public class MPNSManagerService extends AbstractRESTService<MPNSManagerParam, MPNSManagerResult> {

	private String url;

	public MPNSManagerResult executePostRequest(String pUrl, Context pContext,
			MPNSManagerParam pParams) throws Exception {
		// The URL is kept in a field because the base class asks for it through getServiceUrl
		// during the post, so it must be set first; concurrent calls on one instance share this
		// field.
		this.url = pUrl;
		
		return super.executePostRequest(pContext, pParams);
	}

	@Override
	protected double getMaxRequestWaitingTime(Context pContext) {
		// The integer resource is widened to double to match the base class signature.
		return pContext.getResources().getInteger(R.integer.c2dm_mpns_timeout);
	}

	@Override
	protected Class<MPNSManagerResult> getResultsClass() {
		return MPNSManagerResult.class;
	}

	@Override
	protected String getServiceUrl(Context pContext) {
		return url;
	}

	@Override
	protected boolean isPostRequestsCached() {
		return false;
	}


}
