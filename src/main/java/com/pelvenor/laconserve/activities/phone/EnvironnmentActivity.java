/*
 * Phone environment screen: after the parent's setup it marks its own navigation button as
 * selected, swapping in the highlighted icon and white text, and gives the environment handler an
 * empty body since this is already that screen.
 */
package com.pelvenor.laconserve.activities.phone;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractEnvironnementActivity;

/**
 * Activité environnement pour téléphones.
 */
public class EnvironnmentActivity extends AbstractEnvironnementActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The button's first child must be a TextView, or the cast on the next line fails.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.nav_btn_environnement);
        TextView tv = (TextView) layout.getChildAt(0);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_btn_environnement_on, 0, 0);
        tv.setTextColor(getResources().getColor(R.color.white));
    }


    @Override
    protected void handleEnvironnement() {
    }
}
