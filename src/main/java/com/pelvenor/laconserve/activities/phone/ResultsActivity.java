/*
 * Phone screen that lists recipe search results and lets the user re-sort and re-filter them. A
 * TaskListViewContentManager fills the results list through a LoadResultsTask built from a copy of
 * the search parameter. While loading and after loading, it switches the results_anim_list
 * ViewAnimator between loading (child 0), results (child 1) and empty (child 2). The sort and type
 * toggle buttons edit the same parameter object returned by getParam() and restart loading from
 * offset 0. Each group of toggles behaves as a set where at most one button is checked. The
 * navigation bar buttons start the other screens of the app.
 */
package com.pelvenor.laconserve.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractResultsActivity;
import com.pelvenor.laconserve.adapters.SearchRecetteAdapter;
import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.laconserve.tasks.LoadResultsTask;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.utils.activities.TaskListViewContentManager;

import java.util.ArrayList;

/**
 * {@link AbstractResultsActivity} implementation for phone devices.
 */
public class ResultsActivity extends AbstractResultsActivity {

    /**
     * Set in onCreate and shared by every toggle listener, which call launchLoadTask(0) on it to
     * reload the list whenever the sort or type changes.
     */
    private TaskListViewContentManager<RecipiesResult.Recipe> manager;

    @Override
    public int getLayoutId() {
        return R.layout.results;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -- List
        ListView lList = (ListView) findViewById(R.id.results_list);
        // Anonymous subclass supplies the hooks the manager calls: the adapter to build, the task
        // that loads a page, and the callbacks for item taps and for loading state.
        manager = new TaskListViewContentManager<RecipiesResult.Recipe>(lList) {

            @Override
            protected AbstractAdapter<RecipiesResult.Recipe> buildAdapter() {
                return new SearchRecetteAdapter(ResultsActivity.this);
            }

            @Override
            protected View buildBottomView() {
                // Returning null gives the list no extra view at its bottom.
                return null;
            }

            @Override
            protected AbstractTask buildLoadingTask(TaskListViewContentManager<RecipiesResult.Recipe>.TaskListener pListener,
                    int pOffset) {
                // The task gets the result of copy() rather than the live parameter, which the
                // toggle listeners below keep changing while a load may still be running.
                return new LoadResultsTask(ResultsActivity.this, (RecipiesParam) ResultsActivity.this.getParam().copy()) {
                    @Override
                    protected void handleResult(RecipiesResult pResult) {
                        // The count passed on is simply the size of the returned recipe list, so a
                        // reply with 12 recipes reports 12.
                        int lCount = pResult.getData().getRecipes().size();
                        ArrayList<RecipiesResult.Recipe> lRecipes = pResult.getData().getRecipes();
                        handleResults(lCount, lRecipes);
                    }

                    @Override
                    protected void handleError(Integer pResult) {
                        super.handleError(pResult);
                        // After the task's own error handling, the error code is forwarded to the
                        // manager's listener so the manager learns that this load failed.
                        pListener.handleError(pResult);
                    }
                };
            }

            @Override
            protected int getOffsetGap() {
                return -1;
            }

            @Override
            protected void handleListItemSelection(RecipiesResult.Recipe pItem) {
                // Only on phones does a tap open SheetActivity for the recipe's id; on tablets
                // this handler does nothing.
                if (!LaConserveUtils.isTablet(getApplicationContext())) {
                    startActivity(SheetActivity.displayActivity(getApplicationContext(), SheetActivity.class, pItem
                            .getId()));
                }
            }

            @Override
            protected void handleListLoaded() {
                // Child 1 shows the filled list and child 2 the empty-result view, chosen from the
                // adapter's data size once loading ends.
                if (getAdapter().getData().size() > 0) {
                    ((ViewAnimator) findViewById(R.id.results_anim_list)).setDisplayedChild(1);
                } else {
                    ((ViewAnimator) findViewById(R.id.results_anim_list)).setDisplayedChild(2);
                }
            }

            @Override
            protected void handleListLoading() {
                ((ViewAnimator) findViewById(R.id.results_anim_list)).setDisplayedChild(0);

            }
        };
        // First load at offset 0 with the parameter the screen was opened with.
        manager.launchLoadTask(0);

        final ViewAnimator lAnimator = (ViewAnimator) findViewById(R.id.results_anim);
        // The filter and sort buttons only flip results_anim between its panels: filter shows
        // child 1 and sort shows child 0; neither reloads anything.
        findViewById(R.id.results_btn_filtrer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lAnimator.setDisplayedChild(1);
            }
        });

        findViewById(R.id.results_btn_trier).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lAnimator.setDisplayedChild(0);
            }
        });

        final ToggleButton lPreparation = (ToggleButton) findViewById(R.id.result_btn_prep);
        final ToggleButton lCuisson = (ToggleButton) findViewById(R.id.result_btn_cuis);

        // Preparation and cooking time sorts exclude each other. Take cooking checked and
        // preparation tapped: unchecking cooking fires its listener with false, but it sees
        // preparation already checked and does nothing. Preparation then sets TIME_P and reloads
        // once.
        lPreparation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton pButtonView, boolean pIsChecked) {
                if (pIsChecked) {
                    lCuisson.setChecked(false);
                    getParam().setSort(SORT_RECIPE_ENUM_TIME_P);
                    manager.launchLoadTask(0);
                } else {
                    // An uncheck clears the sort only when the other sort button is also off, so
                    // switching between the two never triggers an extra reload with no sort.
                    if (!lCuisson.isChecked()) {
                        getParam().setSort(SORT_RECIPE_ENUM_NONE);
                        manager.launchLoadTask(0);
                    }
                }
            }
        });

        lCuisson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton pButtonView, boolean pIsChecked) {
                if (pIsChecked) {
                    lPreparation.setChecked(false);
                    getParam().setSort(SORT_RECIPE_ENUM_TIME_C);
                    manager.launchLoadTask(0);
                } else {
                    // Same rule as for preparation: the sort is reset to none and reloaded only
                    // when neither time button remains checked.
                    if (!lPreparation.isChecked()) {
                        getParam().setSort(SORT_RECIPE_ENUM_NONE);
                        manager.launchLoadTask(0);
                    }
                }
            }
        });

        final ToggleButton lEntree = (ToggleButton) findViewById(R.id.results_btn_entree);
        final ToggleButton lPlat = (ToggleButton) findViewById(R.id.results_btn_plat);
        final ToggleButton lDessert = (ToggleButton) findViewById(R.id.results_btn_dessert);

        // The buttons start out matching the type already in the parameter. This happens before
        // the listeners are attached, so it triggers no reload.
        lEntree.setChecked(getParam().getType() == TYPE_RECIPE_ENUM_TAPAS);
        lPlat.setChecked(getParam().getType() == TYPE_RECIPE_ENUM_DISH);
        lDessert.setChecked(getParam().getType() == TYPE_RECIPE_ENUM_SWEET);

        // Entrée, plat and dessert form one exclusive group with the same logic as the sort
        // buttons. With plat checked, tapping entrée unchecks plat; plat's listener sees entrée
        // checked and skips its reset, and one reload runs with TYPE_RECIPE_ENUM_TAPAS.
        lEntree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton pButtonView, boolean pIsChecked) {
                if (pIsChecked) {
                    lPlat.setChecked(false);
                    lDessert.setChecked(false);
                    getParam().setType(TYPE_RECIPE_ENUM_TAPAS);
                    manager.launchLoadTask(0);
                } else if (!lPlat.isChecked() && !lDessert.isChecked()) {
                    getParam().setType(TYPE_RECIPE_ENUM_NONE);
                    manager.launchLoadTask(0);
                }

            }
        });

        lPlat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton pButtonView, boolean pIsChecked) {
                if (pIsChecked) {
                    lEntree.setChecked(false);
                    lDessert.setChecked(false);
                    getParam().setType(TYPE_RECIPE_ENUM_DISH);
                    manager.launchLoadTask(0);
                } else if (!lEntree.isChecked() && !lDessert.isChecked()) {
                    getParam().setType(TYPE_RECIPE_ENUM_NONE);
                    manager.launchLoadTask(0);
                }
            }
        });

        lDessert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton pButtonView, boolean pIsChecked) {
                if (pIsChecked) {
                    lPlat.setChecked(false);
                    lEntree.setChecked(false);
                    getParam().setType(TYPE_RECIPE_ENUM_SWEET);
                    manager.launchLoadTask(0);
                } else if (!lPlat.isChecked() && !lEntree.isChecked()) {
                    getParam().setType(TYPE_RECIPE_ENUM_NONE);
                    manager.launchLoadTask(0);
                }
            }
        });

        // Navigation bar: each button delegates to a protected handle method.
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
        // Starts a new HomeActivity rather than returning to an existing one.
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
        // Unlike the other navigation buttons, recettes goes back to the previous screen instead
        // of starting a new activity.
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
}
