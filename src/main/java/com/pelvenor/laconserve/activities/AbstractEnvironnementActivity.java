/*
 * Supplies three ordered sets of string and drawable resource IDs to the static-content activity
 * base for its subclasses. The four overridden getters return fixed arrays, so every subclass
 * shows the same content.
 */
package com.pelvenor.laconserve.activities;

import com.pelvenor.laconserve.R;

public abstract class AbstractEnvironnementActivity extends AbstractStaticContentActivity {

	/**
	 * The four arrays each hold three IDs in the same order, so position i in each refers to the
	 * same item; an added item needs an entry in all four.
	 */
	private static final int[] TITLES = new int[] { R.string.environnement_1_title,
			R.string.environnement_2_title, R.string.environnement_3_title };
	private static final int[] HEADERS = new int[] { R.string.environnement_1_header,
			R.string.environnement_2_header, R.string.environnement_3_header };
	private static final int[] CONTENTS = new int[] { R.string.environnement_1_content,
			R.string.environnement_2_content, R.string.environnement_3_content };

	private static final int[] IMAGES = new int[] { R.drawable.photo_recyclabilite,
			R.drawable.photo_emballage_durable, R.drawable.photo_eco_efficacite };

	@Override
	protected int[] getContents() {
		// Returns the shared static array itself, so any change a caller makes to it affects every
		// instance.
		return CONTENTS;
	}

	@Override
	protected int[] getHeaders() {
		return HEADERS;
	}

	@Override
	protected int[] getImages() {
		return IMAGES;
	}

	@Override
	protected int[] getTitles() {
		return TITLES;
	}

}
