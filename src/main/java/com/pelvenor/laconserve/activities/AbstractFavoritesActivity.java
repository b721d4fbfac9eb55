/*
 * Shows the user's saved favorite recipes in a list that three mutually exclusive toggle buttons
 * can narrow to one recipe type. A TaskListViewContentManager built in onCreate runs a
 * LoadFavoritesTask whose type is read from whichever toggle is checked when the load is built. It
 * switches a ViewAnimator between its loading, list and empty children. A long press asks for
 * confirmation, then removes the recipe from the stored FavoriteMemory data and from the adapter.
 * Toggle changes and every onResume relaunch the load from offset 0, so onCreate must have built
 * the manager first.
 */
package com.pelvenor.laconserve.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.SheetActivity;
import com.pelvenor.laconserve.activities.tablet.TabletRecetteActivity;
import com.pelvenor.laconserve.adapters.FavoriteRecetteAdapter;
import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.model.memories.FavoriteData;
import com.pelvenor.laconserve.model.services.FavoritesResult;
import com.pelvenor.laconserve.tasks.LoadFavoritesTask;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.utils.activities.TaskListViewContentManager;

import java.util.ArrayList;

/**
 * Favorites activity.
 * 
 */
public abstract class AbstractFavoritesActivity extends AbstractLCActivity {

	/**
	 * Manages loading and display of the favorites list.
	 */
	private TaskListViewContentManager<FavoritesResult.Recipe> manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ListView lListView = (ListView) findViewById(R.id.favorites_list);
		// The manager is assigned before any listener that calls launchLoadTask is attached, and
		// onResume relies on it being non-null.
		manager = new TaskListViewContentManager<FavoritesResult.Recipe>(lListView) {

			@Override
			protected AbstractAdapter<FavoritesResult.Recipe> buildAdapter() {
				return new FavoriteRecetteAdapter(getApplicationContext());
			}

			@Override
			protected View buildBottomView() {
				return null;
			}

			@Override
			protected AbstractTask buildLoadingTask(
					final TaskListViewContentManager<FavoritesResult.Recipe>.TaskListener listener,
					int offset) {

				// The type is read from the toggles each time a load task is built; the first
				// checked button in the order entree, plat, dessert wins, and with none checked
				// TYPE_RECIPE_ENUM_NONE is sent.
				int lType = TYPE_RECIPE_ENUM_NONE;

				if (((ToggleButton) findViewById(R.id.favorites_btn_entree)).isChecked()) lType = TYPE_RECIPE_ENUM_TAPAS;
				else if (((ToggleButton) findViewById(R.id.favorites_btn_plat)).isChecked()) lType = TYPE_RECIPE_ENUM_DISH;
				else if (((ToggleButton) findViewById(R.id.favorites_btn_dessert)).isChecked()) lType = TYPE_RECIPE_ENUM_SWEET;

				return new LoadFavoritesTask(getContext(), lType) {

					@Override
					protected void handleResult(FavoritesResult pResult) {

						// The result must carry non-null data and a non-null recipe list; the
						// count and the list are handed together to handleResults.
						int size = pResult.getData().getRecipes().size();

						ArrayList<FavoritesResult.Recipe> recipes = pResult.getData().getRecipes();
						handleResults(size, recipes);
					}

					@Override
					protected void handleError(Integer pResult) {
						// The error goes both to the task's own handling and to the manager's
						// listener, so the manager is told of the failure as well.
						super.handleError(pResult);
						listener.handleError(pResult);
					}

				};
			}

			@Override
			protected int getOffsetGap() {
				return -1;
			}

			@Override
			protected void handleListItemSelection(FavoritesResult.Recipe pItem) {

				// Tablets open the recipe through TabletRecetteActivity and phones through
				// SheetActivity; both go through SheetActivity.displayActivity with the recipe id.
				if (LaConserveUtils.isTablet(getApplicationContext())) {
					startActivity(SheetActivity.displayActivity(getApplicationContext(),
							TabletRecetteActivity.class, pItem.getId()));
				}
				else {
					startActivity(SheetActivity.displayActivity(getApplicationContext(),
							SheetActivity.class, pItem.getId()));
				}
			}

			@Override
			protected void handleListLoaded() {

				// Child 1 is shown when the adapter holds at least one recipe and child 2 when it
				// holds none; child 0 is the one shown while loading.
				if (getAdapter().getData().size() > 0) {
					((ViewAnimator) findViewById(R.id.favorites_anim_list)).setDisplayedChild(1);
				}
				else {
					((ViewAnimator) findViewById(R.id.favorites_anim_list)).setDisplayedChild(2);
				}
			}

			@Override
			protected void handleListLoading() {
				((ViewAnimator) findViewById(R.id.favorites_anim_list)).setDisplayedChild(0);
			}

		};

