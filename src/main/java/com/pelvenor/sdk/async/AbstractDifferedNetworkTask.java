package com.pelvenor.sdk.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelvenor.sdk.utils.Utils;

/*
 * This is a network task which will attempt to execute its code as soon as the network is available. 
 */
public abstract class AbstractDifferedNetworkTask extends AbstractNetworkTask {

	public AbstractDifferedNetworkTask(Context pContext, AbstractLoadingHandler pLoadingHandler) {
		super(pContext, pLoadingHandler);
	}

	/*
	 * This will start executing the task as soon as Internet access becomes available.
	 */
	@Override
	public void launch() {
		if (Utils.isNetworkAvailable(context)) super.launch();
		else {
			// Network is not available. We will create a BroadcastReceiver that will detect when the network becomes available, then will execute the task.
			BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	            	if (Utils.isNetworkAvailable(context)) {
	            		launch();
	            		// Unregister this receiver
	            		context.unregisterReceiver(this);
	            	}
	            }
	        };
	        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	        context.registerReceiver(networkStateReceiver, filter);
		}
	}
	
}
