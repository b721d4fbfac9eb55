/*
 * Shared navigation helpers built on the SDK Utils class: a five-item options menu for phones and
 * a navigation bar for tablet screens. createMenu gives its items ids 0 to 4, and onMenuSelected
 * switches on those same ids, so the two methods must be changed together. initializeTabletNavbar
 * highlights the button for the current tablet activity and makes each navbar button start its
 * tablet activity. isTablet decides between the two paths by screen size class, and the menu path
 * starts an activity only when it returns false.
 */
package com.pelvenor.laconserve.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.EnvironnmentActivity;
import com.pelvenor.laconserve.activities.phone.FormSearchActivity;
import com.pelvenor.laconserve.activities.phone.HistoriqueActivity;
import com.pelvenor.laconserve.activities.phone.HomeActivity;
import com.pelvenor.laconserve.activities.phone.ProduitsActivity;
import com.pelvenor.laconserve.activities.tablet.TabletEnvironnementActivity;
import com.pelvenor.laconserve.activities.tablet.TabletFavoritesactivity;
import com.pelvenor.laconserve.activities.tablet.TabletHistoriqueActivity;
import com.pelvenor.laconserve.activities.tablet.TabletHomeActivity;
import com.pelvenor.laconserve.activities.tablet.TabletMarquesActivity;
import com.pelvenor.laconserve.activities.tablet.TabletProduitsActivity;
import com.pelvenor.laconserve.activities.tablet.TabletRecetteActivity;
import com.pelvenor.laconserve.activities.tablet.TabletRecettesActivity;
import com.pelvenor.sdk.utils.Utils;

public class LaConserveUtils extends Utils {

	/**
	 * Items are added in display order, and each id is the key onMenuSelected switches on. Always
	 * returns true.
	 */
	public static boolean createMenu(Menu menu) {
		menu.add(Menu.NONE, 0, Menu.NONE, "Accueil")
				.setIcon(R.drawable.tab_accueil);
		menu.add(Menu.NONE, 1, Menu.NONE, "Historique")
				.setIcon(R.drawable.tab_historique);
		menu.add(Menu.NONE, 2, Menu.NONE, "Produits")
				.setIcon(R.drawable.tab_produits);
		menu.add(Menu.NONE, 3, Menu.NONE, "Recettes")
				.setIcon(R.drawable.tab_recettes);
		menu.add(Menu.NONE, 4, Menu.NONE, "Environnement").setIcon(
				R.drawable.tab_environnement);
		return true;
	}

