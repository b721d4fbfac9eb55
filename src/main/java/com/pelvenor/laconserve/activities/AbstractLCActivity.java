/*
 * Base for the app's activities: it creates the options menu and handles menu selection through
 * LaConserveUtils, and gives subclasses the IServiceConstants constants.
 */
package com.pelvenor.laconserve.activities;

import android.view.Menu;
import android.view.MenuItem;

import com.pelvenor.laconserve.services.IServiceConstants;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.activity.AbstractActivity;

/**
 * Abstract activity to inherit from.
 */
public abstract class AbstractLCActivity extends AbstractActivity implements IServiceConstants {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The returned value decides whether the menu is displayed.
        return LaConserveUtils.createMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns whether LaConserveUtils consumed the selection.
        return LaConserveUtils.onMenuSelected(this, item);
    }
}
