package com.pelvenor.laconserve.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvenor.laconserve.model.services.RecipiesParam;

/**
 * Base results activity to inherit from.
 */
public abstract class AbstractResultsActivity extends AbstractLCActivity {

    /**
     * Research parameters.
     */
    private RecipiesParam param;

    /**
     * Builds the intent that starts a results activity with the given research parameters.
     *
     * @param pContext Current display context.
     * @param pClass   Class of the specific activity to use.
     * @param pParam   Parameter use for this research.
     * @return Intent to start activity.
     */
    public static Intent displayActivity(Context pContext, Class pClass, RecipiesParam pParam) {
        Intent lIntent = new Intent(pContext, pClass);
        lIntent.putExtra("param", pParam);
        return lIntent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        param = (RecipiesParam) getIntent().getParcelableExtra("param");

    }

    /**
     * Getter of the {@link #param}.
     *
     * @return Current {@link #param} to read.
     */
    public RecipiesParam getParam() {
        return param;
    }

    /**
     * Setter of the {@link #param}.
     *
     * @param pParam Current {@link #param} to write.
     */
    public void setParam(RecipiesParam pParam) {
        this.param = pParam;
    }
}
