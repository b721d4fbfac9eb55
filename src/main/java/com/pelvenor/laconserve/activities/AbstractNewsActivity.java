package com.pelvenor.laconserve.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.utils.LaConserveUtils;

/**
 * Abstract news activity to use.
 */
public abstract class AbstractNewsActivity extends AbstractLCActivity {

    /**
     * Display an news activity.
     *
     * @param pContext Current context.
     * @param pClass   Class to use for the activity.
     * @param pArticle News to display.
     */
    public static Intent displayActivity(Context pContext, Class pClass, NewsResult.Article pArticle) {
        Intent lIntent = new Intent(pContext, pClass);
        lIntent.putExtra("news", pArticle);
        return lIntent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsResult.Article lArticle = (NewsResult.Article) getIntent().getParcelableExtra("news");
        if (LaConserveUtils.isTablet(this)) {
            refreshTabletUI(lArticle);
        } else {
            refreshPhoneUI(lArticle);
        }
    }

    /**
     * Refresh phone UI with this article.
     */
    protected abstract void refreshPhoneUI(NewsResult.Article pArticle);

    /**
     * Refresh tablet UI with this article.
     */
    protected abstract void refreshTabletUI(NewsResult.Article pArticle);

}
