/*
 * Shows the tablet home screen: the inherited home flow supplies the layout id and calls back with
 * a news article or a recipe to show. News is rendered as an HTML page in a WebView that sits on
 * the second child of a two-child ViewAnimator, and a close button flips back to the first child.
 * Navigation buttons each start a separate section activity, the info and credits images swap the
 * main animator between two panels, and the credits logo logs a tracking event before opening an
 * external page in a browser.
 */
package com.pelvenor.laconserve.activities.tablet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewAnimator;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractHomeActivity;
import com.pelvenor.laconserve.activities.phone.TrackingManager;
import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.model.services.RecipiesResult;

public class TabletHomeActivity extends AbstractHomeActivity {

	@Override
	public int getLayoutId() {
		return R.layout.home_large;
	}

	@Override
	protected void displayNews(NewsResult.Article pNews) {
        // A null article leaves both the WebView and the animator untouched.
        if(pNews != null) {

            WebView lWebView = (WebView)this.findViewById(R.id.home_large_web_news);
            // A transparent background lets the layout behind show through the page.
            lWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));


            String bodyTitre = pNews.getTitre();
            String bodyIntro = pNews.getIntro();
            String bodyTextAndImagesHtml = pNews.getTxt();

            // The three %s slots are filled in order with title, intro and body, inserted as raw
            // HTML so the body's tags and images render. A null field is printed as the text
            // "null". The style caps images at 280px wide so large article pictures fit the panel.
            String bodyHtml = String.format("<!DOCTYPE html>\n"
                            +"<html>\n"
                            +"    <head>\n"
                            +"        <title>Sample Brand</title>\n"
                            +"        <style>\n"
                            +"            .h1_rose { color: rgb(224,30,83); font-size: 21px; font-family: Cocon, Helvetica; }\n"
                            +"            body {\n"
                            +"                font-family: Helvetica; font-size: 13px; color: rgb(90,90,90);\n"
                            +"                padding: 15px;\n"
                            +"            }\n"
                            +"        body img {\n"
                            +"            max-width: 280px;\n"
                            +"            height: auto;\n"
                            +"        }\n"
                            +"        </style>\n"
                            +"    </head>\n"
                            +"    <body>\n"
                            +"        <p style=\"text-align: center;font-weight:bold;\">%s</p><p style=\"font-weight:bold;\">%s</p>%s\n"
                            +"    </body>\n"
                            +"</html>"
                            ,bodyTitre,bodyIntro,bodyTextAndImagesHtml);

            // The base URL lets relative image or link paths inside the article body resolve. The
            // null history URL keeps no back entry for this page.
            lWebView.loadDataWithBaseURL("http://www.brand.example",bodyHtml,"text/html","utf-8",null);

            ViewAnimator anim = (ViewAnimator)this.findViewById(R.id.home_anim_layout);
            // Child 0 is the screen without news and child 1 the news panel. The guard matters
            // because showNext wraps past the last child, so a second article arriving while news
            // is open would otherwise flip back to child 0.
            if(anim.getDisplayedChild() == 0) {
                anim.showNext();
            }

        }
	}

	@Override
	protected void displayRecette(RecipiesResult.Recipe pRecette) {
		// Expects a non-null recipe, since its id is read straight away to build the detail
		// intent.
		startActivity(TabletRecetteActivity.displayActivity(getApplicationContext(), TabletRecetteActivity.class, pRecette.getId()));
	}

	protected void handlePelvenorLogo() {
        // The tracking call runs before the browser intent, so the event is logged even if no app
        // can handle the URI.
        TrackingManager.getSharedInstance(this).track("pelvenor-contact", "web", "", 0);
		Uri uri = Uri.parse("http://m.vendor.example/");
		// ACTION_VIEW with an http URI lets the system pick a browser.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
    }

	@Override
	protected void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every id wired here must exist in home_large, otherwise findViewById returns null and
		// setOnClickListener throws during onCreate.
		this.findViewById(R.id.nav_btn_historique).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleHistorique();
			}
		});
		this.findViewById(R.id.nav_btn_produits).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleProduits();
			}
		});
		this.findViewById(R.id.nav_btn_recettes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRecettes();
			}
		});
		this.findViewById(R.id.nav_btn_environnement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleEnvironnement();
			}
		});
		this.findViewById(R.id.nav_btn_marques).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleMarques();
			}
		});
		// Child 1 of the main animator is the info or credits panel, and the credits image at 120
		// returns to child 0.
		this.findViewById(R.id.home_img_i).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewAnimator) TabletHomeActivity.this.findViewById(R.id.home_large_anim_main)).setDisplayedChild(1);
			}
		});
		this.findViewById(R.id.credits_img_i).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewAnimator) TabletHomeActivity.this.findViewById(R.id.home_large_anim_main)).setDisplayedChild(0);
			}
		});
		this.findViewById(R.id.credits_img_pelvenor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlePelvenorLogo();
			}
		});
        this.findViewById(R.id.home_large_close_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCloseNews();
            }
        });
	}

    /**
     * Mirrors the guard in displayNews: it only steps back when the news panel (child 1) is
     * showing, so a second close does not wrap around.
     */
    private void handleCloseNews() {
        ViewAnimator anim = (ViewAnimator)this.findViewById(R.id.home_anim_layout);
        if(anim.getDisplayedChild() == 1) {
            anim.showPrevious();
        }
    }

	/**
	 * Each section handler starts a new activity on top, leaving this home screen in the back
	 * stack.
	 */
	private void handleEnvironnement() {
		startActivity(new Intent(this, TabletEnvironnementActivity.class));
	}

	private void handleHistorique() {
		startActivity(new Intent(this, TabletHistoriqueActivity.class));
		
	}

	private void handleMarques() {
		startActivity(new Intent(this, TabletMarquesActivity.class));
	}

	private void handleProduits() {
		startActivity(new Intent(this, TabletProduitsActivity.class));
	}

	private void handleRecettes() {
		startActivity(new Intent(this, TabletRecettesActivity.class));
	}


	

}
