/*
 * Registers the device for push: executeNetworkRequest sends the stored registration id with an
 * empty custom data map, and handleResult saves the returned device id into C2DMMemory, then tells
 * PushNotificationProvider. The two share the result field, so handleResult only acts when the
 * request stored a non-null reply.
 */
package com.pelvenor.sdk.notifications.tasks;

import android.content.Context;

import com.pelvenor.sdk.AbstractApplication;
import com.pelvenor.sdk.async.AbstractNetworkTask;
import com.pelvenor.sdk.async.ProgressDialogLoadingHandler;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.notifications.PushNotificationProvider;
import com.pelvenor.sdk.notifications.memory.C2DMMemory;
import com.pelvenor.sdk.notifications.model.C2DMData;
import com.pelvenor.sdk.notifications.model.MPNSManagerParam;
import com.pelvenor.sdk.notifications.model.MPNSManagerResult;

import java.util.HashMap;
import java.util.Map;

public class RegisterPhoneToC2DMTask extends AbstractNetworkTask {
	/**
	 * Reply of the bind call; it stays null if the call threw, which makes handleResult do
	 * nothing.
	 */
	private MPNSManagerResult result;
	 
	public RegisterPhoneToC2DMTask(Context pContext) {
		super(pContext, new ProgressDialogLoadingHandler());
	}

	@Override
	protected int executeNetworkRequest() throws Exception {
		C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
		MPNSManagerParam lMPNSParam = new MPNSManagerParam();
		lMPNSParam.setToken(lData.getRegistrationId());
		Map<String, String> customDataMap = new HashMap<String, String>();
 
		result = AbstractApplication.bindDeviceWithCustomData(context, lMPNSParam, customDataMap);
		return ERROR_NONE;
	}

	@Override
	public void handleNoNetworkConnection(Context pContext) {
		// Nothing to do for the task
	}

	@Override
	protected void handleResult() {
		if (result != null) {
			C2DMData lData = MemoryProvider.getInstance().getService(context, C2DMMemory.class).getData();
			// The stored data is read, given the device id and written back with setData;
			// registration success is signalled only after that.
			lData.setDeviceId(result.getData().getDevice_id());
			MemoryProvider.getInstance().getService(context, C2DMMemory.class).setData(context, lData);
			PushNotificationProvider.getInstance().notifyRegistrationOk();
		}
	}


}
