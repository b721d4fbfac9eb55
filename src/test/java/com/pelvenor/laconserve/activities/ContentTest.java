/*
 * Checks the static content screens on phone and tablet. Each screen's own navigation button shows
 * its "on" drawable, and the flipper holds the expected number of pages. Inline images have the
 * expected source and size, swipes move the phone flipper one page without wrapping, the brand
 * arrows depend on screen width, and the tablet section toggles swap text and image. Drawables are
 * compared by the resource id they were created from, not by content.
 */
package com.pelvenor.laconserve.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.EnvironnmentActivity;
import com.pelvenor.laconserve.activities.phone.HistoriqueActivity;
import com.pelvenor.laconserve.activities.phone.MarksActivity;
import com.pelvenor.laconserve.activities.phone.ProduitsActivity;
import com.pelvenor.laconserve.activities.tablet.TabletEnvironnementActivity;
import com.pelvenor.laconserve.activities.tablet.TabletHistoriqueActivity;
import com.pelvenor.laconserve.activities.tablet.TabletHomeActivity;
import com.pelvenor.laconserve.activities.tablet.TabletMarquesActivity;
import com.pelvenor.laconserve.activities.tablet.TabletProduitsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * History, products, environment and brands screens, phone and tablet.
 */
public class ContentTest extends AppTestCase {

	/**
	 * Runs the full lifecycle through setup() and makes the window visible, so views get real
	 * sizes and touch dispatch reaches them.
	 */
	private static <A extends Activity> A start(Class<A> pClass) {
		return Robolectric.buildActivity(pClass).setup().visible().get();
	}

	/** Resource a drawable was created from. */
	private static int res(android.graphics.drawable.Drawable pDrawable) {
		// Gives the resource id the drawable was inflated from, so two drawables match when they
		// come from the same resource even if they are different objects.
		return shadowOf(pDrawable).getCreatedFromResId();
	}

	private static String text(Activity pActivity, int pId) {
		return ((TextView) pActivity.findViewById(pId)).getText().toString().trim();
	}

