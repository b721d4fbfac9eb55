/*
 * Searches recipes on tablet from a filter form whose widget state is read by validate into a
 * fresh RecipiesParam. Prep-time and cook-time checkboxes act as two single-choice groups of four,
 * the three dish-type toggles exclude each other, and so do the two sort toggles. Almost every
 * change triggers validate, which starts a load from offset 0 through a list manager. The manager
 * runs the search task on a copy of the parameters and switches a ViewAnimator between loading,
 * results and empty panels. onResume restores the form visibility, refreshes the favorites badge
 * and reloads, so the first search happens there rather than in onCreate.
 */
package com.pelvenor.laconserve.activities.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractLCActivity;
import com.pelvenor.laconserve.adapters.SearchRecetteAdapter;
import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.model.memories.FavoriteData;
import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.laconserve.tasks.LoadResultsTask;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.utils.activities.TaskListViewContentManager;

import java.util.ArrayList;
import java.util.List;

public class TabletRecettesActivity extends AbstractLCActivity {
	
	/**
	 * Index order matters: validate maps index 0 to 3 onto the time constants from under 10 up to
	 * over 60.
	 */
	private List<CheckBox>					prepBoxes;
	private List<CheckBox>					cuisBoxes;
	private RecipiesParam					param;
	private ToggleButton					entreeBtn;
	private ToggleButton					platBtn;
	private ToggleButton					dessertBtn;
	private ToggleButton					prepBtn;
	private ToggleButton					cuisBtn;
	/**
	 * True shows the filter form, and the hide button flips it.
	 */
	private boolean							display;
	private TaskListViewContentManager<RecipiesResult.Recipe>	manager;

