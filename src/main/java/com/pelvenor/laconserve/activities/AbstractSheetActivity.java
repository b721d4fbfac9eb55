/*
 * Recipe detail screen, started with an Intent from displayActivity that carries the recipe id.
 * onCreate reads the id and starts a LoadSheetTask; the result is kept in sheet and drawn by
 * refreshUI from the first recipe it contains. A favorite toggle reads and writes the id set kept
 * in FavoriteMemory. An email button sends the recipe as plain text, and tapping the picture opens
 * it full screen. Both are ignored until a recipe has loaded. onResume redraws the favorite state
 * and the sheet each time the screen returns.
 */
package com.pelvenor.laconserve.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.dialogs.ImgDialog;
import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.model.memories.FavoriteData;
import com.pelvenor.laconserve.model.services.RecipeDetailResult;
import com.pelvenor.laconserve.tasks.LoadSheetTask;
import com.pelvenor.laconserve.utils.ImageLoader;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.utils.LoadableContent;

public abstract class AbstractSheetActivity extends AbstractLCActivity {

    /**
     * Field used for passing data.
     */
    private static final String FIELD_ID = "id";
    /**
     * Recipe id read from the launching Intent; 0 when the extra is absent.
     */
    private int id;

    /**
     * Recipe sheet.
     */
    private RecipeDetailResult sheet;

    /**
     * Image loader.
     */
    private ImageLoader imageLoader = new ImageLoader();

    /**
     * Display a sheet activity.
     *
     * @param pContext Current context.
     * @param pClass   Class to use for the activity.
     * @param pId      Service content identifier.
     */
    public static Intent displayActivity(Context pContext, Class<?> pClass, int pId) {
        // Only builds the Intent; the caller must start it.
        Intent lIntent = new Intent(pContext, pClass);
        lIntent.putExtra(FIELD_ID, pId);
        return lIntent;
    }

    /**
     * Display activity loading.
     */
    protected abstract void displayActivityLoading();

    /**
     * View the image in full screen.
     */
    protected void displayImage() {
        // Dialog id 0 is the full-screen image built in onCreateDialog.
        showDialog(0);
    }

    /**
     * Send by email.
     */
    protected void handleEmail() {
        // Requires a loaded sheet with at least one recipe; only the first recipe is sent.
        if (sheet != null && sheet.getData().getRecipes().size() > 0) {
            RecipeDetailResult.Recipe lRecipe = sheet.getData().getRecipes().get(0);

            // Builds the French message body from the recipe fields, then store links; the recipe
            // title becomes the subject.
            StringBuffer lBuffer = new StringBuffer();
            lBuffer.append("Voici une idée de recette :");
            lBuffer.append("\n\n");
            lBuffer.append(lRecipe.getTitle());
            lBuffer.append("\n\n");
            lBuffer.append("Nombre de personnes : " + lRecipe.getNbPeople());
            lBuffer.append("\n");
            lBuffer.append("Temps de préparation : " + lRecipe.getTimeP());
            lBuffer.append("\n");
            lBuffer.append("Temps de cuisson : " + lRecipe.getTimeC());
            lBuffer.append("\n\n");
            lBuffer.append("Ingrédients :");
            lBuffer.append("\n");
            lBuffer.append(lRecipe.getIngr());
            lBuffer.append("\n\n");
            lBuffer.append("Préparation :");
            lBuffer.append("\n");
            lBuffer.append(lRecipe.getPrep());
            lBuffer.append("\n\n");
            lBuffer.append("Téléchargez dès maintenant La Conserve sur :\n\n");
            lBuffer.append("Google PlayStore : https://play.google.com/store/apps/details?id=com.pelvenor.laconserve");
            lBuffer.append("\n\n");
            lBuffer.append("Apple AppStore : https://itunes.apple.com/fr/app/la-conserve-recettes-cuisine/id437191248");
            lBuffer.append("\n\n");
            lBuffer.append("Envoyé de mon Android");

            LaConserveUtils.sendEmail(this, null, sheet.getData().getRecipes().get(0).getTitle(),
                    lBuffer.toString(), false);
        }
    }

