/*
 * Links the stored push registration to an account: the registration id goes out as token with an
 * "email" custom field through AbstractApplication.bindDeviceWithCustomData, and the reply is not
 * kept.
 */
package com.pelvenor.sdk.notifications.tasks;

import android.content.Context;
import android.util.Log;

import com.pelvenor.sdk.AbstractApplication;
import com.pelvenor.sdk.async.AbstractNetworkTask;
import com.pelvenor.sdk.async.ProgressDialogLoadingHandler;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.notifications.memory.C2DMMemory;
import com.pelvenor.sdk.notifications.model.C2DMData;
import com.pelvenor.sdk.notifications.model.MPNSManagerParam;

import java.util.HashMap;
import java.util.Map;

public class LinkAccountToC2DMTask extends AbstractNetworkTask {

	/**
	 * Account string sent as the custom "email" value.
	 */
	private final String account;
	public LinkAccountToC2DMTask(Context pContext, String pAccount) {
		super(pContext, new ProgressDialogLoadingHandler());
		this.account = pAccount;
	}

	@Override
	protected int executeNetworkRequest() throws Exception {
		// lData is dereferenced with no null check, so a registration id must already be stored in
		// C2DMMemory when this runs.
		C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
		Log.e("LinkAccountToC2DMTask","LinkAccountToC2DMTask");
		MPNSManagerParam lMPNSParam = new MPNSManagerParam();
		lMPNSParam.setToken(lData.getRegistrationId());
		
		Map<String, String> customDataMap = new HashMap<String, String>();
		customDataMap.put("email", account);
		
		AbstractApplication.bindDeviceWithCustomData(context, lMPNSParam, customDataMap);
		// Returns success whenever the bind call returns; any exception from it leaves this method
		// uncaught.
		return ERROR_NONE;
	}

	@Override
	public void handleNoNetworkConnection(Context pContext) {
		// Nothing to do for the task
	}

	@Override
	protected void handleResult() {
		C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
	}

}
