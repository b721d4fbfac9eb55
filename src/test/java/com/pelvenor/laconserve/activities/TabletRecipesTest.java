/*
 * Runs the tablet screens under the xlarge-land qualifier and reuses the RecipesTest helpers for
 * clicking, reading text, waiting on lists, opening sheets and adding favourites. The tests check
 * the favourite counter and badge, and the list reloads driven by the type, sort and search form
 * controls on the recipe list screen. They also check navigation to the favourites and recipe
 * sheet screens.
 */
package com.pelvenor.laconserve.activities;

import static com.pelvenor.laconserve.activities.RecipesTest.click;
import static com.pelvenor.laconserve.activities.RecipesTest.favourites;
import static com.pelvenor.laconserve.activities.RecipesTest.sheet;
import static com.pelvenor.laconserve.activities.RecipesTest.text;
import static com.pelvenor.laconserve.activities.RecipesTest.waitList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.tablet.TabletFavoritesactivity;
import com.pelvenor.laconserve.activities.tablet.TabletRecetteActivity;
import com.pelvenor.laconserve.activities.tablet.TabletRecettesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * T2 to T4: recipes, recipe sheet and favourites on a tablet.
 */
@Config(qualifiers = "xlarge-land")
public class TabletRecipesTest extends AppTestCase {

	@Test
	public void recipesReloadOnTogglesAndValidate() throws Exception {
		favourites("1", "4");
		TabletRecettesActivity lRecettes = Robolectric.buildActivity(TabletRecettesActivity.class).setup().get();
		ListView lList = (ListView) lRecettes.findViewById(R.id.recettes_list);
		// Two stored ids give a counter of 2, which can be read right after setup.
		assertEquals("2", text(lRecettes, R.id.recettes_txt_nb_fav));
		// With no filter, the list holds ids 9 down to 1.
		waitList(lRecettes, R.id.recettes_anim, lList, "9,8,7,6,5,4,3,2,1");
		click(lRecettes, R.id.recettes_btn_desserts);
		waitList(lRecettes, R.id.recettes_anim, lList, "9,6,3");
		click(lRecettes, R.id.recettes_btn_prep);
		// The preparation sort reorders the same three desserts to 6,3,9.
		waitList(lRecettes, R.id.recettes_anim, lList, "6,3,9");
		// On a tablet the search radios sit on the list screen: picking prep radio 1 and
		// validating drops recipe 9.
		click(lRecettes, R.id.search_radio_prep_1, R.id.recettes_btn_validate);
		waitList(lRecettes, R.id.recettes_anim, lList, "6,3");
		View lForm = lRecettes.findViewById(R.id.recettes_layout_form);
		// Each click on the hide button switches the form between GONE and VISIBLE.
		click(lRecettes, R.id.recettes_btn_hide);
		assertEquals(View.GONE, lForm.getVisibility());
		click(lRecettes, R.id.recettes_btn_hide);
		assertEquals(View.VISIBLE, lForm.getVisibility());
		click(lRecettes, R.id.recettes_btn_favoris);
		next(lRecettes, TabletFavoritesactivity.class);
	}

	@Test
	public void sheetBadgeFollowsTheFavouriteToggle() throws Exception {
		TabletRecetteActivity lSheet = sheet(TabletRecetteActivity.class, 2);
		assertEquals("Thon à la basquaise", text(lSheet, R.id.recipe_txt_title));
		View lBadge = lSheet.findViewById(R.id.recette_txt_nb_fav);
		// No favourite is stored in this test, so the badge starts hidden.
		assertEquals(View.GONE, lBadge.getVisibility());
		click(lSheet, R.id.recipe_btn_fav);
		assertEquals(View.VISIBLE, lBadge.getVisibility());
		// Adding recipe 2 shows the badge with a count of 1.
		assertEquals("1", text(lSheet, R.id.recette_txt_nb_fav));
		click(lSheet, R.id.recette_btn_favoris);
		next(lSheet, TabletFavoritesactivity.class);
	}

	@Test
	public void favouritesListTheStoredOnes() throws Exception {
		favourites("1", "4");
		TabletFavoritesactivity lFavorites = Robolectric.buildActivity(TabletFavoritesactivity.class).setup().get();
		ListView lList = (ListView) lFavorites.findViewById(R.id.favorites_list);
		// The favourites appear as 4,1, the reverse of the order in which they were added.
		waitList(lFavorites, R.id.favorites_anim_list, lList, "4,1");
		lList.performItemClick(null, 0, 0);
		// Position 0 is recipe 4, and its id must reach the sheet through the "id" extra.
		assertEquals(4, next(lFavorites, TabletRecetteActivity.class).getIntent().getIntExtra("id", 0));
	}
}
