/*
 * Shows a static content screen on phones as a set of swipeable pages, with a bottom bar that
 * opens the app's other sections. onCreate finds the ViewFlipper, installs a gesture detector and
 * the navigation listeners, gets the inflater and then calls buildContent. buildPhoneContent reads
 * the four resource arrays that subclasses supply, in parallel, and adds one page per title.
 * dispatchTouchEvent sends every touch to the detector first, so a horizontal fling anywhere on
 * screen turns the page with a slide animation. HTML content can embed drawables by name through
 * the inner ImageGetter, which scales them to the screen width.
 */
package com.pelvenor.laconserve.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.EnvironnmentActivity;
import com.pelvenor.laconserve.activities.phone.FormSearchActivity;
import com.pelvenor.laconserve.activities.phone.HistoriqueActivity;
import com.pelvenor.laconserve.activities.phone.HomeActivity;
import com.pelvenor.laconserve.activities.phone.ProduitsActivity;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.FontProvider;
import com.pelvenor.sdk.utils.Utils;

/**
 * Activité affichant un contenu statique avec une possibilité de swipe et un système d'animation
 */
public abstract class AbstractStaticContentActivity extends AbstractLCActivity {

	/**
	 * Created in onCreate; it stays null until then, and dispatchTouchEvent checks for that.
	 */
	private GestureDetector gestureDetector;
	
	/**
	 * Holds one page per title, in array order.
	 */
	private ViewFlipper viewAnimator;
	
	protected LayoutInflater inflater = null;
	
	/**
	 * Shared by every page that renders HTML content.
	 */
	private ImageGetter imageGetter = new ImageGetter();
	
	/**
	 * Turns each doubled percent sign into a single one, so "50%%" becomes "50%".
	 */
	private static String getStringOf(String pText) {
		return pText.replaceAll("%%", "%");
	}
	
	/**
	 * Slides the incoming page from one parent width to the left into place over 350 ms; the other
	 * three factories differ only in start and end offsets.
	 */
	private static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(350);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private static Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(350);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(350);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(350);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
	
	/**
	 * When the detector reports the event as handled, as onFling always does, the event goes no
	 * further; otherwise normal dispatch to the views runs.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean lDone = false;
		if (gestureDetector != null) {
			lDone = gestureDetector.onTouchEvent(ev);
		}
		return !lDone ?  super.dispatchTouchEvent(ev) : true;
	}

	@Override
	public int getLayoutId() {
		// On tablets the layout id is 0 and buildTabletContent has an empty body here, so
		// subclasses must supply tablet content.
		return LaConserveUtils.isTablet(this) ? 0 : R.layout.static_content;
	}
	
	/**
	 * Titles, headers, contents and images are read at the same index, so the other three arrays
	 * need at least as many entries as titles; string resources are expected for the first three
	 * and drawable ids or 0 for images.
	 */
	protected abstract int[] getTitles();

	protected abstract int[] getHeaders();
	
	protected abstract int[] getContents();
	
	protected abstract int[] getImages();
	
	/**
	 * Construit le contenu en fonction du type de device
	 */
	protected void buildContent() {
		if (LaConserveUtils.isTablet(this)) {
			buildTabletContent();
		} else {
			buildPhoneContent();
		}
	}

	/**
	 * Construit le contenu sur Tablette
	 */
	protected void buildTabletContent() {
		
	}
	
