package com.pelvenor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.location.Location;
import android.location.LocationManager;
import android.net.*;
import android.view.MotionEvent;
import android.widget.*;

import com.google.android.maps.*;
import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.activities.ErrorActivity;
import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.utils.ImageLoader;
import com.pelvenor.laconserve.utils.LocationTask;
import com.pelvenor.sdk.async.*;
import com.pelvenor.sdk.googlemaps.*;
import com.pelvenor.sdk.images.AbstractImageLoader;
import com.pelvenor.sdk.images.ImageUtils;
import com.pelvenor.sdk.location.AbstractLocationTask;
import com.pelvenor.sdk.location.LocationProvider;
import com.pelvenor.sdk.location.LocationResult;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.utils.LoadableContent;
import com.pelvenor.sdk.utils.Utils;
import com.pelvenor.sdk.widgets.AutoResizeTextView;
import com.pelvenor.sdk.widgets.BounceHorizontalScrollView;

import java.util.*;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * L3 to L7 and L11: the SDK's memories, images, tasks, location, maps, helpers and widgets.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibrariesTest extends AppTestCase {

	/**
	 * The application context, used by code that needs no activity.
	 */
	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static Activity activity() {
		// A created, resumed and visible activity, for code that shows dialogs or starts
		// activities from it.
		return Robolectric.buildActivity(Activity.class).setup().visible().get();
	}

	private static void idle() {
		// Runs the main-looper tasks that fall due within the next two seconds of Robolectric's
		// clock.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	@Test
	public void memoryKeepsDataInPreferences() {
		FavoriteMemory lMemory = MemoryProvider.getInstance().getService(context(), FavoriteMemory.class);
		assertTrue(lMemory.getData().getIds().isEmpty());
		lMemory.getData().getIds().addAll(Arrays.asList("1", "4"));
		assertTrue(lMemory.commit(context()));
		// commit must return true and store the ids as JSON under key "data" of the "favorites"
		// preferences file.
		assertEquals("{\"ids\":[\"1\",\"4\"]}", context().getSharedPreferences("favorites", 0).getString("data", null));
		// A new MemoryProvider, rather than the singleton, must read the same ids back from
		// preferences.
		assertEquals(Arrays.asList("1", "4"),
				new MemoryProvider().getService(context(), FavoriteMemory.class).getData().getIds());
	}

	/** Loads one picture with the loader, in a batch after an empty URI, and returns what its handler got. */
	private static Bitmap load(AbstractImageLoader pLoader, String pUrl, boolean pStore) throws Exception {
		// A one-slot array lets the anonymous handler pass its Drawable back. It keeps only the
		// last drawable delivered.
		final Drawable[] lGot = new Drawable[1];
		// Uri.EMPTY comes first in the batch, so the loader must still deliver the real URL after
		// it.
		pLoader.loadImages(context(), Arrays.asList(Uri.EMPTY, Uri.parse(pUrl)), new AbstractImageLoader.ImageLoaderHandler() {
			public void handleBitmap(Uri pUri, Drawable pDrawable) { lGot[0] = pDrawable; }
		}, false, pStore);
		waitUntil(() -> lGot[0] != null);
		return ((BitmapDrawable) lGot[0]).getBitmap();
	}

	@Test
	public void imageLoaderDownloadsCachesAndStores() throws Exception {
		// A fresh URL, so the loader cannot report it as loaded before the first download.
		String lUrl = "http://127.0.0.1:8642/img/l4-" + System.nanoTime() + ".png";
		ImageLoader lLoader = new ImageLoader();
		assertFalse(lLoader.isImageLoaded(context(), lUrl));
		Bitmap lBitmap = load(lLoader, lUrl, false);
		assertEquals(64, lBitmap.getWidth());
		assertTrue(lLoader.isImageLoaded(context(), lUrl));
		// A second ImageLoader returns the very same Bitmap, so the cache is shared across
		// instances.
		assertSame(lBitmap, load(new ImageLoader(), lUrl, false));

		String lStored = "http://127.0.0.1:8642/img/l4s-" + System.nanoTime() + ".png";
		int lColor = load(lLoader, lStored, true).getPixel(3, 3);
		assertTrue(Arrays.asList(context().fileList()).contains(Uri.parse(lStored).getPath().replace('/', '@')));
		assertTrue(lLoader.isImageLoaded(context(), lStored));
		// A new loader with pStore false must yield the same pixel for the stored URL.
		assertEquals(lColor, load(new ImageLoader(), lStored, false).getPixel(3, 3));
		// encodeBitmap followed by decodeBitmap must keep the pixel at 3,3 unchanged.
		assertEquals(lBitmap.getPixel(3, 3), ImageUtils.decodeBitmap(ImageUtils.encodeBitmap(lBitmap)).getPixel(3, 3));

		ImageView lView = new ImageView(context());
		ImageUtils.setRoundedCornerBitmap(20, 10, lView, new BitmapDrawable(lBitmap), 5);
		Bitmap lRounded = ((BitmapDrawable) lView.getDrawable()).getBitmap();
		assertEquals(0, Color.alpha(lRounded.getPixel(0, 0)));
		// After rounding, the corner pixel 0,0 is transparent, and the source's top-left pixel
		// reappears at 10,5.
		assertEquals(lBitmap.getPixel(0, 0), lRounded.getPixel(10, 5));

		// A URI without a content scheme comes back as its own text, while a content URI that
		// resolves to nothing gives null.
		assertEquals("img/none.png", ImageUtils.getRealPathFromURI(context(), Uri.parse("img/none.png")));
		assertNull(ImageUtils.getRealPathFromURI(context(), Uri.parse("content://com.pelvenor.none/images/1")));
		// A path with accented characters must still load and be reported as loaded.
		String lAccented = "http://127.0.0.1:8642/img/l4-été-" + System.nanoTime() + ".png";
		load(lLoader, lAccented, false);
		assertTrue(lLoader.isImageLoaded(context(), lAccented));
		ImageView lSized = new ImageView(context());
		// displayImage with 16 and 12 must put a bitmap 16 pixels wide on the view.
		lLoader.displayImage(context(), "http://127.0.0.1:8642/img/l4r-" + System.nanoTime() + ".png", lSized, 16, 12);
		waitUntil(() -> lSized.getDrawable() != null);
		assertEquals(16, ((BitmapDrawable) lSized.getDrawable()).getBitmap().getWidth());
	}

	/** A network task counting its runs: it publishes progress, then waits for mGo. */
	private static class Task extends AbstractDifferedNetworkTask {
		/**
		 * Stays closed until the test counts it down, so the task blocks inside
		 * executeNetworkRequest while its progress dialog is checked.
		 */
		final CountDownLatch mGo = new CountDownLatch(1);
		/**
		 * Counts executeNetworkRequest calls, so a test can tell whether the request ran.
		 */
		int mRuns;
		/**
		 * Set by the test before launch. handleResult calls it, so leaving it null makes
		 * handleResult throw.
		 */
		Runnable mOnResult;

		Task(Context pContext) {
			super(pContext, new ProgressDialogLoadingHandler());
		}

		protected int executeNetworkRequest() throws Exception {
			mRuns++;
			publishProgress(R.string.loading_dialog_title);
			mGo.await();
			return 0;
		}

		protected void handleResult() { mOnResult.run(); }
	}

	@Test
	public void taskShowsProgressThenLoadsTheContent() throws Exception {
		final String[] lState = { null };
		final Task lTask = new Task(activity());
		final LoadableContent lContent = new LoadableContent() {
			protected void displayResults() { lState[0] = "results"; }
			protected void displayAlternative() { lState[0] = "none"; }
			protected void displayLoading() { lState[0] = "loading"; }
			// Results count as available once the task has run exactly once.
			protected boolean isResultsAvailable() { return lTask.mRuns == 1; }
			protected void launchLoadTask() { lTask.launch(); }
		};
		// The task's handleResult forwards to the content's handleResults, which then shows
		// results because isResultsAvailable is true.
		lTask.mOnResult = lContent::handleResults;
		lContent.load();
		// load sets the loading state before returning, before the task's dialog is shown.
		assertEquals("loading", lState[0]);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		lTask.mGo.countDown();
		waitUntil(() -> "results".equals(lState[0]));
		// Once results are shown, the progress dialog must be dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		final Integer[] lError = { null };
		// A task whose request throws must reach handleError with ERROR_REQUEST_EXCEPTION, not
		// handleResult.
		new AbstractTask(context(), null) {
			protected int executeRequest() throws Exception { throw new Exception("panne"); }
			protected void handleResult() { lError[0] = ERROR_NONE; }
			protected void handleError(Integer pResult) { lError[0] = pResult; }
		}.launch();
		waitUntil(() -> lError[0] != null);
		assertEquals(IErrorCodes.ERROR_REQUEST_EXCEPTION, (int) lError[0]);
	}

	@Test
	public void networkTasksHandleNoNetworkAndWaitForIt() throws Exception {
		ConnectivityManager lManager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lOnline = lManager.getActiveNetworkInfo();
		// A null active network makes the device look offline to the tasks below. lOnline is kept
		// so it can be restored.
		shadowOf(lManager).setActiveNetworkInfo(null);
		final int[] lDone = { 0 };
		for (int i = 0; i < 2; i++) {
			new AbstractNetworkTask(context(), null) {
				protected int executeNetworkRequest() { return 0; }
				protected void handleResult() { }
				public void finalizeTask() { lDone[0]++; }
			}.launch();
		}
		waitUntil(() -> lDone[0] == 2);
		List<Intent> lBroadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Both offline tasks reach finalizeTask, yet only one broadcast is sent, and it carries
		// the error_data_access message.
		assertEquals(1, lBroadcasts.size());
		assertEquals(context().getString(R.string.error_data_access), lBroadcasts.get(0).getStringExtra("message"));

		// The latch is already open, so the only reason for mRuns staying 0 after idle is that
		// this task waits for connectivity.
		final Task lDiffered = new Task(context());
		lDiffered.mGo.countDown();
		lDiffered.mOnResult = () -> lDone[0]++;
		lDiffered.launch();
		idle();
		assertEquals(0, lDiffered.mRuns);
		shadowOf(lManager).setActiveNetworkInfo(lOnline);
		// Restoring the network and broadcasting CONNECTIVITY_ACTION must run the waiting task
		// once, and its mOnResult raises lDone to 3.
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> lDone[0] == 3);
		assertEquals(1, lDiffered.mRuns);

		shadowOf(lManager).setActiveNetworkInfo(null);
		org.robolectric.android.controller.ActivityController<ErrorActivity> lController = Robolectric.buildActivity(ErrorActivity.class).setup();
		// Launched offline on an activity, the task leaves a connectivity receiver registered, and
		// destroying the activity must remove it.
		new Task(lController.get()).launch();
		Intent lChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(lChange));
		lController.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(lChange));
	}

	/** Launches the app's location task; its next task notes the location found. */
	private static void locate(Activity pActivity, final Location[] pFound) {
		// A one-slot array lets the anonymous subclass reach its own instance from inside
		// createNextTask.
		final LocationTask[] lTask = new LocationTask[1];
		lTask[0] = new LocationTask(pActivity) {
			// The task chained after the lookup reads the location held by the finished
			// LocationTask.
			protected AbstractTask createNextTask() {
				return new AbstractLocationTask.EmptyTask(pActivity) {
					protected void handleResult() { pFound[0] = lTask[0].getLocation(); }
				};
			}
		};
		lTask[0].launch();
	}

	private static int nextErrorCode(Activity pActivity) throws Exception {
		final Intent[] lNext = new Intent[1];
		// Each poll takes one started Intent, and the assignment keeps the first non-null one so
		// it can be checked after the wait.
		waitUntil(() -> (lNext[0] = shadowOf(pActivity).getNextStartedActivity()) != null);
		assertEquals(ErrorActivity.class.getName(), lNext[0].getComponent().getClassName());
		// -1 is returned when the code extra is missing.
		return lNext[0].getIntExtra("code", -1);
	}

	@Test
	public void locationTaskFindsTheUserOrOpensTheError() throws Exception {
		// Clears the LocationProvider singleton so no provider or listener from earlier tests is
		// reused.
		setStatic(LocationProvider.class, "instance", null);
		Activity lActivity = activity();
		LocationManager lManager = (LocationManager) lActivity.getSystemService(Context.LOCATION_SERVICE);
		for (String lProvider : lManager.getAllProviders()) {
			shadowOf(lManager).setProviderEnabled(lProvider, false);
		}
		Location[] lFound = new Location[1];
		locate(lActivity, lFound);
		// With every provider disabled, the lookup ends in ErrorActivity with code 2.
		assertEquals(2, nextErrorCode(lActivity));

		shadowOf(lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locate(lActivity, lFound);
		waitUntil(() -> !shadowOf(lManager).getLocationUpdateListeners().isEmpty());
		LocationProvider.getInstance().getProvider().cancel();
		// With GPS enabled, the task waits on a location listener, and cancelling the provider
		// then gives code 1.
		assertEquals(1, nextErrorCode(lActivity));

		Location[] lEarlier = new Location[1];
		LocationProvider.getInstance().getProvider().getLocation(lActivity, new LocationResult() {
			public void gotLocation(Location pLocation) { lEarlier[0] = pLocation; }
			public void gotErrorCode(int pErrorCode) { }
		});
		// lPending is the listener registered by this direct request.
		Object lPending = shadowOf(lManager).getLocationUpdateListeners().get(0);
		locate(lActivity, lFound);
		// The next locate must remove that pending listener, leaving exactly one registered.
		waitUntil(() -> !shadowOf(lManager).getLocationUpdateListeners().contains(lPending));
		assertEquals(1, shadowOf(lManager).getLocationUpdateListeners().size());
		Location lHere = new Location(LocationManager.GPS_PROVIDER);
		lHere.setLatitude(47.2);
		// One simulated GPS fix at latitude 47.2 must reach both the earlier caller and the
		// location task, as the same Location object.
		shadowOf(lManager).simulateLocation(lHere);
		waitUntil(() -> lFound[0] != null && lEarlier[0] != null);
		assertEquals(47.2, lFound[0].getLatitude(), 1e-9);
		assertSame(lFound[0], lEarlier[0]);
		LocationProvider.getInstance().getProvider().cancel();
		setStatic(LocationProvider.class, "instance", null);
		// Waits until no live thread has a class nested in AbstractLocationTask, so no lookup
		// thread carries into later tests.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getEnclosingClass() == AbstractLocationTask.class));
	}

	/** A map screen, as a caller of the SDK writes it. */
	public static class MapScreen extends AbstractMapActivity {
		protected int getLayoutId() { return R.layout.inc_map_view; }
		/**
		 * Widens getMapDisplay to public so the test can call it.
		 */
		public MapDisplay getMapDisplay() { return super.getMapDisplay(); }

		protected void onCreate(android.os.Bundle pState) {
			super.onCreate(pState);
			// The map display is built once the base onCreate has returned.
			buildMapDisplay();
		}
	}

	@Test
	public void mapDisplaysOverlaysAroundThePoints() throws Exception {
		MapScreen lScreen = Robolectric.buildActivity(MapScreen.class).setup().visible().get();
		MapView lMap = lScreen.findViewById(R.id.mapview);
		MapDisplay lDisplay = lScreen.getMapDisplay();
		// GeoPoint takes microdegrees, so these points are 48N 2E and 46N 4E, and their midpoint
		// is 47N 3E.
		List<GeoPoint> lPoints = Arrays.asList(new GeoPoint(48000000, 2000000), new GeoPoint(46000000, 4000000));
		AbstractOverlay<GeoPoint> lMarkers = new AbstractOverlay<GeoPoint>(lScreen, new ColorDrawable(), lMap,
				new ArrayList<>(lPoints)) {
			// Each point becomes an OverlayItem with an empty title and the key as its snippet.
			protected OverlayItem getOverlay(GeoPoint pPoint, String pKey) { return new OverlayItem(pPoint, "", pKey); }
		};
		assertEquals(2, lMarkers.size());
		lDisplay.displayPoints(lMarkers, null, lPoints, null);
		// displayPoints must leave exactly two overlays: the my-location overlay first, then the
		// markers.
		assertEquals(Arrays.asList(lDisplay.getMyLocationOverlay(), lMarkers), lMap.getOverlays());
		Point lCenter = lMap.getProjection().toPixels(new GeoPoint(47000000, 3000000), null);
		assertEquals(lMap.getWidth() / 2, lCenter.x, 1);
		// The midpoint 47N 3E must project to the view centre within one pixel, so the map is
		// centred between the two points.
		assertEquals(lMap.getHeight() / 2, lCenter.y, 1);
		lMarkers.clearData();
		assertEquals(0, lMarkers.size());

		lDisplay.displayOverlays(Collections.singleton(new AreaOverlay(new GeoPoint(47000000, 3000000), 1000)), null,
				lPoints, GoogleMapsUtils.convertKmIntoCoordinatesRay(2));
		Bitmap lDrawn = Bitmap.createBitmap(lMap.getWidth(), lMap.getHeight(), Bitmap.Config.ARGB_8888);
		lMap.draw(new Canvas(lDrawn));
		// Drawing the map must paint the area overlay over the centre pixel while pixel 1,1 stays
		// transparent.
		assertTrue(Color.alpha(lDrawn.getPixel(lMap.getWidth() / 2, lMap.getHeight() / 2)) > 0);
		assertEquals(0, Color.alpha(lDrawn.getPixel(1, 1)));
	}

	@Test
	public void helpersFlipShrinkTextCallAndValidate() throws Exception {
		Activity lActivity = activity();
		// A vertical LinearLayout with fixed child sizes, so each AutoResizeTextView gets a 120 by
		// 40 box.
		LinearLayout lRoot = new LinearLayout(lActivity);
		lRoot.setOrientation(LinearLayout.VERTICAL);
		ViewAnimator lFlipper = new ViewAnimator(lActivity);
		lFlipper.addView(new TextView(lActivity));
		lFlipper.addView(new TextView(lActivity));
		lRoot.addView(lFlipper, 200, 200);
		AutoResizeTextView lLong = new AutoResizeTextView(lActivity);
		AutoResizeTextView lShort = new AutoResizeTextView(lActivity);
		lRoot.addView(lLong, 120, 40);
		lRoot.addView(lShort, 120, 40);
		BounceHorizontalScrollView lBounce = new BounceHorizontalScrollView(lActivity);
		// The 400-pixel child is wider than its 120-pixel scroller, which leaves room to drag.
		lBounce.addView(new TextView(lActivity), 400, 20);
		lRoot.addView(lBounce, 120, 20);
		GalleryIndexerView lIndexer = new GalleryIndexerView(lActivity);
		// The current index must draw btn_next and the other dots btn_prev, as asserted below.
		lIndexer.setEnableDrawable(R.drawable.btn_next);
		lIndexer.setDisableDrawable(R.drawable.btn_prev);
		lIndexer.setNumberIndex(3);
		lIndexer.setCurrentIndex(1);
		lRoot.addView(lIndexer);
		lActivity.setContentView(lRoot);
		lLong.setText("Confit de canard aux pommes sarladaises et sa salade");
		lShort.setText("Thon");
		for (AutoResizeTextView lView : new AutoResizeTextView[] { lLong, lShort }) {
			lView.setMinTextSize(6);
			lView.setMaxTextSize(14);
		}
		// Each applyRotation switches the animator to its other child: 0 to 1, then back to 0.
		Utils.applyRotation(lFlipper);
		idle();
		assertEquals(1, lFlipper.getDisplayedChild());
		Utils.applyRotation(lFlipper);
		idle();
		assertEquals(0, lFlipper.getDisplayedChild());
		// 14 is converted with scaledDensity. The short title must keep that maximum size, while
		// the long one shrinks until its layout fits 40 pixels of height.
		float l14 = 14 * lActivity.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(l14, lShort.getTextSize(), 0.01);
		assertTrue(lLong.getTextSize() < l14);
		assertTrue(lLong.getLayout().getHeight() <= 40);
		for (int i = 0; i < 3; i++) {
			Drawable lDot = lIndexer.getChildAt(i).getBackground();
			assertEquals(i == 1 ? R.drawable.btn_next : R.drawable.btn_prev, shadowOf(lDot).getCreatedFromResId());
			// Each dot must be as wide as its drawable's intrinsic width.
			assertEquals(lDot.getIntrinsicWidth(), lIndexer.getChildAt(i).getWidth());
		}
		// Setting the long text on the short view must shrink it too, once the looper has run.
		lShort.setText(lLong.getText());
		idle();
		assertTrue(lShort.getTextSize() < l14);

		Utils.makeCall(lActivity, "0298920000");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// makeCall asks for confirmation first, and only the positive button starts the Intent
		// with a tel: URI.
		assertEquals("tel:0298920000", shadowOf(lActivity).getNextStartedActivity().getDataString());
		// With a null address and an empty attachment map, sendEmail must still start a chooser.
		Utils.sendEmail(lActivity, null, "Thon", "Recette", new HashMap<Uri, String>(), false);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(lActivity).getNextStartedActivity().getAction());
		lBounce.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lBounce.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 10, 0));
		// Dragging 80 pixels to the right from the start must scroll past the left edge, which
		// gives a negative scrollX.
		assertTrue(lBounce.getScrollX() < 0);
		// An address with nothing after the at sign fails, and the phone and postal checks fail
		// when the input is too short.
		assertTrue(Utils.isEmailValid("contact@la-conserve.fr") && !Utils.isEmailValid("contact@"));
		assertTrue(Utils.isPhoneValid("0298920000") && !Utils.isPhoneValid("029"));
		assertTrue(Utils.isPostalValid("29100") && !Utils.isPostalValid("2910"));
	}
}
