/*
 * Tablet variant of the favorites screen: it uses the favorites layout and sets up the tablet
 * navigation bar after the parent's creation step.
 */
package com.pelvenor.laconserve.activities.tablet;

import android.os.Bundle;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractFavoritesActivity;
import com.pelvenor.laconserve.utils.LaConserveUtils;

public class TabletFavoritesactivity extends AbstractFavoritesActivity {

    @Override
    public int getLayoutId() {
        return R.layout.favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LaConserveUtils.initializeTabletNavbar(this);
    }

}
