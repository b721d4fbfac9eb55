/*
 * Phone product sheets screen: after the parent's setup it highlights its own navigation button
 * with the "on" icon and white text, and it overrides the products handler with an empty body
 * because this is already the products screen.
 */
package com.pelvenor.laconserve.activities.phone;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractProduitsActivity;

/**
 * Activité fiches produits (en texte/scroll).
 */
public class ProduitsActivity extends AbstractProduitsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.nav_btn_produits);
        TextView tv = (TextView) layout.getChildAt(0);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_btn_produits_on, 0, 0);
        tv.setTextColor(getResources().getColor(R.color.white));
    }


    @Override
    protected void handleProduits() {

    }

}
