/*
 * Phone news screen: refreshPhoneUI, an override of the parent's hook, renders an article's title,
 * intro and body into a web view, while refreshTabletUI does nothing here. onCreate wires the five
 * bottom navigation buttons to handlers. Home goes back through onBackPressed, and the other four
 * start their section's activity.
 */
package com.pelvenor.laconserve.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractNewsActivity;
import com.pelvenor.laconserve.model.services.NewsResult;

/**
 * Activité affichant une news, et donc son contenu texte/image.
 */
public class NewsActivity extends AbstractNewsActivity {

    @Override
    public int getLayoutId() {
        return R.layout.news;
    }

    @Override
    protected void refreshPhoneUI(NewsResult.Article pArticle) {

        final WebView lWebView = (WebView) findViewById(R.id.news_web);

        String bodyTitre = pArticle.getTitre();
        String bodyIntro = pArticle.getIntro();
        String bodyTextAndImagesHtml = pArticle.getTxt();

        // The three %s slots take title, intro and body in that order. The title is centred and
        // bold and the intro bold, and the body goes in as raw HTML so its own tags and images
        // render. Because the values are format arguments, a percent sign inside them is not read
        // as a format code, and a null value prints as the text "null".
        String bodyHtml = String.format("<!DOCTYPE html>\n" +
                "<html>\n" +
                "    <head>\n" +
                "        <title>SampleApp</title>\n" +
                "        <style>\n" +
                "            .h1_rose { color: rgb(224,30,83); font-size: 21px; font-family: Cocon, Helvetica; }\n" +
                "            body {\n" +
                "                font-family: Helvetica; font-size: 13px; color: rgb(90,90,90);\n" +
                "                padding: 15px;\n" +
                "            }\n" +
                "        body img {\n" +
                "            max-width: 280px;\n" +
                "            height: auto;\n" +
                "        }\n" +
                "        </style>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "        <p style=\"text-align: center;font-weight:bold;\">%s</p><p style=\"font-weight:bold;\">%s</p>%s\n" +
                "    </body>\n" +
                "</html>", bodyTitre, bodyIntro, bodyTextAndImagesHtml);


        // Loading with a base URL rather than plain loadData lets relative image and link paths in
        // the body resolve against that host. The content is declared as UTF-8 HTML, and no
        // history URL is given.
        lWebView.loadDataWithBaseURL("http://www.client.example", bodyHtml, "text/html", "utf-8", null);

    }

    @Override
    protected void refreshTabletUI(NewsResult.Article pArticle) {

    }


    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Accueil
        findViewById(R.id.nav_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleHome();
            }
        });

        // Historique
        findViewById(R.id.nav_btn_historique).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleHistorique();
            }
        });

        // Produits
        findViewById(R.id.nav_btn_produits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleProduits();
            }
        });

        // Recettes
        findViewById(R.id.nav_btn_recettes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleRecettes();
            }
        });

        // Environnement
        findViewById(R.id.nav_btn_environnement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                handleEnvironnement();
            }
        });

    }

    /**
     * Goes back instead of starting HomeActivity, so this screen closes and the one below it is
     * shown again, not a new Home instance.
     */
    protected void handleHome() {
        onBackPressed();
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
}
