/*
 * Phone recipe search screen: getLayoutId supplies the layout, and onCreate binds each of the five
 * bottom navigation buttons to a handler. Four handlers start the matching activity with an
 * explicit intent, while the recipes handler does nothing because this search belongs to the
 * recipes section. The handlers are protected, so a subclass can change where a button leads
 * without rebinding the listeners.
 */
package com.pelvenor.laconserve.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractFormSearchActivity;

/**
 * Activité de Recherche des fiches.
 */
public class FormSearchActivity extends AbstractFormSearchActivity {

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        // findViewById returns null until a content view is set, so the buttons are looked up only
        // after super.onCreate.
        super.onCreate(pSavedInstanceState);

        // Accueil
        findViewById(R.id.nav_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleHome();
            }
        });

        // Historique
        findViewById(R.id.nav_btn_historique).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleHistorique();
            }
        });

        // Produits
        findViewById(R.id.nav_btn_produits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleProduits();
            }
        });

        // Recettes
        findViewById(R.id.nav_btn_recettes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleRecettes();
            }
        });

        // Environnement
        findViewById(R.id.nav_btn_environnement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleEnvironnement();
            }
        });

    }

    /**
     * Unlike the news screen, which goes back, this opens Home through a new intent.
     */
    protected void handleHome() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    protected void handleHistorique() {
        startActivity(new Intent(this, HistoriqueActivity.class));
    }

    protected void handleProduits() {
        startActivity(new Intent(this, ProduitsActivity.class));
    }

    protected void handleRecettes() {
        // déjà sur la recherche des recettes
    }

    protected void handleEnvironnement() {
        startActivity(new Intent(this, EnvironnmentActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.search;
    }
}
