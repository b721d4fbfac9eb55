/*
 * Base activity that connects each screen to shared services. On create it prepares the analytics
 * tracker, runs a subclass hook, sets the layout the subclass supplies and applies the shared
 * fonts. While resumed it listens for a permission-guarded display-message broadcast and shows its
 * title and message in a dialog. Registered listeners are told about resume, pause and destroy.
 * Analytics start and stop are reported when a boolean resource enables them.
 */
package com.pelvenor.sdk.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.pelvenor.sdk.AbstractApplication;
import com.pelvenor.sdk.FontProvider;
import com.pelvenor.sdk.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public abstract class AbstractActivity extends ActionBarActivity implements IActivity {
	
	// ===================================================================|
	//	Fields
	
	/**
	 * Message receiver
	 */
	private ActivityMessageReceiver mMessageReceiver;
	
	/**
	 * Listeners
	 */
	private final Collection<IActivityListener> listeners = new HashSet<IActivityListener>();
	
	// ===================================================================|
	//	Methods

	@Override
	public void addListener(IActivityListener pListener) {
		// The set ignores a listener added twice, so each listener is notified once per event.
		listeners.add(pListener);
	}

	@Override
	public void removeListener(IActivityListener pListener) {
		listeners.remove(pListener);
	}
	
	protected void initActivityBeforeContentView() {
	}
	
	/**
	 * Allow to return the layout id of the activity
	 * @return
	 */
	public abstract int getLayoutId();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Google Analytics
		((AbstractApplication) getApplication()).getTracker(AbstractApplication.TrackerName.APP_TRACKER);
		
		// Runs before setContentView, so a subclass can do setup that must come before the layout
		// is set.
		initActivityBeforeContentView();
		
		setContentView(getLayoutId());
		
		// Fonts are applied after the layout exists, because applyFont walks the decor view tree.
		FontProvider.getInstance(this).applyFont(this);
		
		//Receivers
        mMessageReceiver = new ActivityMessageReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Iterates over a copy, so a listener may remove itself inside its callback without
		// breaking the loop.
		for (IActivityListener lListener : getListeners()) {
			lListener.handleDestroy(this);
		}
		listeners.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pairs with the registration in onResume, so messages are only shown while this activity
		// is in the foreground.
		unregisterReceiver(mMessageReceiver);
		
		for (IActivityListener lListener : getListeners()) {
			lListener.handlePause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Only broadcasts with action "activity" and type "activity/displaymessage", sent by
		// holders of this package's DISPLAY_MESSAGE permission, reach the receiver.
		registerReceiver(mMessageReceiver, IntentFilter.create("activity", "activity/displaymessage"),
				getPackageName() + ".permission.DISPLAY_MESSAGE", null);
		
		for (IActivityListener lListener : getListeners()) {
			lListener.handleResume(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (getResources().getBoolean(R.bool.ga_enabled)) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (getResources().getBoolean(R.bool.ga_enabled)) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	
	// ===================================================================|
	//	Private
	
	private Collection<IActivityListener> getListeners() { 
		// Snapshot copy taken at each notification, so changes made to the listeners during the
		// callbacks do not affect the current loop.
		return new ArrayList<IActivityListener>(listeners);
	}
	
	// ===================================================================|
	//	Inner class
	
	private final class ActivityMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		
			String lTitle = intent.getStringExtra("title");
	        String lMessage = intent.getStringExtra("message");
			
			// Uses the activity, not the receiver's context, because the dialog needs an activity
			// window to show in.
			AlertDialog.Builder lBuilder = new AlertDialog.Builder(AbstractActivity.this);
			
			lBuilder.setTitle(lTitle);
			lBuilder.setMessage(lMessage);
			
			lBuilder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			lBuilder.create().show();
		}
	}
}
