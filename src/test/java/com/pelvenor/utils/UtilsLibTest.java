/*
 * Drives library screens through small subclasses written as an app would write them: an editable
 * list, a paged list manager and a POI search with list and map modes. It also covers the photo
 * and contact helpers. Articles builds its own layout in getListView and hands back its buttons.
 * Search filters two fixed places inside a network task and passes the results to the list or the
 * map. The tests click the real views, then read adapter contents, displayed animator children,
 * map overlays, activity results and started intents.
 */
package com.pelvenor.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.*;

import com.google.android.maps.MapView;
import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.model.services.NewsResult.Article;
import com.pelvenor.sdk.adapters.AbstractAdapter;
import com.pelvenor.sdk.async.AbstractNetworkTask;
import com.pelvenor.sdk.async.AbstractTask;
import com.pelvenor.sdk.photos.PhotosUtils;
import com.pelvenor.sdk.services.ServiceProvider;
import com.pelvenor.sdk.utils.ContactsProvider;
import com.pelvenor.utils.activities.AbstractPoiSearchActivity;
import com.pelvenor.utils.activities.ListActivity;
import com.pelvenor.utils.activities.TaskListViewContentManager;
import com.pelvenor.utils.adapters.ListAdapter;
import com.pelvenor.utils.model.localisation.LocalisationParam;
import com.pelvenor.utils.model.poisearch.AbstractPoiModel;
import com.pelvenor.utils.model.poisearch.PoiOverlayModel;
import com.pelvenor.utils.overlays.PoiOverlay;
import com.pelvenor.utils.services.LocalisationService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * L8 to L10: the POI search, the editable list, photos and contacts.
 */
public class UtilsLibTest extends AppTestCase {

	/** An editable list of articles, as a caller of the library writes it. */
	public static class Articles extends ListActivity<Article> {
		private ListView mList;
		private Button mOk;
		private Button mModify;

		/**
		 * The id returned here is not what the views come from: getListView sets its own content
		 * the first time it is called.
		 */
		public int getLayoutId() { return R.layout.poi_search; }
		protected Button getModifyValidateButton() { return mModify; }
		protected Button getOkButton() { return mOk; }

		protected ListAdapter<Article> createAdapter() {
			return new ListAdapter<Article>(this) {
				// Rows are labelled with the article title.
				protected String getLabel(Article pData) { return pData.getTitre(); }
			};
		}

		protected ListView getListView() {
			// The views are built only once, on the first call. Until then getOkButton and
			// getModifyValidateButton return null.
			if (mList == null) {
				LinearLayout lRoot = new LinearLayout(this);
				lRoot.addView(mList = new ListView(this));
				lRoot.addView(mOk = new Button(this));
				lRoot.addView(mModify = new Button(this));
				setContentView(lRoot);
			}
			return mList;
		}
	}

