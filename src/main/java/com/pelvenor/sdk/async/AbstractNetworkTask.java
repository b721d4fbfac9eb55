package com.pelvenor.sdk.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.utils.Utils;

/**
 * This networking-aware task will check if network is available at the 
 * moment the task is supposed to run, and will deal with exceptions raised by the request. It also will
 * make sure the no-connection notice is only shown once by handling locks.
 * 
 * You still need to implement the network code yourself, however.
 *
 */
public abstract class AbstractNetworkTask extends AbstractTask {
	
	protected static boolean locked = false;
	protected Exception requestException;
	
	public AbstractNetworkTask(Context pContext, AbstractLoadingHandler pLoadingHandler) {
		super(pContext, pLoadingHandler);
	}
	
	protected abstract int executeNetworkRequest() throws Exception;
	
	/**
	 * Override this if you want this task to open an Activity when the network is unreachable.
	 * 
	 * @return
	 * 	A sub-class of {@link Activity}, or {@code null} if <code>getNoConnectionActivityClass</code> was not overridden.
	 */
	protected Class<? extends Activity> getNoConnectionActivityClass() {
		return null;
	}
	
	@Override
	protected int executeRequest() {
		
		int lReturn = 0;
		
		boolean lIsOnline = Utils.isNetworkAvailable(context);
		if (lIsOnline) {
			
			// unlock
			unlock();
			
			try {

				lReturn = executeNetworkRequest();
			
			} catch (Exception e) {
				e.printStackTrace();
				requestException = e;
				lReturn = ERROR_REQUEST_EXCEPTION;
			}
			
		} else lReturn = ERROR_NO_NETWORK;
		
		return lReturn;
	}
	
	@Override
	protected void handleError(Integer pResult) {
		super.handleError(pResult);
		
		switch (pResult) {

			case ERROR_NO_NETWORK:
				handleNoNetworkConnection(context);
				break;
	
			case ERROR_REMOTE_ACCESS:
				Utils.notifyErrorUser(context, R.string.error_data_access, null);
				break;
				
			case ERROR_REQUEST_EXCEPTION:
				Utils.notifyErrorUser(context, requestException.getMessage(), null);
				break;
			
		}
	}
	
	public void handleNoNetworkConnection(
			final Context pContext) {

		if (!locked) {
			
			if (getNoConnectionActivityClass() != null) {

				Intent lIntent = new Intent(pContext, getNoConnectionActivityClass());
				pContext.startActivity(lIntent);

			} else {

				Utils.notifyErrorUser(pContext, R.string.error_data_access, null);
			}
			
			locked = true;
			
		}
	}
	
	public void unlock() {
		locked = false;
	}
	
}