	/** Sends a horizontal swipe of pDx pixels through the activity's touch dispatch. */
	private static void fling(Activity pActivity, float pDx) {
		// Builds down, two moves and up at y = 300, 10 ms apart, starting at x = 400; for pDx =
		// 300 the x values are 400, 500, 600, 700, a swipe to the right.
		long lT = SystemClock.uptimeMillis();
		float[] lX = { 400, 400 + pDx / 3, 400 + 2 * pDx / 3, 400 + pDx };
		int[] lActions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			pActivity.dispatchTouchEvent(MotionEvent.obtain(lT, lT + 10 * i, lActions[i], lX[i], 300, 0));
		}
	}

	@Test
	public void staticPages() {
		// The three arrays run in parallel by index: the screen class, its navigation button, the
		// drawable that button shows when current, and the page count of its flipper.
		Class<?>[] lClasses = { HistoriqueActivity.class, EnvironnmentActivity.class, ProduitsActivity.class };
		int[] lNavs = { R.id.nav_btn_historique, R.id.nav_btn_environnement, R.id.nav_btn_produits };
		int[] lOn = { R.drawable.home_btn_historique_on, R.drawable.home_btn_environnement_on, R.drawable.home_btn_produits_on };
		int[] lPages = { 1, 3, 5 };
		Activity lActivity = null;
		for (int i = 0; i < 3; i++) {
			lActivity = start(lClasses[i].asSubclass(Activity.class));
			TextView lNav = (TextView) ((ViewGroup) lActivity.findViewById(lNavs[i])).getChildAt(0);
			// The navigation button's first child carries the "on" drawable as its top compound
			// drawable, which is index 1 of getCompoundDrawables().
			assertEquals(lOn[i], res(lNav.getCompoundDrawables()[1]));
			assertEquals(lPages[i], ((ViewFlipper) lActivity.findViewById(R.id.static_content_viewflipper)).getChildCount());
			// Only the history screen is checked for its inline image span.
			if (i == 0) {
				Spanned lText = (Spanned) ((TextView) lActivity.findViewById(R.id.static_content_txt_center)).getText();
				ImageSpan[] lSpans = lText.getSpans(0, lText.length(), ImageSpan.class);
				assertEquals("photo_procede_revo", lSpans[0].getSource());
				android.util.DisplayMetrics lMetrics = lActivity.getResources().getDisplayMetrics();
				// The inline image is as wide as the screen minus 20 dp, rounded to pixels; at
				// density 1.5 that is widthPixels minus 30.
				assertEquals(lMetrics.widthPixels - Math.round(20 * lMetrics.density), lSpans[0].getDrawable().getBounds().width());
			}
		}
		// lActivity is the last screen started in the loop, the products screen, whose flipper has
		// five pages.
		ViewFlipper lFlipper = (ViewFlipper) lActivity.findViewById(R.id.static_content_viewflipper);
		// A right swipe on the first page leaves it shown, so the flipper does not wrap round to
		// the last page.
		fling(lActivity, 300);
		assertEquals(0, lFlipper.getDisplayedChild());
		// Two left swipes move from page 0 to page 2, and the right swipe after them steps back to
		// page 1.
		fling(lActivity, -300);
		fling(lActivity, -300);
		assertEquals(2, lFlipper.getDisplayedChild());
		fling(lActivity, 300);
		assertEquals(1, lFlipper.getDisplayedChild());
	}

	/**
	 * The arrow visibility is read only once the scroll view has been laid out with a non-zero
	 * width.
	 */
	private static void assertMarksArrows(int pVisibility) throws Exception {
		final MarksActivity lMarks = start(MarksActivity.class);
		waitUntil(() -> lMarks.findViewById(R.id.marks_scroll).getWidth() > 0);
		assertEquals(pVisibility, lMarks.findViewById(R.id.marks_img_left).getVisibility());
		assertEquals(pVisibility, lMarks.findViewById(R.id.marks_img_right).getVisibility());
	}

	@Test
	public void marksArrowsShownWhenTooWide() throws Exception {
		assertMarksArrows(View.VISIBLE);
	}

	/**
	 * At 1024 dp wide the brands fit, and the arrows turn INVISIBLE rather than GONE, so they
	 * still take their space.
	 */
	@Test
	@Config(qualifiers = "w1024dp")
	public void marksArrowsHiddenWhenFit() throws Exception {
		assertMarksArrows(View.INVISIBLE);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletMenus() throws Exception {
		// The four arrays run in parallel by index: tablet screen, its navbar button, that
		// button's "on" drawable and the expected title.
		Class<?>[] lClasses = { TabletHistoriqueActivity.class, TabletEnvironnementActivity.class,
				TabletMarquesActivity.class, TabletProduitsActivity.class };
		int[] lNavs = { R.id.inc_navbar_btn_historique, R.id.inc_navbar_btn_environnement,
				R.id.inc_navbar_btn_marques, R.id.inc_navbar_btn_produits };
		int[] lOn = { R.drawable.pi_btn_historique_on, R.drawable.pi_btn_environnement_on,
				R.drawable.pi_btn_marques_on, R.drawable.pi_btn_produits_on };
		String[] lTexts = { "Historique", "Recyclage", "Nos marques", "Technologie" };
		Activity lActivity = null;
		for (int i = 0; i < 4; i++) {
			lActivity = start(lClasses[i].asSubclass(Activity.class));
			assertEquals(lOn[i], res(((ImageView) lActivity.findViewById(lNavs[i])).getDrawable()));
			assertEquals(lTexts[i], text(lActivity, R.id.static_content_txt_0));
			ViewGroup lSections = (ViewGroup) lActivity.findViewById(R.id.static_content_layout_menu);
			if (i == 1) {
				// The recycling screen's first three section labels are joined with "|" so that
				// one assertion checks their order.
				assertEquals("Recyclabilité|Emballage|Efficacité", ((TextView) lSections.getChildAt(0)).getText() + "|"
						+ ((TextView) lSections.getChildAt(1)).getText() + "|" + ((TextView) lSections.getChildAt(2)).getText());
			} else if (i == 2) {
				Spanned lBrands = (Spanned) ((TextView) lActivity.findViewById(R.id.static_content_txt_2)).getText();
				ImageSpan[] lLogos = lBrands.getSpans(0, lBrands.length(), ImageSpan.class);
				// The brands text carries four inline logos; only the source of the last one is
				// checked.
				assertEquals(4, lLogos.length);
				assertEquals("tablette_marques_3", lLogos[3].getSource());
			}
		}
		// lActivity is now the tablet products screen, whose section menu holds five toggle
		// buttons.
		ViewGroup lMenu = (ViewGroup) lActivity.findViewById(R.id.static_content_layout_menu);
		assertEquals(5, lMenu.getChildCount());
		// Choosing a section checks its toggle, unchecks the first one, and replaces the title and
		// image with that section's content.
		lMenu.getChildAt(2).performClick();
		assertTrue(((ToggleButton) lMenu.getChildAt(2)).isChecked());
		assertFalse(((ToggleButton) lMenu.getChildAt(0)).isChecked());
		assertEquals("Goût", text(lActivity, R.id.static_content_txt_0));
		ImageView lImg = (ImageView) lActivity.findViewById(R.id.static_content_img);
		assertEquals(R.drawable.photo_gout_saveurs, res(lImg.getDrawable()));
		lMenu.getChildAt(1).performClick();
		// The second section has no image, so the image view is GONE rather than showing an old
		// drawable.
		assertEquals(View.GONE, lActivity.findViewById(R.id.static_content_img).getVisibility());
		// The current screen's own navbar button starts nothing; if it did, next() would find that
		// intent first and fail on the class check.
		lActivity.findViewById(R.id.inc_navbar_btn_produits).performClick();
		lActivity.findViewById(R.id.inc_navbar_btn_historique).performClick();
		next(lActivity, TabletHistoriqueActivity.class);
		// The home button leads back to the tablet home screen.
		lActivity.findViewById(R.id.static_content_btn_home).performClick();
		next(lActivity, TabletHomeActivity.class);
	}
}