    /**
     * Refresh favorite flag.
     */
    private void refreshFav() {
        ((ToggleButton) findViewById(R.id.recipe_btn_fav))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // A no-op listener is attached first so the setChecked below does not call
                    // handleFavorite and rewrite the stored favorites.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });

        // The favorite ids are stored as decimal strings, e.g. id 42 is "42", so the lookup
        // compares strings.
        FavoriteMemory lMemory = MemoryProvider.getInstance().getService(this, FavoriteMemory.class);
        FavoriteData lData = lMemory.getData();
        ((ToggleButton) findViewById(R.id.recipe_btn_fav)).setChecked(lData.getIds().contains("" + id));
        ((ToggleButton) findViewById(R.id.recipe_btn_fav))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        handleFavorite(isChecked);
                    }
                });
    }

    /**
     * Store the favoris.
     *
     * @param pIsFavorite Sets fav.
     */
    protected void handleFavorite(boolean pIsFavorite) {
        FavoriteMemory lMemory = MemoryProvider.getInstance().getService(this, FavoriteMemory.class);
        FavoriteData lData = lMemory.getData();

        // Removes or adds this recipe's id string in the stored set.
        if (!pIsFavorite) {
            lData.getIds().remove(id + "");
        } else {
            lData.getIds().add(id + "");
        }

        // Persists the updated set before the screen is redrawn.
        lMemory.setData(this, lData);
        refreshUI(sheet);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.recipe_btn_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEmail();
            }
        });

        // The id must be read before load(), because launchLoadTask passes it to the task.
        id = getIntent().getIntExtra(FIELD_ID, 0);
        loadableContent.load();

        findViewById(R.id.recipe_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only once the recipe has been loaded.
                if (sheet != null && sheet.getData().getRecipes().size() > 0) {
                    // Opens dialog 0, which reads the picture of the first recipe.
                    displayImage();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog lDialog;
        // This id parameter is the dialog id and shadows the recipe id field; 0 builds the image
        // dialog from the first recipe's picture.
        if (id == 0) {
            ImgDialog lImgDialog = new ImgDialog(this, sheet.getData().getRecipes().get(0).getPicture());
            lDialog = lImgDialog;
            lImgDialog.build();
        } else {
            lDialog = super.onCreateDialog(id);
        }
        return lDialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        // Re-reads the favorite flag from memory and redraws any loaded sheet; before loading,
        // refreshUI does nothing.
        super.onResume();
        refreshFav();
        refreshUI(sheet);
    }

    /**
     * Refresh the UI.
     *
     * @param pData Data of the recipe.
     */
    protected void refreshUI(RecipeDetailResult pData) {
        // Nothing is drawn for a null sheet or one without recipes; only the first recipe is
        // displayed.
        if (pData != null && pData.getData().getRecipes().size() > 0) {
            ((TextView) findViewById(R.id.recipe_txt_title)).setText(pData.getData()
                    .getRecipes().get(0).getTitle());
            ((TextView) findViewById(R.id.recipe_txt_pers)).setText(pData.getData()
                    .getRecipes().get(0).getNbPeople());
            ((TextView) findViewById(R.id.recipe_txt_cuis)).setText(pData.getData()
                    .getRecipes().get(0).getTimeC());
            ((TextView) findViewById(R.id.recipe_txt_prep)).setText(pData.getData()
                    .getRecipes().get(0).getTimeP());
            // The picture is fetched through ImageLoader into the recipe image view.
            imageLoader.displayImage(this, pData.getData().getRecipes().get(0).getPicture(),
                    ((ImageView) findViewById(R.id.recipe_img)));
            ((TextView) findViewById(R.id.recipe_txt_ingredients)).setText(pData.getData()
                    .getRecipes().get(0).getIngr());
            ((TextView) findViewById(R.id.recipe_txt_preparation)).setText(pData.getData()
                    .getRecipes().get(0).getPrep());
        }
    }

    /**
     * Load data request.
     */
    private LoadableContent loadableContent = new LoadableContent() {

        @Override
        protected void displayAlternative() {
        }

        @Override
        protected void displayLoading() {
            // The loading display is left to the subclass.
            displayActivityLoading();
        }

        @Override
        protected void displayResults() {
            // The favorite toggle is set up before the sheet is drawn.
            refreshFav();
            refreshUI(sheet);
        }

        @Override
        protected boolean isResultsAvailable() {
            // Loaded as soon as a sheet result has been stored.
            return sheet != null;
        }

        @Override
        protected void launchLoadTask() {
            // Loads the sheet for the current id; the handler stores it and hands control back to
            // LoadableContent through handleResults.
            new LoadSheetTask(AbstractSheetActivity.this, id) {
                @Override
                protected void handleResult(RecipeDetailResult pResult) {
                    sheet = pResult;
                    handleResults();
                }
            }.launch();
        }
    };
}
