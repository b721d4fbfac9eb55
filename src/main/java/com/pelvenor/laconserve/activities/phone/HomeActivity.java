/*
 * Phone home screen. onCreate wires the credits, brands and four navigation buttons, and onResume
 * rebuilds the favourites gallery on every return to the screen. onResume reads the stored
 * favourite ids from FavoriteMemory. With no ids it shows a placeholder; otherwise it runs a
 * LoadFavoritesTask whose handleResult callback fills the gallery by hand, one adapter view per
 * recipe. The gallery and galleryAdapter fields are set in onCreate and then used by that
 * callback. Picture and recipe taps open SheetActivity with a recipe id, and news taps open
 * NewsActivity.
 */
package com.pelvenor.laconserve.activities.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractHomeActivity;
import com.pelvenor.laconserve.adapters.HomeFavoriteAdapter;
import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.model.memories.FavoriteData;
import com.pelvenor.laconserve.model.services.FavoritesResult;
import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.laconserve.tasks.LoadFavoritesTask;
import com.pelvenor.sdk.memory.MemoryProvider;

import java.util.ArrayList;

/**
 * Activité affichant le menu de l'application (ou page d'accueil), la galerie des fiches favorites,
 * permettant d'accéder aux principales fonctionnalités (fiches, favoris, historique, recherche...).
 */
public class HomeActivity extends AbstractHomeActivity {

    /**
     * A plain ViewGroup filled one child at a time, not an AdapterView. It is emptied at the start
     * of each load.
     */
    private ViewGroup gallery;
    /**
     * The adapter only creates item views; its data is the list of picture URLs.
     */
    private HomeFavoriteAdapter galleryAdapter;


    //
    // CLASS
    //
    public static Intent displayActivity(Context pContext, Class pClass, NewsResult.Article pArticle) {
        // The article is stored under the "news" extra key, so the receiving activity must read
        // that same key.
        Intent lIntent = new Intent(pContext, pClass);
        lIntent.putExtra("news", pArticle);
        return lIntent;
    }


    //
    // Abstract
    //
    @Override
    public int getLayoutId() {
        return R.layout.home;
    }


    @Override
    protected void displayNews(NewsResult.Article pNews) {
        startActivity(NewsActivity.displayActivity(this, NewsActivity.class, pNews));
    }

    @Override
    protected void displayRecette(RecipiesResult.Recipe pRecette) {
        // The Intent is built with the application context only to resolve the component. It is
        // started through this activity's startActivity, so it joins the current task.
        startActivity(SheetActivity.displayActivity(getApplicationContext(), SheetActivity.class, pRecette.getId()));
    }


    //
    // LIFE_CYCLE
    //
    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {

        super.onCreate(pSavedInstanceState);

        // The favourites gallery container, filled in onResume.
        gallery = (ViewGroup) findViewById(R.id.home_layout_gallery_ads);
        galleryAdapter = new HomeFavoriteAdapter(this);

        // crédits
        findViewById(R.id.home_img_i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                startActivity(new Intent(HomeActivity.this, CreditsActivity.class));
            }
        });

        // Marques
        findViewById(R.id.home_vw_marques).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                displayMarks();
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

    @Override
    protected void onResume() {
        super.onResume();

        // The memory is read again on every resume, so favourites added or removed on other
        // screens appear when returning here.
        final FavoriteMemory lMemory = MemoryProvider.getInstance().getService(getApplicationContext(), FavoriteMemory.class);
        final FavoriteData lData = lMemory.getData();

        // With no stored ids, no task is launched: the placeholder is shown and the favourites
        // layout is hidden.
        if (lData.getIds().isEmpty()) {
            findViewById(R.id.home_img_fav_none).setVisibility(View.VISIBLE);
            findViewById(R.id.home_layout_fav).setVisibility(View.GONE);
        } else {
            ((ViewAnimator) findViewById(R.id.home_anim_anim_load)).setDisplayedChild(0);
            final LoadFavoritesTask lTask = new LoadFavoritesTask(this, TYPE_RECIPE_ENUM_NONE) {
                @Override
                protected void handleResult(FavoritesResult pResult) {

                    // Préparation des données
                    ArrayList<String> lPhotosUrls = new ArrayList<String>();

                    // URLs are collected in recipe order, so index i in the adapter matches recipe
                    // i in the loop below.
                    for (FavoritesResult.Recipe lRecipe : pResult.getData().getRecipes()) {
                        lPhotosUrls.add(lRecipe.getPicture());
                    }

                    // The data must be set before getView is called with these indexes.
                    galleryAdapter.setData(lPhotosUrls);
                    // Clearing first stops a second resume from adding duplicate pictures.
                    gallery.removeAllViews();
                    for (int lIndex = 0; lIndex < pResult.getData().getRecipes().size(); lIndex++) {

                        // This final local is captured by the click listener, so each picture
                        // opens its own recipe rather than the last one in the loop.
                        final FavoritesResult.Recipe lRecipe = pResult.getData().getRecipes().get(lIndex);
                        // A null convertView means a new view is created for each item.
                        final View lView = galleryAdapter.getView(lIndex, null, gallery);
                        gallery.addView(lView);

                        // A spacer follows every item except the last. For example, three recipes
                        // give item, gap, item, gap, item, which is five children. The adapter
                        // count equals the recipe count because the URL list was built from the
                        // same recipes.
                        if (lIndex < galleryAdapter.getCount() - 1) {
                            final View lGapView = new View(gallery.getContext());
                            // The width 5 is in raw pixels, and the spacer fills the gallery's
                            // height.
                            final LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(5, LinearLayout.LayoutParams.MATCH_PARENT);
                            lGapView.setLayoutParams(lLayoutParams);
                            gallery.addView(lGapView);
                        }

                        lView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                handlePictureClick(lRecipe.getId());
                            }
                        });
                    }

                    ((ViewAnimator) HomeActivity.this.findViewById(R.id.home_anim_anim_load)).setDisplayedChild(1);
                    HomeActivity.this.findViewById(R.id.home_img_fav_none).setVisibility(View.GONE);
                    HomeActivity.this.findViewById(R.id.home_layout_fav).setVisibility(View.VISIBLE);
                }
            };
            // The task runs asynchronously, so onResume returns before the gallery is filled.
            lTask.launch();
        }
    }


    //
    // UI
    //


    /**
     * Quand l'on clique sur une image d'une fiche sur la Home
     *
     * @param pId l'id de la fiche
     */
    private void handlePictureClick(int pId) {
        startActivity(SheetActivity.displayActivity(this, SheetActivity.class, pId));
    }


    private void handleEnvironnement() {
        startActivity(new Intent(this, EnvironnmentActivity.class));
    }

    private void handleHistorique() {
        startActivity(new Intent(this, HistoriqueActivity.class));
    }

    private void handleProduits() {
        startActivity(new Intent(this, ProduitsActivity.class));
    }

    private void handleRecettes() {
        // On the home screen the recipes button opens the search form, whereas on the favourites
        // screen it goes back.
        startActivity(new Intent(this, FormSearchActivity.class));
    }
}
