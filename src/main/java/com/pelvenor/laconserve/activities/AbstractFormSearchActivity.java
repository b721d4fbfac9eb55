/*
 * Collects an optional preparation time, cooking time and recipe type, packs them into a
 * RecipiesParam and opens ResultsActivity with it. Each group acts as a single choice: checking
 * one control unchecks its siblings. Unchecking leaves the group empty, and validate then sets
 * nothing for that field. The four-element checkbox lists built in onCreate are indexed by
 * validate, so their order must match its mapping to time constants. A favorites button opens
 * FavoritesActivity on phones only.
 */
package com.pelvenor.laconserve.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.FavoritesActivity;
import com.pelvenor.laconserve.activities.phone.ResultsActivity;
import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.laconserve.utils.LaConserveUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFormSearchActivity extends AbstractLCActivity {

	/**
	 * Checkboxes of "preparation times".
	 */
	private List<CheckBox> prepBoxes;

	/**
	 * Checkboxes of "cooking times".
	 */
	private List<CheckBox> cuisBoxes;

	/**
	 * "Entree" button indicating the kind of recipe to perform a research with.
	 */
	private ToggleButton entreeBtn;

	/**
	 * "Plat" button indicating the kind of recipe to perform a research with.
	 */
	private ToggleButton platBtn;

	/**
	 * "Dessert" button indicating the kind of recipe to perform a research with.
	 */
	private ToggleButton dessertBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Index order matters: validate maps index 0 to TIME_RECIPE_ENUM_INF_10, 1 to INF_30, 2 to
		// SUP_30 and 3 to SUP_60, for both this list and cuisBoxes.
		prepBoxes = new ArrayList<CheckBox>();
		prepBoxes.add((CheckBox) findViewById(R.id.search_radio_prep_0));
		prepBoxes.add((CheckBox) findViewById(R.id.search_radio_prep_1));
		prepBoxes.add((CheckBox) findViewById(R.id.search_radio_prep_2));
		prepBoxes.add((CheckBox) findViewById(R.id.search_radio_prep_3));

		cuisBoxes = new ArrayList<CheckBox>();
		cuisBoxes.add((CheckBox) findViewById(R.id.search_radio_cuis_0));
		cuisBoxes.add((CheckBox) findViewById(R.id.search_radio_cuis_1));
		cuisBoxes.add((CheckBox) findViewById(R.id.search_radio_cuis_2));
		cuisBoxes.add((CheckBox) findViewById(R.id.search_radio_cuis_3));

		// The checkboxes behave as radio buttons; each box's listener clears the other boxes of
		// the same list when it becomes checked. Example: with box 2 checked, checking box 0
		// unchecks box 2, so only box 0 counts at validation.
		for (CheckBox lCheck: prepBoxes) {
			lCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {
						for (CheckBox lSubCheck: prepBoxes) {
							// Comparing with buttonView skips the box that fired, which would
							// otherwise be unchecked right after being checked.
							if (!lSubCheck.equals(buttonView)) lSubCheck.setChecked(false);
						}
					}
				}

			});
		}

		// The same one-of-four rule applies to cooking times, independently of the preparation
		// group.
		for (CheckBox lCheck: cuisBoxes) {
			lCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {
						for (CheckBox lSubCheck: cuisBoxes) {
							if (!lSubCheck.equals(buttonView)) lSubCheck.setChecked(false);
						}
					}
				}

			});
		}

		findViewById(R.id.search_btn_validate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validate();
			}

		});

		entreeBtn = (ToggleButton) findViewById(R.id.search_btn_entree);
		platBtn = (ToggleButton) findViewById(R.id.search_btn_plat);
		dessertBtn = (ToggleButton) findViewById(R.id.search_btn_dessert);

		// The three type toggles exclude each other the same way; here a change launches nothing,
		// and the state is only read in validate.
		entreeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					platBtn.setChecked(false);
					dessertBtn.setChecked(false);
				}
			}

		});

		platBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					entreeBtn.setChecked(false);
					dessertBtn.setChecked(false);
				}
			}

		});

		dessertBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					platBtn.setChecked(false);
					entreeBtn.setChecked(false);
				}
			}

		});

		findViewById(R.id.search_btn_favorites).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only phones start FavoritesActivity; on a tablet this listener does nothing.
				if (!LaConserveUtils.isTablet(getApplicationContext()))
					startActivity(new Intent(getApplicationContext(), FavoritesActivity.class));
			}

		});
	}

	/**
	 * Validates the form as the user taps on "Validate" button.
	 */
	private void validate() {

		// For any group with nothing checked, its setter is never called, so that field keeps
		// whatever a fresh RecipiesParam holds.
		RecipiesParam lParam = new RecipiesParam();

		// The else-if chain takes the first checked box, and the listeners keep at most one box
		// checked per group.
		if (prepBoxes.get(0).isChecked()) {
			lParam.setTimeP(TIME_RECIPE_ENUM_INF_10);
		}
		else if (prepBoxes.get(1).isChecked()) {
			lParam.setTimeP(TIME_RECIPE_ENUM_INF_30);
		}
		else if (prepBoxes.get(2).isChecked()) {
			lParam.setTimeP(TIME_RECIPE_ENUM_SUP_30);
		}
		else if (prepBoxes.get(3).isChecked()) {
			lParam.setTimeP(TIME_RECIPE_ENUM_SUP_60);
		}

		if (cuisBoxes.get(0).isChecked()) {
			lParam.setTimeC(TIME_RECIPE_ENUM_INF_10);
		}
		else if (cuisBoxes.get(1).isChecked()) {
			lParam.setTimeC(TIME_RECIPE_ENUM_INF_30);
		}
		else if (cuisBoxes.get(2).isChecked()) {
			lParam.setTimeC(TIME_RECIPE_ENUM_SUP_30);
		}
		else if (cuisBoxes.get(3).isChecked()) {
			lParam.setTimeC(TIME_RECIPE_ENUM_SUP_60);
		}

		if (entreeBtn.isChecked()) {
			lParam.setType(TYPE_RECIPE_ENUM_TAPAS);
		}
		else if (platBtn.isChecked()) {
			lParam.setType(TYPE_RECIPE_ENUM_DISH);
		}
		else if (dessertBtn.isChecked()) {
			lParam.setType(TYPE_RECIPE_ENUM_SWEET);
		}

		// The filled parameters travel to ResultsActivity through its displayActivity helper.
		startActivity(ResultsActivity.displayActivity(this, ResultsActivity.class, lParam));
	}

}