		((ListView) findViewById(R.id.favorites_list))
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> pParent, View pView,
							final int pPosition, long pId) {

						// The adapter is read back from the list view and cast, so it must be the
						// FavoriteRecetteAdapter that buildAdapter creates; pPosition indexes its
						// data directly.
						final FavoriteRecetteAdapter lAdapter =
								(FavoriteRecetteAdapter) lListView.getAdapter();
						final FavoritesResult.Recipe lRecipe =
								lAdapter.getData().get(pPosition);

						AlertDialog.Builder lBuilder = new AlertDialog.Builder(
								AbstractFavoritesActivity.this);
						lBuilder.setTitle("Supprimmer " + lRecipe.getTitle());
						lBuilder.setMessage("Voulez-vous supprimmer \"" + lRecipe.getTitle()
								+ "\" ?");

						lBuilder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Deletion first updates the persisted favorites: the id is
								// removed in its String form and the whole FavoriteData is written
								// back through setData.
								FavoriteMemory lMemory =
										MemoryProvider
												.getInstance()
												.getService(getApplicationContext(),
														FavoriteMemory.class);
								FavoriteData lData = lMemory.getData();

								lData.getIds().remove("" + lRecipe.getId());
								lMemory.setData(AbstractFavoritesActivity.this, lData);

								// The same recipe object is then dropped from the adapter and the
								// list refreshed without a reload; the animator choice repeats
								// handleListLoaded, so deleting the last recipe shows the empty
								// child.
								lAdapter.getData().remove(lRecipe);
								lAdapter.notifyDataSetChanged();

								if (lAdapter.getData().size() > 0) {
									((ViewAnimator) findViewById(R.id.favorites_anim_list))
											.setDisplayedChild(1);
								}
								else {
									((ViewAnimator) findViewById(R.id.favorites_anim_list))
											.setDisplayedChild(2);
								}
							}

						});

						lBuilder.setNegativeButton("Non", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						});

						lBuilder.create().show();

						// Returning true consumes the long press, so it is not also delivered as a
						// normal click that would open the recipe.
						return true;
					}
				});

		final ToggleButton lEntree = (ToggleButton) findViewById(R.id.favorites_btn_entree);
		final ToggleButton lPlat = (ToggleButton) findViewById(R.id.favorites_btn_plat);

		final ToggleButton lDessert = (ToggleButton) findViewById(R.id.favorites_btn_dessert);

		lEntree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checking one type unchecks the other two, and each of those setChecked calls
				// fires its own listener when the state changes. One tap can therefore launch
				// several reloads. Unchecking a button also reloads, so clearing every toggle
				// shows unfiltered favorites.
				if (isChecked) {
					lPlat.setChecked(false);
					lDessert.setChecked(false);
				}

				manager.launchLoadTask(0);
			}

		});

		lPlat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					lEntree.setChecked(false);
					lDessert.setChecked(false);
				}

				manager.launchLoadTask(0);
			}

		});

		lDessert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					lPlat.setChecked(false);
					lEntree.setChecked(false);
				}

				manager.launchLoadTask(0);
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from offset 0 every time the activity comes back to the foreground, including
		// right after onCreate.
		manager.launchLoadTask(0);
	}

}
