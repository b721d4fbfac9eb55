package com.pelvenor.sdk.async;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelvenor.sdk.activity.IActivity;
import com.pelvenor.sdk.utils.Utils;

/*
 * This is a network task which will attempt to execute its code as soon as the network is available. 
 */
public abstract class AbstractDifferedNetworkTask extends AbstractNetworkTask {

	private BroadcastReceiver networkStateReceiver;

	public AbstractDifferedNetworkTask(Context pContext, AbstractLoadingHandler pLoadingHandler) {
		super(pContext, pLoadingHandler);
	}

	/*
	 * This will start executing the task as soon as Internet access becomes available.
	 */
	@Override
	public void launch() {
		// When the network is up, this behaves like a plain task.
		if (Utils.isNetworkAvailable(context)) super.launch();
		else {
			// Network is not available. We will create a BroadcastReceiver that will detect when the network becomes available, then will execute the task.
			networkStateReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	            	// Connectivity changes that still leave no network are ignored, and the
	            	// receiver stays registered.
	            	if (Utils.isNetworkAvailable(context)) {
	            		// Cleared before relaunching so that a later destroy cancels the running
	            		// task instead of unregistering this receiver again.
	            		networkStateReceiver = null;
	            		launch();
	            		// Unregister this receiver
	            		context.unregisterReceiver(this);
	            	}
	            }
	        };
	        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	        context.registerReceiver(networkStateReceiver, filter);
	        // The activity's end releases the receiver, as it cancels a launched task
	        if (IActivity.class.isInstance(context)) ((IActivity)context).addListener(this);
		}
	}
	
	@Override
	public void handleDestroy(Activity pActivity) {
		// A task still waiting for the network has not started: nothing to cancel
		if (networkStateReceiver != null) context.unregisterReceiver(networkStateReceiver);
		else super.handleDestroy(pActivity);
	}
	
}
