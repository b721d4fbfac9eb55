/*
 * A base map activity. onCreate runs a pre-layout hook, sets the subclass layout and requests the
 * app tracker. Pause, resume and destroy events go to registered listeners, and start and stop are
 * reported to Google Analytics. Subclasses call buildMapDisplay after setContentView, which also
 * registers the display as a listener.
 */
package com.pelvenor.sdk.googlemaps;

import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pelvenor.sdk.AbstractApplication;
import com.pelvenor.sdk.R;
import com.pelvenor.sdk.activity.IActivity;
import com.pelvenor.sdk.activity.IActivityListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public abstract class AbstractMapActivity extends MapActivity implements IActivity {

	private MapDisplay mapDisplay;

	/**
	 * A set, so adding the same listener twice keeps one entry and gets one callback per event.
	 */
	private final Collection<IActivityListener> listeners = new HashSet<IActivityListener>();
	
	@Override
	public void addListener(IActivityListener pListener) {
		listeners.add(pListener);
	}
	
	/**
	 * must be done after setContentView
	 */
	public void buildMapDisplay() {
		// findViewById looks in the content view, so calling this before setContentView would pass
		// null here.
		mapDisplay = new MapDisplay((MapView) findViewById(R.id.mapview));
		addListener(mapDisplay);
	}
	
	@Override
	public void removeListener(IActivityListener pListener) {
		listeners.remove(pListener);
	}
	
	protected MapDisplay getMapDisplay() {
		return mapDisplay;
	}

	protected abstract int getLayoutId();
	
	protected void initActivityBeforeContentView() {
		
	}
	
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so subclasses can configure the window first.
		initActivityBeforeContentView();
		setContentView(getLayoutId());
		((AbstractApplication) getApplication()).getTracker(AbstractApplication.TrackerName.APP_TRACKER);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loops over a snapshot copy, so a listener may call removeListener during its callback
		// without breaking the loop.
		for (IActivityListener lListener: getListeners()) {
			lListener.handleDestroy(this);
		}
		// Cleared only after every listener has been notified.
		listeners.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (IActivityListener lListener: getListeners()) {
			lListener.handlePause(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		for (IActivityListener lListener: getListeners()) {
			lListener.handleResume(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private Collection<IActivityListener> getListeners() {
		return new ArrayList<IActivityListener>(listeners);
	}
}
