/*
 * Sends analytics events through one Google Analytics tracker configured from an XML resource. A
 * lazily created shared instance lets callers reuse that tracker instead of building a new one
 * each time.
 */
package com.pelvenor.laconserve.activities.phone;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelvenor.laconserve.R;

public class TrackingManager {

    private static TrackingManager sharedInstance;

    private final Tracker gaTracker;

    public TrackingManager(Context context) {
        gaTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.ga_tracker);
    }

    public static TrackingManager getSharedInstance(Context context) {
        if (sharedInstance == null) {

            // The context passed on the first call is the one used; later calls ignore their
            // argument and return this same instance.
            sharedInstance = new TrackingManager(context);
        }
        return sharedInstance;
    }
    
    public void track(String cat, String action, String label, int value) {
        gaTracker.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(action).setLabel(label).setValue(value).build());
    }



}
