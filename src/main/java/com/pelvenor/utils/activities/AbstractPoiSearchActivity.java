package com.pelvenor.utils.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.sdk.edittext.WaitingTextWatcher;
import com.pelvenor.sdk.googlemaps.AbstractMapActivity;
import com.pelvenor.sdk.googlemaps.MapDisplay;
import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.sdk.utils.Utils;
import com.pelvenor.utils.PelvenorUtils;
import com.pelvenor.utils.R;
import com.pelvenor.utils.model.poisearch.AbstractPoiModel;
import com.pelvenor.utils.model.poisearch.PoiOverlayModel;
import com.pelvenor.utils.overlays.PoiOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search POI by different methods :<br>
 * - By proximity (current location)<br>
 * - By text (searched text)<br>
 * - By map (current location)<br>
 * When a user enters the screen, a search by proximity is triggered.
 * 
 * @param <P> (<extends AbstractData>) POI data model.
 * @param <PM> (<extends AbstractPoiModel<P>>) Poi model.
 * @param <PO> (<extends PoiOverlayModel<? extends AbstractData>>) Data model
 *        for overlay markers.
 */
public abstract class AbstractPoiSearchActivity<P extends AbstractData, PM extends AbstractPoiModel<P>, PO extends PoiOverlayModel<? extends AbstractData>>
	extends AbstractMapActivity {
	
	
	/** Index of proximity menu.*/
	protected static final int MENU_PROXIMITY = 0;
	/** Index of text menu.*/
	protected static final int MENU_TEXT = 1;
	/** Index of map menu.*/
	protected static final int MENU_MAP = 2;
	
	
	/** Task used currently.*/
	private AbstractTask currentTask;
	/** Adapter used in lists. */
	private AbstractAdapter<PM> adapter;
	/** Layout inflater instance. */
	protected LayoutInflater inflater = null;
	/** Index of selected menu. */
	private int selectedMenu;
	/** Menus. */
	private List<ToggleButton> menus;
	/** EditTexts used in each search. */
	private final Map<Integer, EditText> editTexts = new HashMap<Integer, EditText>();
	/** List animators used in list search. */
	private final Map<Integer, ViewAnimator> listAnimators = new HashMap<Integer, ViewAnimator>();
	/** Indicator used in map search. */
	private View mapIndicator;
	/** Maps used in map search. */
	private final Map<Integer, MapDisplay> mapDisplays = new HashMap<Integer, MapDisplay>();
	
	
	/** {@inheritDoc} */
	@Override
	public int getLayoutId() {
		return R.layout.poi_search;
	}
	
	/**
	 * Return the index of the current selected menu.
	 * @return
	 */
	public int getSelectedMenu() {
		return this.selectedMenu;
	}
	
	/** Indicate the list of POI extracted from a search.
	 * @param pPoiList List of POI (can be empty).
	 */
	public void handleListResults(final List<PM> pPoiList) {
		// Free task.
		this.currentTask = null;
		
		// Only the list slaves (proximity and text) register an animator, so results that arrive
		// while the map tab is selected are dropped here.
		if (this.listAnimators.containsKey(this.selectedMenu)) {
			// Update list and show list.
			this.adapter.setData(this.buildListData(pPoiList));
			
			// Handle no results.
			if (pPoiList.isEmpty()) {
				// Child 0 is shown for no results and child 2 for the list; child 1 is the loading
				// child set by the fire methods.
				this.listAnimators.get(this.selectedMenu).setDisplayedChild(0);
			} else {
				this.listAnimators.get(this.selectedMenu).setDisplayedChild(2);
			}
		}
	}
	
	/**
	 * Indicate the list of POI to display in map overlay from a search.
	 * @param pCurrentLocation Current user location (<code>null</code> if not
	 *        available).
	 * @param pPoiList List of POI (can be empty).
	 */
	public void handleMapResults(final Location pCurrentLocation, final List<PO> pPoiList) {
		// Free task.
		this.currentTask = null;
		
		// Keeps at most getMapNbLimit() items, e.g. with the default 10, a list of 25 POI keeps
		// the first 10 and a list of 7 keeps all 7.
		List<PO> poiList = new ArrayList<PO>();
		// Limit the number of items.
		if (pPoiList.size() < this.getMapNbLimit()) {
			poiList.addAll(pPoiList);
		} else {
			poiList.addAll(pPoiList.subList(0, this.getMapNbLimit()));
		}
		
		// Only map slaves register a display, so map results are dropped unless the map tab is the
		// selected menu.
		if (this.mapDisplays.containsKey(this.selectedMenu)) {
			// Build overlay.
			PoiOverlay<?,PO> lOverlay = this.buildMapOverlay(this.mapDisplays.get(this.selectedMenu).getMapView(), poiList);
			
			// Create a list of points to be included in the map.
			List<GeoPoint> lBoundsPoints = new ArrayList<GeoPoint>();
			// Degrees become integer microdegrees, e.g. a latitude of 48.8566 becomes 48856600;
			// the cast truncates toward zero.
			for (PO lPO : poiList) {
				lBoundsPoints.add(new GeoPoint(
						(int) (lPO.getLatitude() * 1E6),
						(int) (lPO.getLongitude() * 1E6)
						));
			}
			
			// The ray stays null for zero or one POI, and only a list of two or more passes the
			// fixed value.
			Integer lRay = null;
			
			// With more than one POI, a fixed ray is used.
			if (poiList.size() > 1) {
				lRay = 150000;
			}
		
			// Display overlays.
			this.mapDisplays.get(this.selectedMenu).displayOverlays(
				Collections.singleton(lOverlay), pCurrentLocation, lBoundsPoints,
				lRay);
			
			// This hides the loading cover shown by fireMapMenu, but only when the result reaches
			// a registered map display.
			this.mapIndicator.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Build adapter used in lists.
	 * @return
	 */
	protected AbstractAdapter<PM> buildAdapter() {
		// The default is null, and the list handlers call methods on the adapter, so list-based
		// subclasses are expected to override this.
		return null;
	}
	
	/**
	 * 
	 * @param pMenuIndex
	 * @param pLabelId
	 * @return
	 */
	protected ToggleButton buildDefaultMenu(final int pMenuIndex, final int pLabelId, final int pBackgroundResource) {
		ToggleButton lButton;
		
		lButton = new ToggleButton(this);
		// A weight of 1 on every button makes the menus share the bar width equally.
		lButton.setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT,
						1)
				);
		// This removes the toggle indicator so that only the background resource marks the checked
		// state.
		lButton.setButtonDrawable(null);
		lButton.setBackgroundResource(pBackgroundResource);
		lButton.setGravity(Gravity.CENTER);
		lButton.setText(pLabelId);
		// On and off texts match the label so the caption does not change when the button is
		// checked.
		lButton.setTextOn(this.getString(pLabelId));
		lButton.setTextOff(this.getString(pLabelId));
		lButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, PelvenorUtils.TEXTSIZE_MENU);
		lButton.setTypeface(Typeface.DEFAULT_BOLD);
		
		return lButton;
	}
	
	/**
	 * 
	 * @param pIndex
	 * @return
	 */
	protected View buildMapSlave(final int pIndex) {
		FrameLayout lFrameLayout;
		View lMapView;
		LinearLayout lLayout;
		ProgressBar lProgress;
		
		// Build layout.
		lFrameLayout = new FrameLayout(this);
		lFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		// Build map.
		lMapView = this.getInflater().inflate(R.layout.inc_map_view, null);
		lMapView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// A null entry marks this index as a map slave, and buildSlaveLayout replaces it with a
		// real display after all slaves are built.
		this.mapDisplays.put(pIndex, null);
		lFrameLayout.addView(lMapView);
		
		// Add overlay with loading icon that covers the map when needed.
		lLayout = new LinearLayout(this);
		lLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		lLayout.setGravity(Gravity.CENTER);
		lProgress = new ProgressBar(this, null,
				android.R.attr.progressBarStyle);
		lProgress.setLayoutParams(new ViewGroup.LayoutParams(
				Utils.convertDpSize(this, 50.0F),
				Utils.convertDpSize(this, 50.0F)));
		lLayout.addView(lProgress);
		// Save indicator.
		this.mapIndicator = lLayout;
		// Hide by default.
		lLayout.setVisibility(View.GONE);
		// Only one indicator is kept, so if several map slaves were built the last one would own
		// mapIndicator.
		lFrameLayout.addView(lLayout);
		
		return lFrameLayout;
	}
	
	/**
	 * Build menu at position.
	 * @param pIndex
	 */
	protected ToggleButton buildMenu(final int pIndex) {
		ToggleButton lButton;
		
		lButton = null;
		
		// Indexes outside the three known menus return null, so a subclass that raises
		// getMenuCount must also override this.
		switch (pIndex) {
	
			case MENU_PROXIMITY:
				lButton = this.buildDefaultMenu(pIndex,
						R.string.poi_search_proximity,
						this.getMenuProximityDrw());
				break;
				
			case MENU_TEXT:
				lButton = this.buildDefaultMenu(pIndex,
						R.string.poi_search_text,
						this.getMenuTextDrw());
				break;
				
			case MENU_MAP:
				lButton = this.buildDefaultMenu(pIndex,
						R.string.poi_search_map,
						this.getMenuMapDrw());
				break;
			
			default:
				break;
		}
		
		return lButton;
	}
	
	/**
	 * 
	 * @param pIndex Index of slave.
	 */
	protected View buildProximitySlave(final int pIndex) {
		ViewAnimator lAnimator;
		
		lAnimator = this.buildListViewAnimator(pIndex);
		
		lAnimator.setPadding(Utils.convertDpSize(this, 10.0F), 0, Utils.convertDpSize(this, 10.0F), Utils.convertDpSize(this, 10.0F));
		
		return lAnimator;
	}
	
	/**
	 * 
	 * @param pIndex Index of slave.
	 * @return
	 */
	protected View buildSlave(final int pIndex) {
		View lSlave;
		
		lSlave = null;
		
		// Indexes outside the three known menus return null, so a subclass that raises
		// getMenuCount must also override this.
		switch (pIndex) {
		
			case MENU_PROXIMITY:
				lSlave = this.buildProximitySlave(pIndex);
				break;
				
			case MENU_TEXT:
				lSlave = this.buildTextSlave(pIndex);
				break;
				
			case MENU_MAP:
				lSlave = this.buildMapSlave(pIndex);
				break;
			
			default:
				break;
		}
		
		return lSlave;
	}
	
	/**
	 * 
	 * @param pIndex Index of slave.
	 * @return
	 */
	protected View buildTextSlave(final int pIndex) {
		LinearLayout lView;
		EditText lTextView;
		View lSep;
		ViewAnimator lContent;
		LinearLayout.LayoutParams lLP;
		
		lView = new LinearLayout(this);
		lView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		lView.setOrientation(LinearLayout.VERTICAL);
		lView.setPadding(Utils.convertDpSize(this, 10.0F), 0, Utils.convertDpSize(this, 10.0F), Utils.convertDpSize(this, 10.0F));
		
		// Text view.
		lTextView = new EditText(this);
		lLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lTextView.setLayoutParams(lLP);
		lTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_grey, 0, 0, 0);
		lTextView.setCompoundDrawablePadding(Utils.convertDpSize(this, 5.0F));
		lTextView.setHint(this.getTextSlaveHint(pIndex));
		
		lTextView.addTextChangedListener(new WaitingTextWatcher(new Runnable() {
			/** {@inheritDoc} */
			@Override
			public void run() {
				AbstractPoiSearchActivity.this.handleTextTyped(pIndex, lTextView.getText().toString());
			}
		}, 0L));
		
		lView.addView(lTextView);
		
		// Keyed by slave index so fireTextMenu can re-run the search with the text already
		// entered.
		this.editTexts.put(pIndex, lTextView);
		
		// Separator.
		lSep = new View(this);
		lSep.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				Utils.convertDpSize(this, 5.0F)));
		lView.addView(lSep);
		
		// Loading/empty/list scenario.
		lContent = this.buildListViewAnimator(pIndex);
		
		lView.addView(lContent);
		
		return lView;
	}
	
	
	// ---------- Abstract methods
	
	/**
	 * Configure header section. Should add all needed item to the existing
	 * layout, located in res/layout/poi_search.xml.
	 * @param pHeaderLayout
	 */
	protected abstract void configureHeader(final LinearLayout pHeaderLayout);
	
	/**
	 * Configure menu layout (for spacing and pdding purposes).
	 * @param pMenuLayout
	 */
	protected void configureMenuLayout(final LinearLayout pMenuLayout) {
		pMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				PelvenorUtils.getMenuHeight(this, 10))
				);
	}
	
	/**
	 * 
	 * @param pIndex Index of slave.
	 * @param pTextView
	 */
	protected void configureNothingText(final int pIndex, final TextView pTextView) {
		
	}
	
	/**
	 * Pre-build data for the list.
	 * @param pPoiList
	 * @return
	 */
	protected abstract List<PM> buildListData(final List<PM> pPoiList);
	
	/**
	 * Pre-build data for the map.
	 * @param pPoiList
	 * @return
	 */
	protected abstract PoiOverlay<?,PO> buildMapOverlay(final MapView pMapView, final List<PO> pPoiList);
	
	/**
	 * 
	 * @param pSlaveAnimator
	 */
	protected void configureSlaveLayout(final ViewAnimator pSlaveAnimator) {
		
	}
	
	/**
	 * Return a task used to search for POI by proximity.
	 * @return
	 */
	protected abstract AbstractTask getRequestPoiProximity();
	
	/**
	 * Return a task used to search for POI by text.
	 * @param pText
	 * @return
	 */
	protected abstract AbstractTask getRequestPoiText(final String pText);
	
	/**
	 * Return a task used to search for POI by map position.
	 * @return
	 */
	protected abstract AbstractTask getRequestPoiMap();
	
	/**
	 * Fire POI map search.
	 * @param pIndex
	 */
	protected void fireMapMenu(final int pIndex) {
		// Abort previous task if any.
		if (this.currentTask != null) {
			// Only one task is kept at a time, so any earlier search of any kind is cancelled
			// before the new one starts.
			this.currentTask.cancelTask();
		}
		
		// Build specific task for this overlay.
		this.currentTask = this.getRequestPoiMap();
		
		// Show indicator.
		this.mapIndicator.setVisibility(View.VISIBLE);
		
		// Launch task.
		this.currentTask.launch();
	}
	
	/**
	 * Fire menu change.
	 * @param pOldMenu (can be null if first fire).
	 * @param pNewMenu (can be null if first fire).
	 */
	protected void fireMenuChange(final Integer pOldMenu,
			final Integer pNewMenu) {
		if (pOldMenu != null) {
			this.menus.get(pOldMenu).setChecked(false);
		}
		if (pNewMenu != null) {
			this.menus.get(pNewMenu).setChecked(true);
			
			((ViewAnimator) this.findViewById(R.id.poi_search_animator)).setDisplayedChild(pNewMenu.intValue());
		}
		
		// The search is started for the new index, even when the new index is the same as the old
		// one.
		switch (pNewMenu.intValue()) {
			
			case MENU_PROXIMITY:
				this.fireProximityMenu(pNewMenu);
				break;
				
			case MENU_TEXT:
				this.fireTextMenu(pNewMenu);
				break;
				
			case MENU_MAP:
				this.fireMapMenu(pNewMenu);
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Fire POI proximity search.
	 * @param pIndex
	 */
	protected void fireProximityMenu(final int pIndex) {
		// Display loading.
		this.listAnimators.get(pIndex).setDisplayedChild(1);
		
		// Abort previous task if any.
		if (this.currentTask != null) {
			this.currentTask.cancelTask();
		}
		
		// Build specific task for this asset.
		this.currentTask = this.getRequestPoiProximity();
		
		// Launch task.
		this.currentTask.launch();
	}
	
	/**
	 * Fire POI text search (if any text was already entered).
	 * @param pIndex
	 */
	protected void fireTextMenu(final int pIndex) {
		// Re-selecting the text tab repeats the search for the current text, and an empty field
		// just clears the list.
		this.handleTextTyped(pIndex, this.editTexts.get(pIndex).getText().toString());
	}
	
	/**
	 * Return the layout inflater instance.
	 * @return
	 */
	protected LayoutInflater getInflater() {
		// The inflater is created lazily on first use and then reused.
		if (this.inflater == null) {
			this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		return this.inflater;
	}
	
	/**
	 * Return the maximum number of item displayed on map.
	 * @return
	 */
	protected int getMapNbLimit() {
		return 10;
	}
	
	/**
	 * Return the menu drawable resource id for menu "map".
	 * @return
	 */
	protected abstract int getMenuMapDrw();
	
	/**
	 * Return the menu count.
	 * @return
	 */
	protected int getMenuCount() {
		return 3;
	}
	
	/**
	 * Return the menu drawable resource id for menu "proximity".
	 * @return
	 */
	protected abstract int getMenuProximityDrw();
	
	/**
	 * Return the drawable resource id used as separator between menus.
	 * @return
	 */
	protected int getMenuSeparator() {
		return R.drawable.menu_separator;
	}
	
	/**
	 * Return the menu drawable resource id for menu "text".
	 * @return
	 */
	protected abstract int getMenuTextDrw();
	
	/**
	 * Return the hint text for text field of specific menu.
	 * @param pIndex Index of slave.
	 * @return
	 */
	protected String getTextSlaveHint(final int pIndex) {
		return null;
	}
	
	/**
	 * Handle click in list item.
	 * @param pPoi
	 */
	protected abstract void handleItemClick(final PM pPoi);
	
	/**
	 * Handle data from intent.
	 * @param pIntent
	 */
	protected void handleIntent(final Intent pIntent) {
		
	}
	
	/**
	 * Manage action when text typed.
	 * @param pIndex Index of slave.
	 * @param pText
	 */
	protected void handleTextTyped(final int pIndex, final String pText) {
		// An empty query starts no request; instead the adapter is cleared.
		if (pText.length() > 0) {
			// Display loading.
			this.listAnimators.get(pIndex).setDisplayedChild(1);
			
			// Abort previous task if any.
			if (this.currentTask != null) {
				this.currentTask.cancelTask();
			}
			
			// Build specific task for this asset.
			this.currentTask = this.getRequestPoiText(pText);
			
			// Launch task.
			this.currentTask.launch();
		} else {
			this.adapter.removeAllData();
			// Show empty.
			this.listAnimators.get(pIndex).setDisplayedChild(2);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		LinearLayout lMenuLayout;
		ViewAnimator lSlaveAnimator;
		
		super.onCreate(pSavedInstanceState);
		
		this.handleIntent(this.getIntent());
		
		this.configureHeader((LinearLayout) this.findViewById(R.id.poi_search_layout_header));
		
		lMenuLayout = (LinearLayout) this.findViewById(R.id.poi_search_layout_menu);
		
		// Menu buttons.
		this.buildMenu(lMenuLayout);
		
		// Configure menu.
		this.configureMenuLayout((LinearLayout) this.findViewById(R.id.poi_search_layout_menu));
		
		// Menu slaves.
		this.adapter = this.buildAdapter();
		// The adapter is built just above and must exist before the slaves are built, because each
		// list animator is given this.adapter when it is created.
		lSlaveAnimator = (ViewAnimator) this.findViewById(R.id.poi_search_animator);
		this.buildSlaveLayout(lSlaveAnimator);
		
		// Configure slave.
		this.configureSlaveLayout((ViewAnimator) this.findViewById(R.id.poi_search_animator));
		
		// Default selection for menus.
		if (this.getMenuCount() > 0) {
			// selectedMenu is already 0, so checking the first button calls fireMenuChange(0, 0),
			// which starts the initial proximity search on entry.
			this.menus.get(0).setChecked(true);
		}
	}
	
	/**
	 * 
	 * @param pIndex Index of slave.
	 * @return
	 */
	private ViewAnimator buildListViewAnimator(final int pIndex) {
		ViewAnimator lAnimator;
		
		lAnimator = PelvenorUtils.buildLoadingList(this, this.adapter,
				new AdapterView.OnItemClickListener() {
					/** {@inheritDoc} */
					@Override
					public void onItemClick(final AdapterView<?> pParent,
							final View pView, final int pPosition, final long pId) {
						// The click position is used directly as an index into the adapter data.
						AbstractPoiSearchActivity.this.handleItemClick(AbstractPoiSearchActivity.this.adapter.getData().get(pPosition));
					}
				},
				null,
				new PelvenorUtils.ILoadingListConfigurator() {
					/** {@inheritDoc} */
					@Override
					public void configureNothingText(final TextView pTextView) {
						AbstractPoiSearchActivity.this.configureNothingText(pIndex, pTextView);
					}
				});
		
		this.listAnimators.put(pIndex, lAnimator);
		
		return lAnimator;
	}
	
	/**
	 * Build menu.
	 * @param pMenuLayout
	 */
	private void buildMenu(final LinearLayout pMenuLayout) {
		this.menus = new ArrayList<ToggleButton>();
		
		for (int lIndex = 0; lIndex < this.getMenuCount(); lIndex++) {
			
			// This is a final copy, because the listener must capture the index of this iteration.
			final int lTempIndex = lIndex;
			
			ToggleButton lButton;
			View lSep;
			
			// Build menu.
			lButton = this.buildMenu(lIndex);
			pMenuLayout.addView(lButton);
			lButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				/** {@inheritDoc} */
				@Override
				public void onCheckedChanged(final CompoundButton pButtonView, final boolean pIsChecked) {
					if (pIsChecked) {
						// selectedMenu still holds the old index while fireMenuChange runs and is
						// only updated after it returns.
						AbstractPoiSearchActivity.this.fireMenuChange(AbstractPoiSearchActivity.this.selectedMenu, lTempIndex);
						AbstractPoiSearchActivity.this.selectedMenu = lTempIndex;
					}
				}
			});
			
			this.menus.add(lButton);
			
			// Add separator.
			if (lIndex < this.getMenuCount() - 1) {
				lSep = new View(this);
				lSep.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT));
				lSep.setBackgroundResource(this.getMenuSeparator());
				pMenuLayout.addView(lSep);
			}
		}
		
		// First menu index by default.
		this.selectedMenu = 0;
	}
	
	/**
	 * Build slave.
	 * @param pSlaveAnimator
	 */
	private void buildSlaveLayout(final ViewAnimator pSlaveAnimator) {
		// Any children from the layout resource are removed, so each slave's child index equals
		// its menu index, as fireMenuChange expects.
		pSlaveAnimator.removeAllViews();
		
		// Slave Animator
		for (int lIndex = 0; lIndex < this.getMenuCount(); lIndex++) {
			// Build slave.
			pSlaveAnimator.addView(this.buildSlave(lIndex));
		}
		
		// Build a map display for each map slave.
		for (Integer lIndex : this.mapDisplays.keySet()) {
			// The loop runs only after every slave is added, so each map index registered in
			// buildMapSlave gets the display built here.
			this.buildMapDisplay();
			this.mapDisplays.put(lIndex, this.getMapDisplay());
		}
	}
}
