/*
 * Supplies the base tablet menu activity with a single entry through fixed arrays. Each getter
 * returns one array indexed by entry, so all six arrays must keep the same length.
 */
package com.pelvenor.laconserve.activities.tablet;

import com.pelvenor.laconserve.R;

public class TabletMarquesActivity extends AbstractTabletMenuActivity {

	private static final int[] TITLES = new int[] {R.string.marques_0_title};
	private static final int[] TEXT_0 = new int[] {R.string.tablet_marques_0_txt_0};
	/**
	 * Entry 0 has no second text, and PICS below gives it no picture; 0 is never a valid Android
	 * resource id.
	 */
	private static final int[] TEXT_1 = new int[] {0};
	private static final int[] TEXT_2 = new int[] {R.string.tablet_marques_0_txt_2};
	private static final int[] PICS = new int[] {0};
	private static final int[] PIC_PADDING = new int[] {0};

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
