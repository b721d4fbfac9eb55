/*
 * Exercises app start-up, push registration, the phone and tablet home lists, news, credits, the
 * options menu and the error screens. Most checks read the next activity that a click started from
 * the activity's shadow, so each helper consumes one started intent. Lists are waited on until
 * their adapters hold the expected row count, because loading runs on real background threads.
 * Qualifier changes affect only activities built afterwards. The proxy set on the shared HTTP
 * client is removed in a finally block, so that requests made after it can connect again.
 */
package com.pelvenor.laconserve.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.LaConserve;
import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.CreditsActivity;
import com.pelvenor.laconserve.activities.phone.FavoritesActivity;
import com.pelvenor.laconserve.activities.phone.EnvironnmentActivity;
import com.pelvenor.laconserve.activities.phone.FormSearchActivity;
import com.pelvenor.laconserve.activities.phone.HistoriqueActivity;
import com.pelvenor.laconserve.activities.phone.HomeActivity;
import com.pelvenor.laconserve.activities.phone.MarksActivity;
import com.pelvenor.laconserve.activities.phone.NewsActivity;
import com.pelvenor.laconserve.activities.phone.NewsListActivity;
import com.pelvenor.laconserve.activities.phone.ProduitsActivity;
import com.pelvenor.laconserve.activities.phone.SheetActivity;
import com.pelvenor.laconserve.activities.tablet.TabletHomeActivity;
import com.pelvenor.laconserve.activities.tablet.TabletRecetteActivity;
import com.pelvenor.laconserve.activities.tablet.TabletRecettesActivity;
import com.pelvenor.laconserve.memories.FavoriteMemory;
import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.notifications.memory.C2DMMemory;
import com.pelvenor.sdk.notifications.model.C2DMData;
import com.pelvenor.sdk.services.HttpHelper;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Start, home, news, credits, options menu and error screens (jobs P1-P4, P11-P13, T1).
 */
public class HomeTest extends AppTestCase {

	/**
	 * Titles expected in the first three rows of the home list, in this order.
	 */
	private static final String[] RECIPES = { "Charlotte aux poires", "Confit de canard aux pommes sarladaises",
			"Salade de lentilles au confit" };
	/**
	 * Titles expected in the rows after the news header, which sits at row 3, so the articles fill
	 * rows 4 to 6.
	 */
	private static final String[] ARTICLES = { "Un nouvel atelier à la conserverie", "La saison du thon germon",
			"Rendez-vous au salon de la gastronomie" };

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startStoresUdidAsksRegistrationAndSplashOpensHome() throws Exception {
		// The application has already run its start-up before the test. It stores a UDID whose
		// start matches 8-4-4 hex groups, and it starts a registration service with the sender
		// extra checked next.
		assertTrue(app.getSharedPreferences("bundleUdidData", 0).getString("data", "")
				.matches(".*[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-.*"));
		Intent lRegister = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", lRegister.getAction());
		assertEquals("123456789012", lRegister.getStringExtra("sender"));
		// The splash is not made visible here; it still hands over to the home screen and finishes
		// itself.
		Activity lSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next(lSplash, HomeActivity.class);
		assertTrue(lSplash.isFinishing());
		// Only activities built after setQualifiers see the tablet configuration, so this second
		// splash chooses the tablet home.
		RuntimeEnvironment.setQualifiers("xlarge-land");
		next(Robolectric.buildActivity(SplashActivity.class).setup().get(), TabletHomeActivity.class);
	}

	@Test
	public void startWithStoredRegistrationBindsDeviceUnlessVersionChanged() throws Exception {
		final C2DMMemory lMemory = MemoryProvider.getInstance().getService(app, C2DMMemory.class);
		C2DMData lData = lMemory.getData();
		// A stored token with registered version 2 makes manageC2DM ask for a new registration
		// instead of reusing the token.
		lData.setRegistrationId("home-test-token");
		lData.setRegisteredVersion(2);
		lMemory.setData(app, lData);
		// Clearing the started services means the next started service can only come from the
		// manageC2DM call below.
		shadowOf(app).clearStartedServices();
		((LaConserve) app).manageC2DM();
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
		// With version 1 the stored token is kept: the device id gets filled in the background and
		// no registration service is started.
		lData.setRegisteredVersion(1);
		lMemory.setData(app, lData);
		((LaConserve) app).manageC2DM();
		waitUntil(() -> lMemory.getData().getDeviceId().length() > 0);
		assertNull(shadowOf(app).getNextStartedService());
		// The device id ends up in the "c2dm" preferences, so it is persisted and not only held in
		// memory.
		assertTrue(app.getSharedPreferences("c2dm", 0).getString("data", "").contains(lMemory.getData().getDeviceId()));
	}

