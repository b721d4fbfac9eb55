/*
 * Supplies three tabs of environment content to the tablet menu screen. Each array below is
 * indexed by tab, so entries at the same position belong together.
 */
package com.pelvenor.laconserve.activities.tablet;

import com.pelvenor.laconserve.R;

public class TabletEnvironnementActivity extends AbstractTabletMenuActivity {

    /**
     * Three titles give three buttons with 18 sp text, since there are no more than three.
     */
    private static final int[] TITLES = { R.string.environnement_1_title, R.string.environnement_2_title,
            R.string.environnement_3_title };
    private static final int[] TEXT_0 = { R.string.tablet_environnement_0_txt_0, R.string.tablet_environnement_1_txt_0,
            R.string.tablet_environnement_2_txt_0 };
    private static final int[] TEXT_1 = { R.string.tablet_environnement_0_txt_1, R.string.tablet_environnement_1_txt_1,
            R.string.tablet_environnement_2_txt_1 };
    /**
     * Only the second tab has a third text block; the zeros leave that view as inflated for the
     * other two tabs.
     */
    private static final int[] TEXT_2 = { 0, R.string.tablet_environnement_1_txt_2, 0 };
    private static final int[] PICS = { R.drawable.photo_recyclabilite, R.drawable.photo_emballage_durable,
            R.drawable.photo_eco_efficacite };
    /**
     * Left image padding in dp per tab, converted by buildContent, e.g. 30 for the second tab.
     */
    private static final int[] PIC_PADDING = { 18, 30, 18 };

    @Override
    protected int[] getPicPaddingLeft() {
        return PIC_PADDING;
    }

    @Override
    protected int[] getPics() {
        return PICS;
    }

    @Override
    protected int[] getText0() {
        return TEXT_0;
    }

    @Override
    protected int[] getText1() {
        return TEXT_1;
    }

    @Override
    protected int[] getText2() {
        return TEXT_2;
    }

    @Override
    protected int[] getTitles() {
        return TITLES;
    }

}
