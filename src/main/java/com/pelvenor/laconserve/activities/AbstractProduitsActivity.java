/*
 * Supplies the texts and images of the five product sections to AbstractStaticContentActivity as
 * four parallel arrays, where index i describes section i. The second section has 0 instead of a
 * header and an image resource id.
 */
package com.pelvenor.laconserve.activities;

import com.pelvenor.laconserve.R;

/**
 * Products abstract activity.
 */
public abstract class AbstractProduitsActivity extends AbstractStaticContentActivity {

    /**
     * Title string resources, one per section, in display order.
     */
    private static final int[] TITLES = {R.string.produits_1_title, R.string.produits_2_title,
            R.string.produits_3_title, R.string.produits_4_title,
            R.string.produits_5_title};

    /**
     * Body string resources, aligned by index with TITLES.
     */
    private static final int[] CONTENTS = {R.string.produits_1_content, R.string.produits_2_content,
            R.string.produits_3_content, R.string.produits_4_content,
            R.string.produits_5_content};

    /**
     * Header string resources; index 1 holds 0 rather than a resource id.
     */
    private static final int[] HEADERS = {R.string.produits_1_header, 0,
            R.string.produits_3_header, R.string.produits_4_header,
            R.string.produits_5_header};

    /**
     * Section pictures; index 1 holds 0 rather than a drawable id.
     */
    private static final int[] IMAGES = {R.drawable.photo_technologie_conserve, 0,
            R.drawable.photo_gout_saveurs, R.drawable.photo_equilibre_nutrition,
            R.drawable.photo_securite_alimentaire};

    /**
     * {@inheritDoc}
     */
    @Override
    protected int[] getTitles() {
        // Each getter returns the shared static array itself, not a copy.
        return TITLES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int[] getContents() {
        return CONTENTS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int[] getHeaders() {
        return HEADERS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int[] getImages() {
        return IMAGES;
    }
}