	@Test
	public void homeListsNewestRecipesThenNewsAndOpensThem() throws Exception {
		ActivityController<HomeActivity> lController = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity lHome = lController.get();
		// list() waits for seven rows: three recipes, the news header and three articles.
		ListView lList = list(lHome);
		for (int i = 0; i < 3; i++) {
			assertEquals(RECIPES[i], text(lList, i, R.id.adapter_recette_txt_title));
			assertEquals(ARTICLES[i], text(lList, i + 4, R.id.adapter_news_title));
		}
		assertEquals("Actualités", text(lList, 3, R.id.adapter_title_text));
		// Row 5 is the second article, because the articles start at row 4 after the header.
		assertEquals(ARTICLES[1], ((NewsResult.Article) tap(lList, 5).getParcelableExtra("news")).getTitre());
		// The first recipe row puts id 9 into the started intent.
		assertEquals(9, tap(lList, 0).getIntExtra("id", 0));
		assertEquals(SheetActivity.class.getName(), tap(lList, 1).getComponent().getClassName());
		// The ids and the activity classes pair up by index; each click must start the class at
		// the same index.
		int[] lIds = { R.id.home_img_i, R.id.home_vw_marques, R.id.nav_btn_historique, R.id.nav_btn_produits,
				R.id.nav_btn_recettes, R.id.nav_btn_environnement };
		Class<?>[] lOpened = { CreditsActivity.class, MarksActivity.class, HistoriqueActivity.class,
				ProduitsActivity.class, FormSearchActivity.class, EnvironnmentActivity.class };
		for (int i = 0; i < lIds.length; i++) {
			assertEquals(lOpened[i].getName(), click(lHome, lIds[i]).getComponent().getClassName());
		}
		// Registration ends in the background; waiting for the stored registration id keeps it
		// from running past the end of this test.
		waitUntil(() -> lHome.getSharedPreferences("SplashActivity", 0).getString("registration_id", "").length() > 0);

		// With no favourites stored, the "no favourite" image is shown.
		assertEquals(View.VISIBLE, lHome.findViewById(R.id.home_img_fav_none).getVisibility());
		FavoriteMemory lFavorites = MemoryProvider.getInstance().getService(app, FavoriteMemory.class);
		// The ids are added straight to the memory's data and committed; pausing and resuming the
		// activity makes it read them again.
		lFavorites.getData().getIds().add("1");
		lFavorites.getData().getIds().add("4");
		lFavorites.commit(app);
		lController.pause().resume();
		final ViewGroup lGallery = (ViewGroup) lHome.findViewById(R.id.home_layout_gallery_ads);
		// The load animator shows child 1 once the favourites are loaded.
		waitUntil(() -> ((ViewAnimator) lHome.findViewById(R.id.home_anim_anim_load)).getDisplayedChild() == 1);
		assertEquals(View.GONE, lHome.findViewById(R.id.home_img_fav_none).getVisibility());
		// Two favourite ids give three children in the gallery.
		assertEquals(3, lGallery.getChildCount());
		// The click is sent only once the third child's image has loaded; it opens the recipe with
		// id 1.
		waitUntil(() -> ((ImageView) lGallery.getChildAt(2).findViewById(R.id.adapter_home_favorite_img))
				.getDrawable() != null);
		lGallery.getChildAt(2).performClick();
		assertEquals(1, shadowOf(lHome).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void newsShowsArticleInWebViewWithNavBar() throws Exception {
		NewsResult.Article lArticle = new NewsResult.Article();
		lArticle.setTitre("Le titre");
		lArticle.setIntro("L'intro");
		lArticle.setTxt("<p>Le <b>corps</b></p>");
		NewsActivity lNews = Robolectric.buildActivity(NewsActivity.class,
				new Intent(app, NewsActivity.class).putExtra("news", lArticle)).setup().get();
		// The article is rendered as HTML into the web view; title, intro and body must all
		// appear, and the body keeps its markup.
		String lHtml = shadowOf((WebView) lNews.findViewById(R.id.news_web)).getLastLoadDataWithBaseURL().data;
		assertTrue(lHtml.contains(">Le titre<") && lHtml.contains(">L'intro<") && lHtml.contains("<p>Le <b>corps</b></p>"));
		assertEquals(HistoriqueActivity.class.getName(), click(lNews, R.id.nav_btn_historique).getComponent().getClassName());
		assertEquals(FormSearchActivity.class.getName(), click(lNews, R.id.nav_btn_recettes).getComponent().getClassName());
		// The home button finishes the news screen instead of starting a new home activity.
		lNews.findViewById(R.id.nav_btn_home).performClick();
		assertTrue(lNews.isFinishing());
	}

	@Test
	public void newsListListsArticlesAndOpensOne() throws Exception {
		NewsListActivity lActivity = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		final ListView lList = (ListView) lActivity.findViewById(R.id.news_list_list);
		// The news list fills from a background load, so the test waits for the three articles.
		waitUntil(() -> lList.getAdapter() != null && lList.getAdapter().getCount() == 3);
		assertEquals(ARTICLES[2], text(lList, 2, R.id.adapter_news_title));
		Intent lIntent = tap(lList, 1);
		assertEquals(NewsActivity.class.getName(), lIntent.getComponent().getClassName());
		assertEquals(ARTICLES[1], ((NewsResult.Article) lIntent.getParcelableExtra("news")).getTitre());
	}

	@Test
	public void creditsLogoTracksAndOpensSiteAndInfoCloses() throws Exception {
		CreditsActivity lCredits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		// The logo click starts an ACTION_VIEW intent on the site address and also logs an
		// analytics event.
		Intent lIntent = click(lCredits, R.id.credits_img_pelvenor);
		assertEquals(Intent.ACTION_VIEW, lIntent.getAction());
		assertEquals("http://m.company.example/", lIntent.getDataString());
		assertTrue(tracked("pelvenor-contact"));
		lCredits.findViewById(R.id.credits_img_i).performClick();
		assertTrue(lCredits.isFinishing());
	}

	/**
	 * On phone, menu items 0 to 4 open the five classes in this order.
	 */
	@Test
	public void optionsMenuOpensScreensOnPhoneOnly() throws Exception {
		Class<?>[] lOpened = { HomeActivity.class, HistoriqueActivity.class, ProduitsActivity.class,
				FormSearchActivity.class, EnvironnmentActivity.class };
		Activity lActivity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		for (int i = 0; i < lOpened.length; i++) {
			assertTrue(shadowOf(lActivity).clickMenuItem(i));
			assertEquals(lOpened[i].getName(), shadowOf(lActivity).getNextStartedActivity().getComponent().getClassName());
		}
		// On tablet the same menu clicks start nothing; their return values are not checked.
		RuntimeEnvironment.setQualifiers("xlarge-land");
		lActivity = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		for (int i = 0; i < lOpened.length; i++) {
			shadowOf(lActivity).clickMenuItem(i);
		}
		assertNull(shadowOf(lActivity).getNextStartedActivity());
	}

	@Test
	public void noNetworkOpensErrorScreenWithItsImage() throws Exception {
		// With no active network, the news list hands over to the error screen with code 0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity lError = next(Robolectric.buildActivity(NewsListActivity.class).setup().get(), ErrorActivity.class);
		assertEquals(0, lError.getIntent().getIntExtra("code", -1));
		// Error codes 0, 1 and 2 each show their own image; displayActivity(app, i) builds the
		// intent for code i.
		int[] lImages = { R.drawable.box_internet_error, R.drawable.box_location_error, R.drawable.box_location_disabled };
		for (int i = 0; i < 3; i++) {
			lError = i == 0 ? lError : Robolectric.buildActivity(ErrorActivity.class,
					ErrorActivity.displayActivity(app, i)).setup().get();
			ImageView lImage = (ImageView) lError.findViewById(R.id.error_img);
			assertEquals(lImages[i], shadowOf(lImage.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void failedRequestShowsItsMessageOnTheScreen() throws Exception {
		HttpHelper.getClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 1));
		Activity lResults;
		final ViewAnimator[] lLists = new ViewAnimator[3];
		try {
			Robolectric.buildActivity(NewsListActivity.class).setup();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The results, favourites and tablet recipes screens are opened while the proxy is
			// still set, so their loads fail.
			lResults = RecipesTest.results(new RecipiesParam());
			lLists[0] = (ViewAnimator) lResults.findViewById(R.id.results_anim_list);
			lLists[1] = (ViewAnimator) Robolectric.buildActivity(FavoritesActivity.class).setup().get()
					.findViewById(R.id.favorites_anim_list);
			lLists[2] = (ViewAnimator) Robolectric.buildActivity(TabletRecettesActivity.class).setup().get()
					.findViewById(R.id.recettes_anim);
			// Waits until the three animators' displayed indices add up to 6, as when all three
			// show their third child.
			waitUntil(() -> lLists[0].getDisplayedChild() + lLists[1].getDisplayedChild() + lLists[2].getDisplayedChild() == 6);
		} finally {
			// The HTTP client is shared, so without this removal later requests and later tests
			// would keep failing.
			HttpHelper.getClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lDialog.isShowing());
		// The dialog left showing carries the error_io message.
		assertEquals(app.getString(R.string.error_io), shadowOf(lDialog).getMessage().toString());
		// With the proxy gone, the same results screen loads again when the dessert filter is
		// chosen, and shows the rows expected as "9,6,3".
		RecipesTest.click(lResults, R.id.results_btn_dessert);
		RecipesTest.waitList(lResults, R.id.results_anim_list, (ListView) lResults.findViewById(R.id.results_list), "9,6,3");
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletHomeShowsNewsBesideAndFlipsToCredits() throws Exception {
		TabletHomeActivity lHome = Robolectric.buildActivity(TabletHomeActivity.class).setup().get();
		ListView lList = list(lHome);
		assertEquals(RECIPES[0], text(lList, 0, R.id.adapter_recette_txt_title));
		ViewAnimator lSide = (ViewAnimator) lHome.findViewById(R.id.home_anim_layout);
		// On tablet an article row opens in the side panel instead of starting an activity; row 6
		// is the third article.
		lList.performItemClick(null, 6, 6);
		assertEquals(1, lSide.getDisplayedChild());
		assertTrue(shadowOf((WebView) lHome.findViewById(R.id.home_large_web_news)).getLastLoadDataWithBaseURL().data
				.contains(ARTICLES[2]));
		// Closing the article brings the side panel back to its first child.
		lHome.findViewById(R.id.home_large_close_news).performClick();
		assertEquals(0, lSide.getDisplayedChild());
		Intent lIntent = tap(lList, 0);
		assertEquals(TabletRecetteActivity.class.getName(), lIntent.getComponent().getClassName());
		assertEquals(9, lIntent.getIntExtra("id", 0));
		ViewAnimator lMain = (ViewAnimator) lHome.findViewById(R.id.home_large_anim_main);
		// The info button flips the main area to the credits, and the credits' own button flips it
		// back.
		lHome.findViewById(R.id.home_img_i).performClick();
		assertEquals(1, lMain.getDisplayedChild());
		assertEquals(Intent.ACTION_VIEW, click(lHome, R.id.credits_img_pelvenor).getAction());
		assertTrue(tracked("pelvenor-contact"));
		lHome.findViewById(R.id.credits_img_i).performClick();
		assertEquals(0, lMain.getDisplayedChild());
	}

	/**
	 * Waits until the home list holds seven rows, so callers can index recipes, header and
	 * articles directly.
	 */
	private static ListView list(Activity pHome) throws Exception {
		final ListView lList = (ListView) pHome.findViewById(R.id.home_news_list);
		waitUntil(() -> lList.getAdapter() != null && lList.getAdapter().getCount() == 7);
		return lList;
	}

	private static String text(ListView pList, int pPosition, int pId) {
		// A new row view is built through the adapter with no recycled view, so the text read is
		// that position's own.
		return ((TextView) pList.getAdapter().getView(pPosition, null, pList).findViewById(pId)).getText().toString();
	}

	private static Intent tap(ListView pList, int pPosition) {
		// The position is passed as the item id as well; the result is null when the tap starts no
		// activity.
		pList.performItemClick(null, pPosition, pPosition);
		return shadowOf((Activity) pList.getContext()).getNextStartedActivity();
	}

	private static Intent click(Activity pActivity, int pId) {
		// The result is the next activity started by the click, or null when it starts none.
		pActivity.findViewById(pId).performClick();
		return shadowOf(pActivity).getNextStartedActivity();
	}

	private static boolean tracked(String pCategory) {
		// A hit counts when a line under the analytics log tag carries an "&ec=" parameter
		// followed by the category; for "pelvenor-contact" it looks for "&ec=pelvenor-contact".
		for (ShadowLog.LogItem lItem : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			if (lItem.msg.contains("&ec=" + pCategory)) {
				return true;
			}
		}
		return false;
	}
}