	/**
	 * Construit le contenu sur Phone
	 */
	protected void buildPhoneContent() {
		// Clears existing pages so that a rebuild does not add duplicates.
		viewAnimator.removeAllViews();

		for (int lIndex = 0; lIndex < getTitles().length; lIndex ++) {
			int lTitle = getTitles()[lIndex];
			int lHeader = getHeaders()[lIndex];
			int lContent = getContents()[lIndex];
			int lImage = getImages()[lIndex];
			// Each page is inflated with no parent and is only attached by addView at the end of
			// the loop.
			View lView = inflater.inflate(R.layout.adapter_static_content, null);
			FontProvider.getInstance(this).applyFont(lView);
			((TextView)lView.findViewById(R.id.static_content_txt_title)).setText(lTitle);
			// The left arrow shows on every page except the first and the right arrow on every
			// page except the last; with three pages, page 0 shows only right, page 1 both, and
			// page 2 only left, while a single page shows neither.
			lView.findViewById(R.id.static_content_img_left).setVisibility(getTitles().length > 1 && lIndex > 0 ? View.VISIBLE : View.INVISIBLE);
			lView.findViewById(R.id.static_content_img_right).setVisibility(getTitles().length > 1 && lIndex < getTitles().length - 1 ? View.VISIBLE : View.INVISIBLE);
			// A zero image id selects the text-only layout: the image block is hidden, the header
			// is not used, and the content goes into the no-image text view.
			if (lImage != 0) {
				lView.findViewById(R.id.static_content_txt_no_img).setVisibility(View.GONE);
				((ImageView)lView.findViewById(R.id.static_content_img_head)).setImageResource(lImage);
				((TextView)lView.findViewById(R.id.static_content_txt_head)).setText(Html.fromHtml(getStringOf(getString(lHeader))));
				((TextView)lView.findViewById(R.id.static_content_txt_center)).setText(Html.fromHtml(getStringOf(getString(lContent)), imageGetter, null));
			} else {
				lView.findViewById(R.id.static_content_layout_img).setVisibility(View.GONE);
				((TextView)lView.findViewById(R.id.static_content_txt_no_img)).setText(Html.fromHtml(getStringOf(getString(lContent)), imageGetter, null));
			}
			viewAnimator.addView(lView);
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be found before buildContent, which is called last in this method and fills this
		// flipper.
		viewAnimator = (ViewFlipper) findViewById(R.id.static_content_viewflipper);
		gestureDetector = new GestureDetector(viewAnimator.getContext(), new GestureDetector.SimpleOnGestureListener() {
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A positive X velocity means a swipe to the right and shows the previous page;
				// neither branch wraps around, so a fling on the first or last page in that
				// direction does nothing but is still consumed.
				if (velocityX > 0 && viewAnimator.getCurrentView() != viewAnimator.getChildAt(0)) {
					// Show for Left
					viewAnimator.setInAnimation(inFromLeftAnimation());
					viewAnimator.setOutAnimation(outToRightAnimation());
					viewAnimator.showPrevious();
				} else if (velocityX < 0 && viewAnimator.getCurrentView() != viewAnimator.getChildAt(viewAnimator.getChildCount() - 1)){
					// Show for Right
					viewAnimator.setInAnimation(inFromRightAnimation());
					viewAnimator.setOutAnimation(outToLeftAnimation());
					viewAnimator.showNext();
				}
				return true;
			}
		});
		// Assigned before buildContent because buildPhoneContent inflates each page with it.
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findViewById(R.id.nav_btn_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleHome();
			}
		});
		findViewById(R.id.nav_btn_historique).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleHistorique();
			}
		});
		findViewById(R.id.nav_btn_produits).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleProduits();
			}
		});
		findViewById(R.id.nav_btn_recettes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRecettes();
			}
		});
		findViewById(R.id.nav_btn_environnement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleEnvironnement();
			}
		});
		buildContent();
	}

	protected void handleHome() {
		startActivity(new Intent(this, HomeActivity.class));
	}
	
	protected void handleHistorique() {
		startActivity(new Intent(this, HistoriqueActivity.class));
	}
	
	protected void handleProduits() {
		startActivity(new Intent(this, ProduitsActivity.class));
	}
	
	protected void handleRecettes() {
		startActivity(new Intent(this, FormSearchActivity.class));
	}
	
	protected void handleEnvironnement() {
		startActivity(new Intent(this, EnvironnmentActivity.class));
	}

	private class ImageGetter implements Html.ImageGetter {

		/*
		 * (non-Javadoc)
		 * @see android.text.Html.ImageGetter#getDrawable(java.lang.String)
		 */
		@Override
		public Drawable getDrawable(String source) {
			// Resolves the name in the HTML img source to a drawable resource of this package.
			int id = getResources().getIdentifier(source, "drawable", "com.pelvenor.laconserve");
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0,d.getIntrinsicWidth(), d.getIntrinsicHeight());
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Target width is the display width minus 20 dp converted to pixels; for a 480 px
			// display with a conversion of 30 px it is 450.
			int width = display.getWidth()  - Utils.convertDpSize(AbstractStaticContentActivity.this, 20);
			// One factor is used for both sides, which keeps the aspect ratio; a 300 by 200 image
			// gives a scale of 1.5 and becomes 450 by 300.
			float scale = (float)width / (float)d.getIntrinsicWidth();
			Bitmap b = ((BitmapDrawable)d).getBitmap();
			Drawable lScaled = new BitmapDrawable(Bitmap.createScaledBitmap(b, (int)(d.getIntrinsicWidth()  * scale), (int)(d.getIntrinsicHeight() * scale), false));
			// Html needs bounds set on the drawable before it can lay out the image span.
			lScaled.setBounds(0, 0, lScaled.getIntrinsicWidth(), lScaled.getIntrinsicHeight());
			return lScaled;
		}
		
	}
}
