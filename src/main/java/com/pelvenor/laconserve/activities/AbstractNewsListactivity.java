package com.pelvenor.laconserve.activities;

import android.os.Bundle;

import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.tasks.LoadNewsTask;
import com.pelvenor.laconserve.utils.LaConserveUtils;

/**
 * News activity for list display.
 */
public abstract class AbstractNewsListactivity extends AbstractLCActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new LoadNewsTask(this) {
            @Override
            protected void handleResult(NewsResult pResult) {
                refreshUI(pResult);
            }
        }.launch();
    }

    /**
     * Refresh the UI.
     *
     * @param pNews News of article to display.
     */
    private void refreshUI(NewsResult pNews) {
        if (LaConserveUtils.isTablet(this)) {
            refreshTabletUI(pNews);
        } else {
            refreshPhoneUI(pNews);
        }
    }

    /**
     * Refresh the UI for tablet.
     *
     * @param pNews News or article to display.
     */
    protected abstract void refreshTabletUI(NewsResult pNews);

    /**
     * Refresh the UI for phone.
     *
     * @param pNews News or article to display.
     */
    protected abstract void refreshPhoneUI(NewsResult pNews);

}
