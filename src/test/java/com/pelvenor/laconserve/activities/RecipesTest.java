/*
 * Drives the phone screens under Robolectric. Each test builds an activity, clicks views by id,
 * then checks either the Intent the activity started next or the recipe ids its list adapter
 * holds. The static helpers at the bottom are shared with TabletRecipesTest through static
 * imports. sheet opens a recipe screen and returns once its title is filled, waitList waits for an
 * animator state and an exact list content, favourites adds stored favourite ids, and
 * restartMemory clears the MemoryProvider singleton so the next read comes from preferences. List
 * checks go through waitList, which re-reads the adapter and the animator each time its condition
 * is tested.
 */
package com.pelvenor.laconserve.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.FavoritesActivity;
import com.pelvenor.laconserve.activities.phone.FormSearchActivity;
import com.pelvenor.laconserve.activities.phone.ResultsActivity;
import com.pelvenor.laconserve.activities.phone.SheetActivity;
import com.pelvenor.laconserve.dialogs.ImgDialog;
import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.model.memories.FavoriteData;
import com.pelvenor.laconserve.model.services.FavoritesResult;
import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.memory.MemoryProvider;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * P5 to P8: search form, results, recipe sheet and favourites on a phone, against the web services stand-in.
 */
public class RecipesTest extends AppTestCase {

