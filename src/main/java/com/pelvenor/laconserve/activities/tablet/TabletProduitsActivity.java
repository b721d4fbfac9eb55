/*
 * Feeds the base tablet menu activity five entries as parallel arrays, one element per entry, and
 * the getters return them unchanged. Index i means the same entry in every array, so adding or
 * removing an entry means editing all six arrays together.
 */
package com.pelvenor.laconserve.activities.tablet;

import com.pelvenor.laconserve.R;

public class TabletProduitsActivity extends AbstractTabletMenuActivity {

	private static final int[] TITLES = new int[] {
		R.string.produits_1_title,		R.string.produits_2_title,		R.string.produits_3_title,
		R.string.produits_4_title,		R.string.produits_5_title};
	private static final int[] TEXT_0 = new int[] {
		R.string.tablet_produits_0_txt_0,	R.string.tablet_produits_1_txt_0,	R.string.tablet_produits_2_txt_0,
		R.string.tablet_produits_3_txt_0,	R.string.tablet_produits_4_txt_0};
	/**
	 * Entry 1 has no second text and entry 2 has no third text; 0 is never a valid Android
	 * resource id.
	 */
	private static final int[] TEXT_1 = new int[] {
		R.string.tablet_produits_0_txt_1,	0,									R.string.tablet_produits_2_txt_1,
		R.string.tablet_produits_3_txt_1,	R.string.tablet_produits_4_txt_1};
	private static final int[] TEXT_2 = new int[] {
		R.string.tablet_produits_0_txt_2,	R.string.tablet_produits_1_txt_2,	0,
		R.string.tablet_produits_3_txt_2,	R.string.tablet_produits_4_txt_2};
	/**
	 * Entry 1 has no picture, and its value in PIC_PADDING is 0 to match.
	 */
	private static final int[] PICS = new int[] {
		R.drawable.photo_technologie_conserve,		0,									R.drawable.photo_gout_saveurs,
		R.drawable.photo_equilibre_nutrition,		R.drawable.photo_securite_alimentaire};
	/**
	 * Left padding for each picture, in the same entry order as PICS.
	 */
	private static final int[] PIC_PADDING = new int[] {
		30,		0,		18,		30,		18};


	@Override
	protected int[] getTitles() {
		return TITLES;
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
	protected int[] getPics() {
		return PICS;
	}

	@Override
	protected int[] getPicPaddingLeft() {
		return PIC_PADDING;
	}

	

}
