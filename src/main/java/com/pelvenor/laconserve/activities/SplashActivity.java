/*
 * Shows a splash screen, then after a one-second pause opens the home screen that matches the
 * device and closes itself. onCreate launches an AbstractTask whose executeRequest starts a
 * separate thread for the pause and returns at once, and its handleResult does nothing.
 */
package com.pelvenor.laconserve.activities;

import android.content.Intent;
import android.os.Bundle;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.HomeActivity;
import com.pelvenor.laconserve.activities.tablet.TabletHomeActivity;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.activity.AbstractActivity;
import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.sdk.async.ProgressDialogLoadingHandler;

/**
 * Activité exécutée au démarrage
 */
public class SplashActivity extends AbstractActivity {

	/** Temps d'affichage de l'image */
	private static final int DEFAULT_SPLASH_TIME = 1000; 

	@Override
	public int getLayoutId() {
		// Uses the same tablet check as the thread below, so the large layout goes with
		// TabletHomeActivity.
		if (LaConserveUtils.isTablet(this)) {
			return R.layout.splash_large;
		}
		return R.layout.splash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AbstractTask(this, new ProgressDialogLoadingHandler()) {

			/*
			 * (non-Javadoc)
			 * @see com.pelvenor.sdk.async.AbstractTask#executeRequest()
			 */
			@Override
			protected int executeRequest() throws Exception {
				// The pause runs on its own thread, so executeRequest returns ERROR_NONE without
				// waiting for it.
				new Thread() {
	                @Override
	                public void run() {
	                    super.run();
	                    try {
	                        // Thread.sleep takes milliseconds, so 1000 gives one second.
	                        sleep(DEFAULT_SPLASH_TIME);
	                        if (LaConserveUtils.isTablet(context)) {
	                        	Intent lIntent = new Intent(context, TabletHomeActivity.class);
	                        	// Finishing first keeps the splash off the back stack, so Back
	                        	// from home does not return to it.
	                        	SplashActivity.this.finish();
	                        	SplashActivity.this.startActivity(lIntent);
	                        } else {
	                        	Intent lIntent = new Intent(context, HomeActivity.class);
	                        	SplashActivity.this.finish();
	                        	SplashActivity.this.startActivity(lIntent);
	                        } 
	                    } catch (InterruptedException e) {
	                        // If interrupted, no home screen is opened and the splash stays shown.
	                        e.printStackTrace();
	                    }
	                }
	            }.start();
	            return ERROR_NONE;
			}

			/*
			 * (non-Javadoc)
			 * @see com.pelvenor.sdk.async.AbstractTask#handleResult()
			 */
			@Override
			protected void handleResult() {
			}
		}.launch();
	}
	
}