	@Test
	public void searchFormSendsOneCodePerGroup() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// any click.
		FormSearchActivity lForm = Robolectric.buildActivity(FormSearchActivity.class).setup().get();
		int[] lPrep = { R.id.search_radio_prep_0, R.id.search_radio_prep_1, R.id.search_radio_prep_2, R.id.search_radio_prep_3 };
		int[] lCuis = { R.id.search_radio_cuis_0, R.id.search_radio_cuis_1, R.id.search_radio_cuis_2, R.id.search_radio_cuis_3 };
		// Index i picks the i-th radio of each time group and one type button. The repeated
		// dessert entry is paired with the expected type 0 in the assertion below.
		int[] lType = { R.id.search_btn_entree, R.id.search_btn_plat, R.id.search_btn_dessert, R.id.search_btn_dessert };
		// boxes ticked in rising order: a box left ticked would win in validate, the last click on "dessert" unticks it
		for (int i = 0; i < 4; i++) {
			// Clicks run in argument order: prep radio, cuisine radio, type button, then validate,
			// so the Intent carries the selection just made.
			click(lForm, lPrep[i], lCuis[i], lType[i], R.id.search_btn_validate);
			// getNextStartedActivity removes the Intent it returns, so each round reads only the
			// Intent started by its own validate.
			Intent lIntent = shadowOf(lForm).getNextStartedActivity();
			assertEquals(ResultsActivity.class.getName(), lIntent.getComponent().getClassName());
			RecipiesParam lParam = (RecipiesParam) lIntent.getParcelableExtra("param");
			// Expected values concatenate the prep code, cooking code and type: i=0 gives "111",
			// i=1 "222", i=2 "333" and i=3 "440". Each time code is its radio index plus one.
			assertEquals("" + (i + 1) + (i + 1) + (i < 3 ? i + 1 : 0),
					"" + lParam.getTimeP() + lParam.getTimeC() + lParam.getType());
		}
		// The favourites button must start FavoritesActivity, the class passed to next.
		click(lForm, R.id.search_btn_favorites);
		next(lForm, FavoritesActivity.class);
	}

	@Test
	public void resultsListTheMatchesAndOpenTheSheet() throws Exception {
		RecipiesParam lParam = new RecipiesParam();
		lParam.setType(3);
		lParam.setTimeP(2);
		ResultsActivity lResults = results(lParam);
		ListView lList = (ListView) lResults.findViewById(R.id.results_list);
		// The expected ids are in display order, and waitList compares the joined string exactly,
		// so order matters as much as membership.
		waitList(lResults, R.id.results_anim_list, lList, "6,3");
		// Position 0 is recipe 6, and its id must reach the sheet through the "id" extra.
		lList.performItemClick(null, 0, 0);
		assertEquals(6, next(lResults, SheetActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void resultsTogglesReloadWithSortAndType() throws Exception {
		RecipiesParam lParam = new RecipiesParam();
		// Only the cooking time code is set on this parameter.
		lParam.setTimeC(3);
		ResultsActivity lResults = results(lParam);
		ListView lList = (ListView) lResults.findViewById(R.id.results_list);
		waitList(lResults, R.id.results_anim_list, lList, "8,3,2");
		click(lResults, R.id.result_btn_prep);
		// Right after a sort toggle, the animator must show child 0, which is neither the list
		// state (1) nor the empty state (2), before the re-sorted list arrives.
		assertEquals(0, ((ViewAnimator) lResults.findViewById(R.id.results_anim_list)).getDisplayedChild());
		waitList(lResults, R.id.results_anim_list, lList, "8,2,3");
		click(lResults, R.id.result_btn_cuis);
		// Checking the cooking sort must uncheck the preparation sort, so only one sort is active
		// at a time.
		assertFalse(((CompoundButton) lResults.findViewById(R.id.result_btn_prep)).isChecked());
		waitList(lResults, R.id.results_anim_list, lList, "2,3,8");
		// A second click on the cooking toggle restores the first order, 8,3,2.
		click(lResults, R.id.result_btn_cuis);
		waitList(lResults, R.id.results_anim_list, lList, "8,3,2");
		click(lResults, R.id.results_btn_dessert);
		waitList(lResults, R.id.results_anim_list, lList, "3");
		// The type buttons narrow the same result set: dessert keeps only 3, and entree leaves
		// nothing, so waitList expects the empty state 2.
		click(lResults, R.id.results_btn_entree);
		waitList(lResults, R.id.results_anim_list, lList, "");
	}

	@Test
	public void sheetShowsTheRecipeMailsItAndZoomsThePicture() throws Exception {
		// sheet returns only once the title is filled, so the fields below are read after the
		// recipe was shown.
		SheetActivity lSheet = sheet(SheetActivity.class, 3);
		assertEquals("6 personnes|25 min|40 min", text(lSheet, R.id.recipe_txt_pers) + "|"
				+ text(lSheet, R.id.recipe_txt_prep) + "|" + text(lSheet, R.id.recipe_txt_cuis));
		assertTrue(text(lSheet, R.id.recipe_txt_ingredients).startsWith("1 pâte sablée"));
		assertTrue(text(lSheet, R.id.recipe_txt_preparation).startsWith("Foncer le moule"));
		click(lSheet, R.id.recipe_btn_email);
		Intent lChooser = shadowOf(lSheet).getNextStartedActivity();
		Intent lMail = (Intent) lChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The email button must start a chooser wrapping an ACTION_SEND text/plain Intent whose
		// subject is the recipe title. The four values are concatenated so that one assertion
		// checks them all.
		assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "text/plain" + "Tarte aux poires au sirop",
				lChooser.getAction() + lMail.getAction() + lMail.getType() + lMail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail body must carry the ingredient lines, checked here through one of them.
		assertTrue(lMail.getStringExtra(Intent.EXTRA_TEXT).contains("100 g de poudre d'amande"));
		click(lSheet, R.id.recipe_img);
		// Tapping the picture must open an ImgDialog that is both the latest dialog and showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ImgDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void favouriteToggleIsKeptAcrossRestarts() throws Exception {
		// restartMemory rebuilds the memory from preferences, so the ids read there are what a new
		// launch would see after recipe 3 was toggled on.
		click(sheet(SheetActivity.class, 3), R.id.recipe_btn_fav);
		assertEquals(Arrays.asList("3"), restartMemory().getData().getIds());
		SheetActivity lSheet = sheet(SheetActivity.class, 3);
		CompoundButton lFav = (CompoundButton) lSheet.findViewById(R.id.recipe_btn_fav);
		// A freshly opened sheet reads the stored favourite state, so its toggle starts checked.
		assertTrue(lFav.isChecked());
		lFav.performClick();
		// Unticking the toggle must leave the stored list empty.
		assertTrue(restartMemory().getData().getIds().isEmpty());
	}

	@Test
	public void favouritesFilterDeleteAndOpen() throws Exception {
		// The ids are stored before the screen is built, so it lists them on creation in the order
		// 6,3,1.
		favourites("1", "3", "6");
		FavoritesActivity lFavorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		ListView lList = (ListView) lFavorites.findViewById(R.id.favorites_list);
		waitList(lFavorites, R.id.favorites_anim_list, lList, "6,3,1");
		click(lFavorites, R.id.favorites_btn_entree);
		waitList(lFavorites, R.id.favorites_anim_list, lList, "1");
		// The long-click listener is called directly with a null view. Position 0 is recipe 1, the
		// only one left by the entree filter.
		lList.getOnItemLongClickListener().onItemLongClick(lList, null, 0, 0);
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the confirmation dialog must read Oui, and clicking it confirms
		// the deletion.
		assertEquals("Oui", lDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		lDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitList(lFavorites, R.id.favorites_anim_list, lList, "");
		// Deleting empties the filtered list and removes id 1 from storage, leaving 3 and 6 in
		// their stored order.
		assertEquals(Arrays.asList("3", "6"), restartMemory().getData().getIds());
		// Clicking the entree toggle again lifts the filter, so both remaining favourites show.
		click(lFavorites, R.id.favorites_btn_entree);
		waitList(lFavorites, R.id.favorites_anim_list, lList, "6,3");
		// Position 1 of 6,3 is recipe 3.
		lList.performItemClick(null, 1, 0);
		assertEquals(3, next(lFavorites, SheetActivity.class).getIntent().getIntExtra("id", 0));
	}

	/**
	 * Builds the launch Intent with the screen's own displayActivity factory instead of by hand,
	 * then creates and resumes the activity from it.
	 */
	static ResultsActivity results(RecipiesParam pParam) {
		Intent lIntent = ResultsActivity.displayActivity(RuntimeEnvironment.getApplication(), ResultsActivity.class, pParam);
		return Robolectric.buildActivity(ResultsActivity.class, lIntent).setup().get();
	}

	/**
	 * Generic over the activity class, so the phone SheetActivity and the tablet
	 * TabletRecetteActivity share this helper. It returns once the title TextView is non-empty.
	 */
	static <A extends Activity> A sheet(Class<A> pClass, int pId) throws Exception {
		Intent lIntent = AbstractSheetActivity.displayActivity(RuntimeEnvironment.getApplication(), pClass, pId);
		final A lSheet = Robolectric.buildActivity(pClass, lIntent).setup().get();
		waitUntil(() -> text(lSheet, R.id.recipe_txt_title).length() > 0);
		return lSheet;
	}

	/**
	 * Clicks each id in argument order. An id with no view in the activity makes findViewById
	 * return null, and the call then throws NullPointerException.
	 */
	static void click(Activity pActivity, int... pIds) {
		for (int lId : pIds) {
			pActivity.findViewById(lId).performClick();
		}
	}

	/**
	 * The cast requires the id to name a TextView or one of its subclasses.
	 */
	static String text(Activity pActivity, int pId) {
		return ((TextView) pActivity.findViewById(pId)).getText().toString();
	}

	/**
	 * Waits until the list shows the recipes of these ids, in the list state (1) or, when none, the empty state (2).
	 */
	static void waitList(Activity pActivity, int pAnim, final ListView pList, final String pIds) throws Exception {
		final ViewAnimator lAnim = (ViewAnimator) pActivity.findViewById(pAnim);
		// An empty pIds requires the empty state 2 and an empty adapter. Any other string, such as
		// "6,3", requires state 1 and an exact match.
		waitUntil(() -> lAnim.getDisplayedChild() == (pIds.isEmpty() ? 2 : 1) && pIds.equals(ids(pList)));
	}

	/**
	 * Joins the adapter item ids with commas and no trailing comma: items 6 then 3 give "6,3", and
	 * no items give "". Any item that is not a RecipiesResult.Recipe is cast to
	 * FavoritesResult.Recipe.
	 */
	private static String ids(ListView pList) {
		StringBuilder lIds = new StringBuilder();
		for (Object lItem : ((AbstractAdapter<?>) pList.getAdapter()).getData()) {
			lIds.append(lIds.length() > 0 ? "," : "").append(lItem instanceof RecipiesResult.Recipe
					? ((RecipiesResult.Recipe) lItem).getId() : ((FavoritesResult.Recipe) lItem).getId());
		}
		return lIds.toString();
	}

	/**
	 * Appends to the ids already stored, in argument order, and writes them back with setData
	 * without clearing earlier ids.
	 */
	static void favourites(String... pIds) {
		Context lContext = RuntimeEnvironment.getApplication();
		FavoriteMemory lMemory = MemoryProvider.getInstance().getService(lContext, FavoriteMemory.class);
		FavoriteData lData = lMemory.getData();
		lData.getIds().addAll(Arrays.asList(pIds));
		lMemory.setData(lContext, lData);
	}

	/**
	 * The favourites memory as a new start reads it back from the SharedPreferences.
	 */
	private static FavoriteMemory restartMemory() throws Exception {
		// Clearing the static instance makes getInstance build a new provider, so the memory
		// service is created again rather than reused.
		setStatic(MemoryProvider.class, "instance", null);
		return MemoryProvider.getInstance().getService(RuntimeEnvironment.getApplication(), FavoriteMemory.class);
	}
}
