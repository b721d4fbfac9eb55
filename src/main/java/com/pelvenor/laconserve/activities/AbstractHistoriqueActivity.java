/*
 * Gives the static-content activity base a single item's title, header, content and image resource
 * IDs. Each getter returns a fixed array.
 */
package com.pelvenor.laconserve.activities;

import com.pelvenor.laconserve.R;

public abstract class AbstractHistoriqueActivity extends AbstractStaticContentActivity {

	/**
	 * These arrays each have exactly one entry and stay the same length.
	 */
	private static final int[] TITLES = new int[] { R.string.historique_1_title };
	private static final int[] CONTENTS = new int[] { R.string.historique_1_content };
	private static final int[] HEADERS = new int[] { R.string.historique_1_header };
	private static final int[] IMAGES = new int[] { R.drawable.photo_procede_revo };

	@Override
	protected int[] getContents() {
		// The shared static array is returned directly, not copied.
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
