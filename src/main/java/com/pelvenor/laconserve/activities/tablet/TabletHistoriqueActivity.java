/*
 * Supplies a single tab of history content to the tablet menu screen. Because this class is a
 * TabletHistoriqueActivity, buildContent shows the pencil image for it.
 */
package com.pelvenor.laconserve.activities.tablet;

import com.pelvenor.laconserve.R;

public class TabletHistoriqueActivity extends AbstractTabletMenuActivity {

    /**
     * With one title, buildTabletStaticMenu hides the only button but still checks it, so this
     * content is built on creation.
     */
    private static final int[] TITLES = { R.string.historique_1_title };
    private static final int[] TEXT_0 = { R.string.tablet_historique_0_txt_0 };
    private static final int[] TEXT_1 = { R.string.tablet_historique_0_txt_1 };
    private static final int[] TEXT_2 = { R.string.tablet_historique_0_txt_2 };
    private static final int[] PICS = { R.drawable.photo_procede_revo };
    /**
     * The single image is padded 30 dp from the left.
     */
    private static final int[] PIC_PADDING = { 30 };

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
