/*
 * Shows a recipe sheet on tablet by reusing the base sheet activity, then adds the tablet navbar
 * and a badge that counts saved favorites. The badge is recomputed from the favorite memory each
 * time the base class refreshes the recipe or handles a favorite change.
 */
package com.pelvenor.laconserve.activities.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractSheetActivity;
import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.model.memories.FavoriteData;
import com.pelvenor.laconserve.model.services.RecipeDetailResult;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.memory.MemoryProvider;

public class TabletRecetteActivity extends AbstractSheetActivity {
	
	
	@Override
	public int getLayoutId() {
		return R.layout.recette;
	}

	@Override
	protected void displayActivityLoading() { }
	
	@Override
	protected void handleFavorite(boolean pIsFavorite) {
		super.handleFavorite(pIsFavorite);
		// Runs after super so that any change the base made to the favorites is counted.
		refreshFavoriteButton();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LaConserveUtils.initializeTabletNavbar(this);
		// This button opens the favorites list; it does not toggle the current recipe.
		findViewById(R.id.recette_btn_favoris).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TabletRecetteActivity.this, TabletFavoritesactivity.class));
			}
		});
	}

	@Override
	protected void refreshUI(RecipeDetailResult pRecipe) {
		super.refreshUI(pRecipe);
		refreshFavoriteButton();
	}

	private void refreshFavoriteButton() {
		
		FavoriteData lData = MemoryProvider.getInstance().getService(this, FavoriteMemory.class).getData();
		
		// Hidden when no favorite is saved; with three saved ids the badge shows "3".
		findViewById(R.id.recette_txt_nb_fav).setVisibility(lData.getIds().isEmpty() ? View.GONE : View.VISIBLE);
		
		((TextView)findViewById(R.id.recette_txt_nb_fav)).setText("" + lData.getIds().size());
	
	}

}