	public TabletRecettesActivity() {
		this.display = true;
	}
	@Override
	public int getLayoutId() {
		return R.layout.recettes;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LaConserveUtils.initializeTabletNavbar(this);
		this.prepBoxes = new ArrayList<CheckBox>();
		this.prepBoxes.add((CheckBox)this.findViewById(R.id.search_radio_prep_0));
		this.prepBoxes.add((CheckBox)this.findViewById(R.id.search_radio_prep_1));
		this.prepBoxes.add((CheckBox)this.findViewById(R.id.search_radio_prep_2));
		this.prepBoxes.add((CheckBox)this.findViewById(R.id.search_radio_prep_3));
		this.cuisBoxes = new ArrayList<CheckBox>();
		this.cuisBoxes.add((CheckBox)this.findViewById(R.id.search_radio_cuis_0));
		this.cuisBoxes.add((CheckBox)this.findViewById(R.id.search_radio_cuis_1));
		this.cuisBoxes.add((CheckBox)this.findViewById(R.id.search_radio_cuis_2));
		this.cuisBoxes.add((CheckBox)this.findViewById(R.id.search_radio_cuis_3));
		// Within each group, checking a box unchecks the others
		for(final CheckBox lCheck : this.prepBoxes) {
			lCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a check clears the siblings. Unchecking a box leaves the group empty,
					// so each group holds zero or one choice. The sibling listeners fire with
					// false and do nothing, so there is no recursion.
					if(isChecked) {
						for(CheckBox lSubCheck : TabletRecettesActivity.this.prepBoxes) {
							if(!lSubCheck.equals(buttonView)) {
								lSubCheck.setChecked(false);
							}
						}
					}
				}
			});
		}
		for(final CheckBox lCheck : this.cuisBoxes) {
			lCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unlike the toggles below, these boxes do not call validate, so a time filter
					// only takes effect on the validate button, a toggle change or a resume.
					if(isChecked) {
						for(CheckBox lSubCheck : TabletRecettesActivity.this.cuisBoxes) {
							if(!lSubCheck.equals(buttonView)) {
								lSubCheck.setChecked(false);
							}
						}
					}
				}
			});
		}
		this.entreeBtn = (ToggleButton)this.findViewById(R.id.recettes_btn_entrees);
		this.platBtn = (ToggleButton)this.findViewById(R.id.recettes_btn_plats);
		this.dessertBtn = (ToggleButton)this.findViewById(R.id.recettes_btn_desserts);
		this.cuisBtn = (ToggleButton)this.findViewById(R.id.recettes_btn_cuis);
		this.prepBtn = (ToggleButton)this.findViewById(R.id.recettes_btn_prep);
		this.entreeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setChecked(false) fires a sibling's listener only if it was checked, and that
				// listener also calls validate. Switching from plat to entree therefore runs
				// validate twice, each starting a load at offset 0.
				if(isChecked) {
					TabletRecettesActivity.this.platBtn.setChecked(false);
					TabletRecettesActivity.this.dessertBtn.setChecked(false);
				}
				validate();
			}
		});
		this.platBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					TabletRecettesActivity.this.entreeBtn.setChecked(false);
					TabletRecettesActivity.this.dessertBtn.setChecked(false);
				}
				validate();
			}
		});
		this.dessertBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					TabletRecettesActivity.this.platBtn.setChecked(false);
					TabletRecettesActivity.this.entreeBtn.setChecked(false);
				}
				validate();
			}
		});
		this.cuisBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only one sort may be active. Unchecking it leaves the search unsorted.
				if(isChecked) {
					TabletRecettesActivity.this.prepBtn.setChecked(false);
				}
				validate();
			}
		});
		this.prepBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					TabletRecettesActivity.this.cuisBtn.setChecked(false);
				}
				validate();
			}
		});
		this.findViewById(R.id.recettes_btn_favoris).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TabletRecettesActivity.this, TabletFavoritesactivity.class));
			}
		});
		this.findViewById(R.id.recettes_btn_hide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives in the activity, so it survives trips to other screens and is
				// reapplied in onResume.
				TabletRecettesActivity.this.display = !TabletRecettesActivity.this.display;
				refreshHiddenShown();
			}
		});
		this.findViewById(R.id.recettes_btn_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});
		// Initial empty parameters. validate replaces this object on every search instead of
		// mutating it.
		this.param = new RecipiesParam();
		ListView lList = (ListView)this.findViewById(R.id.recettes_list);
		// The manager calls buildLoadingTask for each load, and handleListLoading and
		// handleListLoaded around it, to drive the animator.
		this.manager = new TaskListViewContentManager<RecipiesResult.Recipe>(lList) {
			@Override
			protected AbstractAdapter<RecipiesResult.Recipe> buildAdapter() {
				return new SearchRecetteAdapter(TabletRecettesActivity.this);
			}
			@Override
			protected View buildBottomView() {
				return null;
			}
			@Override
			protected AbstractTask buildLoadingTask(TaskListViewContentManager<RecipiesResult.Recipe>.TaskListener pListener, int pOffset) {
				// The task gets its own copy, so a later validate that replaces param cannot
				// change a search already running.
				return new LoadResultsTask(TabletRecettesActivity.this, (RecipiesParam)TabletRecettesActivity.this.param.copy()) {
					@Override
					protected void handleResult(
							RecipiesResult pResult) {
						// Expects data and recipe list to be present. The whole list is passed on
						// with its size.
						int size = pResult.getData().getRecipes().size();
						ArrayList<RecipiesResult.Recipe> recipes = pResult.getData().getRecipes();
						handleResults(size, recipes);
					}
					@Override
					protected void handleError(Integer pResult) {
						// The error goes both to the task's default handling and to the manager's
						// listener, so the list side can also leave its loading state.
						super.handleError(pResult);
						pListener.handleError(pResult);
					}
				};
			}
			@Override
			protected int getOffsetGap() {
				return -1;
			}
			@Override
			protected void handleListItemSelection(
					RecipiesResult.Recipe pItem) {
				TabletRecettesActivity.this.startActivity(TabletRecetteActivity.displayActivity(TabletRecettesActivity.this.getApplicationContext(), TabletRecetteActivity.class, pItem.getId()));
			}
			@Override
			protected void handleListLoaded() {
				// Animator children are 0 loading, 1 result list and 2 empty message.
				if(getAdapter().getData().size() > 0) {
					((ViewAnimator)TabletRecettesActivity.this.findViewById(R.id.recettes_anim)).setDisplayedChild(1);
				} else {
					((ViewAnimator)TabletRecettesActivity.this.findViewById(R.id.recettes_anim)).setDisplayedChild(2);
				}
			}
			@Override
			protected void handleListLoading() {
				((ViewAnimator)TabletRecettesActivity.this.findViewById(R.id.recettes_anim)).setDisplayedChild(0);
			}
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a recipe or from favorites reloads the list
		// and updates the badge count.
		refreshHiddenShown();
		refreshFavoriteButton();
		validate();
	}
	private void refreshFavoriteButton() {
		FavoriteData lData = MemoryProvider.getInstance().getService(this, FavoriteMemory.class).getData();
		// The badge is hidden when there are no favorites, but its text is still set, for example
		// "0".
		findViewById(R.id.recettes_txt_nb_fav).setVisibility(lData.getIds().isEmpty() ? View.GONE : View.VISIBLE);
		((TextView)findViewById(R.id.recettes_txt_nb_fav)).setText("" + lData.getIds().size());
	}
	private void refreshHiddenShown() {
		// When display is false, the form is collapsed and the button shows the opposite arrow.
		this.findViewById(R.id.recettes_layout_form).setVisibility(this.display ? View.VISIBLE : View.GONE);
		this.findViewById(R.id.recettes_btn_hide).setBackgroundResource(this.display ? R.drawable.btn_next : R.drawable.btn_prev);
	}
	private void validate() {
		// A fresh object means any filter not selected now is absent from the request, rather than
		// carried over from the previous search.
		param = new RecipiesParam();
		// The first checked box wins. Group exclusivity makes at most one true, and with none
		// checked no prep time is set.
		if(prepBoxes.get(0).isChecked()) {
			param.setTimeP(TIME_RECIPE_ENUM_INF_10);
		} else if(prepBoxes.get(1).isChecked()) {
			param.setTimeP(TIME_RECIPE_ENUM_INF_30);
		} else if(prepBoxes.get(2).isChecked()) {
			param.setTimeP(TIME_RECIPE_ENUM_SUP_30);
		} else if(prepBoxes.get(3).isChecked()) {
			param.setTimeP(TIME_RECIPE_ENUM_SUP_60);
		}
		if(cuisBoxes.get(0).isChecked()) {
			param.setTimeC(TIME_RECIPE_ENUM_INF_10);
		} else if(cuisBoxes.get(1).isChecked()) {
			param.setTimeC(TIME_RECIPE_ENUM_INF_30);
		} else if(cuisBoxes.get(2).isChecked()) {
			param.setTimeC(TIME_RECIPE_ENUM_SUP_30);
		} else if(cuisBoxes.get(3).isChecked()) {
			param.setTimeC(TIME_RECIPE_ENUM_SUP_60);
		}
		if(this.entreeBtn.isChecked()) {
			param.setType(TYPE_RECIPE_ENUM_TAPAS);
		} else if(this.platBtn.isChecked()) {
			param.setType(TYPE_RECIPE_ENUM_DISH);
		} else if(this.dessertBtn.isChecked()) {
			param.setType(TYPE_RECIPE_ENUM_SWEET);
		}
		// Both checks are independent, so if both were checked the cook-time sort would overwrite
		// the prep sort. The toggle listeners keep at most one checked.
		if(this.prepBtn.isChecked()) {
			param.setSort(SORT_RECIPE_ENUM_TIME_P);
		}
		if(this.cuisBtn.isChecked()) {
			param.setSort(SORT_RECIPE_ENUM_TIME_C);
		}
		// Always restarts at offset 0, replacing any earlier results.
		this.manager.launchLoadTask(0);
	}

}