	@Test
	public void editableListDeletesAndReturnsTheList() throws Exception {
		ArrayList<Article> lArticles = new ArrayList<Article>();
		for (String lTitle : new String[] { "A", "B", "C" }) {
			lArticles.add(new Article());
			lArticles.get(lArticles.size() - 1).setTitre(lTitle);
		}
		Articles lScreen = Robolectric.buildActivity(Articles.class,
				ListActivity.displayListIntent(RuntimeEnvironment.getApplication(), Articles.class, lArticles)).setup().visible().get();
		ListAdapter<?> lAdapter = (ListAdapter<?>) lScreen.mList.getAdapter();
		assertEquals(3, lAdapter.getCount());
		// A second screen is set up before a row view is requested. The row must still belong to
		// the first screen, so the adapter keeps its own context.
		Robolectric.buildActivity(Articles.class).setup();
		assertSame(lScreen, lAdapter.getView(0, null, lScreen.mList).getContext());
		View lDelete = lAdapter.getView(1, null, lScreen.mList).findViewById(R.id.adapter_item_image_delete);
		// Delete icons stay hidden until the modify button puts the list in edit mode.
		assertEquals(View.GONE, lDelete.getVisibility());
		lScreen.mModify.performClick();
		lDelete = lAdapter.getView(1, null, lScreen.mList).findViewById(R.id.adapter_item_image_delete);
		assertEquals(View.VISIBLE, lDelete.getVisibility());
		// Deleting row 1 removes B. OK then returns the other two in the data extra, with C now
		// second.
		lDelete.performClick();
		lScreen.mOk.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(lScreen).getResultCode());
		List<Article> lBack = shadowOf(lScreen).getResultIntent().getParcelableArrayListExtra("data");
		assertEquals(2, lBack.size());
		assertEquals("C", lBack.get(1).getTitre());
	}

	@Test
	public void pagedListLoadsEachPageOnceUnderOneFooter() throws Exception {
		// Each page request goes to buildLoadingTask. The fake records the offset and listener and
		// returns no task, so the test feeds the answers itself.
		Activity lActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lList = new ListView(lActivity);
		final List<Integer> lOffsets = new ArrayList<Integer>();
		final List<TaskListViewContentManager<Article>.TaskListener> lListeners = new ArrayList<>();
		TaskListViewContentManager<Article> lManager = new TaskListViewContentManager<Article>(lList) {
			protected AbstractAdapter<Article> buildAdapter() {
				return new ListAdapter<Article>(lActivity) {
					protected String getLabel(Article pData) { return pData.getTitre(); }
				};
			}

			protected AbstractTask buildLoadingTask(TaskListViewContentManager<Article>.TaskListener pListener, int pOffset) {
				lOffsets.add(pOffset);
				lListeners.add(pListener);
				return null;
			}

			protected View buildBottomView() { return new TextView(lActivity); }
			// With pages of two items, each next offset is the previous one plus 2.
			protected int getOffsetGap() { return 2; }
			protected void handleListItemSelection(Article pData) { }
			protected void handleListLoaded() { }
			protected void handleListLoading() { }
		};
		List<Article> lPage = Arrays.asList(new Article(), new Article());
		AbsListView.OnScrollListener lScroll = shadowOf(lList).getOnScrollListener();
		// Trace: the first load asks for offset 0. Five items in all are reported with two
		// delivered, so two rows plus the footer make 3. Scrolling to the last of 3 rows asks for
		// offset 2, which fails and leaves one footer. Scrolling again retries offset 2. After
		// four items, reaching 5 rows asks for offset 4, giving 0, 2, 2, 4.
		lManager.launchLoadTask(0);
		lManager.handleResults(5, lPage);
		lScroll.onScroll(lList, 0, 3, 3);
		lListeners.get(0).handleError(1);
		assertEquals(1, lList.getFooterViewsCount());
		lScroll.onScroll(lList, 0, 3, 3);
		lManager.handleResults(5, lPage);
		lScroll.onScroll(lList, 0, 5, 5);
		assertEquals(Arrays.asList(0, 2, 2, 4), lOffsets);
		// Position 4 is the footer row once four items are loaded, and clicking it must not throw.
		lList.performItemClick(null, 4, 4);
	}

	/** A place, both the POI and its marker. */
	public static class Place extends PoiOverlayModel<Place> {
		private final String name;
		private final double lat;

		Place(String pName, double pLat) {
			name = pName;
			lat = pLat;
		}

		public double getLatitude() { return lat; }
		/**
		 * Longitude is derived from latitude: 47.2 gives -2.36 and 48.4 gives -2.42.
		 */
		public double getLongitude() { return -lat / 20; }
		/**
		 * A Place is its own POI, so setPoi has nothing to store.
		 */
		public Place getPoi() { return this; }
		public void setPoi(Place pPoi) { }
	}

	/** A row of the POI lists. */
	public static class Item extends AbstractPoiModel<Place> {
		private final Place place;

		Item(Place pPlace) {
			super(pPlace, TYPE_POI);
			place = pPlace;
		}

		public Place getPoi() { return place; }
		public Place getData() { return place; }
		public int getType() { return TYPE_POI; }
	}

	/** A POI search, as a caller of the library writes it: places by name, none by proximity here. */
	public static class Search extends AbstractPoiSearchActivity<Place, Item, Place> {
		/**
		 * The two fixed places every search filters. The map mode shows both of them.
		 */
		private static final List<Place> PLACES = Arrays.asList(new Place("Nantes", 47.2), new Place("Brest", 48.4));

		protected AbstractAdapter<Item> buildAdapter() {
			return new ListAdapter<Item>(this) {
				// Labels come straight from the place's name field.
				protected String getLabel(Item pItem) { return pItem.place.name; }
			};
		}

		protected PoiOverlay<?, Place> buildMapOverlay(MapView pMapView, List<Place> pPlaces) {
			return new PoiOverlay<Place, Place>(this, new ColorDrawable(0), pMapView, pPlaces) {
				protected String getText1(Place pPlace) { return pPlace.name; }
				protected String getText2(Place pPlace) { return ""; }
				protected Drawable getPicto(Place pPlace) { return null; }
				protected Drawable getImgBtn(Place pPlace) { return null; }
				protected void handleBtn(Place pPlace) { }
			};
		}

		/** Proximity (null text) asks the localisation service; a text filters the places; "*" is the map. */
		private AbstractTask search(final String pText) {
			// Filled by executeNetworkRequest and read by handleResult.
			final List<Item> lFound = new ArrayList<Item>();
			return new AbstractNetworkTask(this, null) {
				protected int executeNetworkRequest() throws Exception {
					// Proximity calls the localisation service but adds no items, since the loop
					// below only keeps places when the text is not null.
					if (pText == null) {
						ServiceProvider.getInstance().getService(Search.this, LocalisationService.class)
								.executePostRequest(Search.this, new LocalisationParam());
					}
					for (Place lPlace : PLACES) {
						// A text keeps places whose name contains it, and "*" keeps them all.
						if (pText != null && (lPlace.name.contains(pText) || "*".equals(pText))) {
							lFound.add(new Item(lPlace));
						}
					}
					return 0;
				}

				protected void handleResult() {
					// The map mode passes all of PLACES to handleMapResults, not the items
					// gathered in lFound.
					if ("*".equals(pText)) {
						handleMapResults(null, PLACES);
					} else {
						handleListResults(lFound);
					}
				}
			};
		}

		protected AbstractTask getRequestPoiProximity() { return search(null); }
		protected AbstractTask getRequestPoiText(String pText) { return search(pText); }
		protected AbstractTask getRequestPoiMap() { return search("*"); }
		protected void configureHeader(LinearLayout pHeader) { }
		protected List<Item> buildListData(List<Item> pItems) { return pItems; }
		protected int getMenuMapDrw() { return R.drawable.menu_separator; }
		protected int getMenuProximityDrw() { return R.drawable.menu_separator; }
		protected int getMenuTextDrw() { return R.drawable.menu_separator; }
		protected void handleItemClick(Item pItem) { }
	}

	@Test
	public void poiSearchByProximityTextAndMap() throws Exception {
		// The screen opens in proximity mode. The test waits until that animator shows its child
		// 0.
		Search lSearch = Robolectric.buildActivity(Search.class).setup().visible().get();
		LinearLayout lMenu = (LinearLayout) lSearch.findViewById(R.id.poi_search_layout_menu);
		ViewAnimator lSlaves = (ViewAnimator) lSearch.findViewById(R.id.poi_search_animator);
		ViewAnimator lNear = (ViewAnimator) lSlaves.getChildAt(0);
		waitUntil(() -> lNear.getDisplayedChild() == 0);

		// Menu child 2 opens the text search, and its result animator must show child 2, the list.
		lMenu.getChildAt(2).performClick();
		LinearLayout lText = (LinearLayout) lSlaves.getChildAt(1);
		ViewAnimator lFound = (ViewAnimator) lText.getChildAt(2);
		assertEquals(2, lFound.getDisplayedChild());
		((EditText) lText.getChildAt(0)).setText("Bre");
		ListView lList = (ListView) lFound.getChildAt(2);
		waitUntil(() -> lList.getAdapter().getCount() == 1 && lFound.getDisplayedChild() == 2);
		((EditText) lText.getChildAt(0)).setText("");
		waitUntil(() -> lList.getCount() == 0);

		// Menu child 4 opens the map.
		lMenu.getChildAt(4).performClick();
		MapView lMap = (MapView) lSearch.findViewById(R.id.mapview);
		// The map is ready once it holds two overlays. The POI overlay is the second one and holds
		// both places.
		waitUntil(() -> lMap.getOverlays().size() == 2);
		PoiOverlay<?, ?> lOverlay = (PoiOverlay<?, ?>) lMap.getOverlays().get(1);
		assertEquals(2, lOverlay.size());
		// Showing item 1 fills the popup's first text through getText1 with that place's name.
		lOverlay.displayContent(lOverlay.getItem(1));
		assertEquals("Brest", ((TextView) lMap.findViewById(R.id.poi_overlay_textview_one)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoTakenIsFittedToTheScreenAndContactsAreAdded() throws Exception {
		Activity lActivity = Robolectric.buildActivity(Activity.class).setup().get();
		lActivity.getApplicationInfo().targetSdkVersion = 30; // else no media store here to scan the file:// output
		// The camera is asked for request code 7 with a file output URI. The test writes a 40 by
		// 30 PNG there, as a camera would.
		PhotosUtils.takePhoto(lActivity, 7);
		Intent lCamera = shadowOf(lActivity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.getAction());
		try (FileOutputStream lOut = new FileOutputStream(((Uri) lCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, lOut);
		}
		// The photo is scaled so its width equals the screen's longer side and its height is three
		// quarters of that width. For a long side of 480 pixels the result is 480 by 360.
		Uri lPhoto = PhotosUtils.handleTakePhotoResult(lActivity, Activity.RESULT_OK, null);
		Bitmap lFitted = BitmapFactory.decodeStream(new FileInputStream(lPhoto.getPath()));
		DisplayMetrics lScreen = lActivity.getResources().getDisplayMetrics();
		assertEquals(Math.max(lScreen.widthPixels, lScreen.heightPixels), lFitted.getWidth());
		assertEquals(lFitted.getWidth() * 3 / 4, lFitted.getHeight());

		// LinkedHashMap keeps insertion order, so the unlabelled number comes first as the primary
		// phone, with the type value checked below, and the labelled one becomes the secondary
		// phone.
		Map<String, String> lPhones = new LinkedHashMap<String, String>();
		lPhones.put("", "0298920000");
		lPhones.put("Bureau", "0298920001");
		ContactsProvider.getInstance().addContact(lActivity, "La Conserve", lPhones, "Douarnenez");
		Intent lContact = shadowOf(lActivity).getNextStartedActivity();
		assertEquals(Insert.ACTION, lContact.getAction());
		assertEquals("La Conserve", lContact.getStringExtra(Insert.NAME));
		assertEquals(3, lContact.getIntExtra(Insert.PHONE_TYPE, 0));
		assertEquals("0298920001", lContact.getStringExtra(Insert.SECONDARY_PHONE));
		assertEquals("Douarnenez", lContact.getStringExtra(Insert.POSTAL));

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNKNOWN); // no storage
		// With storage unavailable no photo file can be made, so takePhoto sends a broadcast whose
		// message extra is the create-photo-file error.
		PhotosUtils.takePhoto(lActivity, 7);
		assertEquals(lActivity.getString(R.string.error_create_photo_file),
				shadowOf(lActivity.getApplication()).getBroadcastIntents().get(0).getStringExtra("message"));
	}
}
