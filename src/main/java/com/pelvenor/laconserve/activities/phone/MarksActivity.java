package com.pelvenor.laconserve.activities.phone;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractMarksActivity;

/**
 * Activité marques pour téléphones. On peut y accéder depuis la Home.
 */
public class MarksActivity extends AbstractMarksActivity {

    @Override
    public int getLayoutId() {
        return R.layout.marks;
    }
}
