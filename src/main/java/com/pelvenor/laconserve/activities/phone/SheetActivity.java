package com.pelvenor.laconserve.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractSheetActivity;

public class SheetActivity extends AbstractSheetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.nav_btn_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleHome();
            }
        });

        findViewById(R.id.nav_btn_historique).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleHistorique();
            }
        });

        findViewById(R.id.nav_btn_produits).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleProduits();
            }
        });

        findViewById(R.id.nav_btn_recettes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleRecettes();
            }
        });

        findViewById(R.id.nav_btn_environnement).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleEnvironnement();
            }
        });
    }

    /**
     * Handle home display.
     * <p>
     * Called when home button is pushed.
     */
    protected void handleHome() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    /**
     * Handle historique display.
     * <p>
     * Called when historique button is pushed.
     */
    protected void handleHistorique() {
        startActivity(new Intent(this, HistoriqueActivity.class));
    }

    /**
     * Handle produits display.
     * <p>
     * Called when produits button is pushed.
     */
    protected void handleProduits() {
        startActivity(new Intent(this, ProduitsActivity.class));
    }

    /**
     * Handle recettes display.
     * <p>
     * Called when recettes button is pushed.
     */
    protected void handleRecettes() {
        onBackPressed();
    }

    /**
     * Handle environment display.
     * <p>
     * Called when environment button is pushed.
     */
    protected void handleEnvironnement() {
        startActivity(new Intent(this, EnvironnmentActivity.class));
    }

    @Override
    protected void displayActivityLoading() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.recipe;
    }
}