	/**
	 * Call only after the activity's layout holding the navbar is set, because each findViewById
	 * result is cast or used directly and would throw a NullPointerException if the view were
	 * missing. pActivity is final because the anonymous listeners capture it.
	 */
	public static void initializeTabletNavbar(final Activity pActivity) {

		// isInstance also matches subclasses, so a subclass of a tablet activity gets the same
		// highlighted button.
		if (TabletHistoriqueActivity.class.isInstance(pActivity)) {
			ImageView imgButton = (ImageView) pActivity
					.findViewById(R.id.inc_navbar_btn_historique);
			imgButton.setImageResource(R.drawable.pi_btn_historique_on);
		}

		if (TabletProduitsActivity.class.isInstance(pActivity)) {
			ImageView imgButton = (ImageView) pActivity
					.findViewById(R.id.inc_navbar_btn_produits);
			imgButton.setImageResource(R.drawable.pi_btn_produits_on);
		}

		// Three screens share the recipes highlight. If an activity matched more than one block,
		// each matching button would switch to its "on" image.
		if (TabletRecettesActivity.class.isInstance(pActivity)
				|| TabletRecetteActivity.class.isInstance(pActivity)
				|| TabletFavoritesactivity.class.isInstance(pActivity)) {
			ImageView imgButton = (ImageView) pActivity
					.findViewById(R.id.inc_navbar_btn_recettes);
			imgButton.setImageResource(R.drawable.pi_btn_recettes_on);
		}

		if (TabletEnvironnementActivity.class.isInstance(pActivity)) {
			ImageView imgButton = (ImageView) pActivity
					.findViewById(R.id.inc_navbar_btn_environnement);
			imgButton.setImageResource(R.drawable.pi_btn_environnement_on);
		}

		if (TabletMarquesActivity.class.isInstance(pActivity)) {
			ImageView imgButton = (ImageView) pActivity
					.findViewById(R.id.inc_navbar_btn_marques);
			imgButton.setImageResource(R.drawable.pi_btn_marques_on);
		}

		// The instance check makes a click on the button for the screen already shown do nothing,
		// so no duplicate of the current activity is stacked.
		pActivity.findViewById(R.id.inc_navbar_btn_historique)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// если Activity - НЕ экземпляр целевого класса
						if (!TabletHistoriqueActivity.class.isInstance(pActivity)) {
							pActivity.startActivity(new Intent(pActivity,
									TabletHistoriqueActivity.class));
						}
					}
				});

		pActivity.findViewById(R.id.inc_navbar_btn_produits)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// если Activity - НЕ экземпляр целевого класса
						if (!TabletProduitsActivity.class.isInstance(pActivity)) {
							pActivity.startActivity(new Intent(pActivity,
									TabletProduitsActivity.class));
						}
					}
				});

		pActivity.findViewById(R.id.inc_navbar_btn_recettes)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// если Activity - НЕ экземпляр целевого класса
						if (!TabletRecettesActivity.class.isInstance(pActivity)) {
							pActivity.startActivity(new Intent(pActivity,
									TabletRecettesActivity.class));
						}
					}
				});

		pActivity.findViewById(R.id.inc_navbar_btn_environnement)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// если Activity - НЕ экземпляр целевого класса
						if (!TabletEnvironnementActivity.class
								.isInstance(pActivity)) {
							pActivity.startActivity(new Intent(pActivity,
									TabletEnvironnementActivity.class));
						}
					}
				});

		pActivity.findViewById(R.id.inc_navbar_btn_marques)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// если Activity - НЕ экземпляр целевого класса
						if (!TabletMarquesActivity.class.isInstance(pActivity)) {
							pActivity.startActivity(new Intent(pActivity,
									TabletMarquesActivity.class));
						}
					}
				});

		// Unlike the navbar buttons, home has no instance check and is never highlighted, so each
		// click starts a new TabletHomeActivity.
		pActivity.findViewById(R.id.static_content_btn_home)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pActivity.startActivity(new Intent(pActivity,
								TabletHomeActivity.class));
					}
				});
	}

	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits of screenLayout. The size constants rise in order
		// (small 1, normal 2, large 3, xlarge 4), so >= LARGE accepts large and xlarge. For
		// example, a normal phone screen gives 2, which is below 3, so the result is false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Always returns true, so the item is reported as handled even when nothing starts: on a
	 * tablet, or for an id outside 0 to 4.
	 */
	public static boolean onMenuSelected(Context context, MenuItem item) {
		Intent intent = null;
		// on tablets the menu opens nothing
		switch (item.getItemId()) {
		case 0: // id item activity accueil
			if (!isTablet(context)) {
				intent = new Intent(context, HomeActivity.class);
			}
			break;
		case 1: // id item activity historique
			if (!isTablet(context)) {
				intent = new Intent(context, HistoriqueActivity.class);
			}
			break;
		case 2: // id item activity produits
			if (!isTablet(context)) {
				intent = new Intent(context, ProduitsActivity.class);
			}
			break;
		case 3: // id item activity recettes
			// The recipes item opens the search form rather than a list screen.
			if (!isTablet(context)) {
				intent = new Intent(context, FormSearchActivity.class);
			}
			break;
		case 4: // id item activity environnement
			if (!isTablet(context)) {
				intent = new Intent(context, EnvironnmentActivity.class);
			}
			break;
		default:
			break;
		}
		// intent stays null on tablets and for unknown ids, so this is the single place where an
		// activity can start.
		if (intent != null) {
			context.startActivity(intent);
		}
		return true;
	}

}
