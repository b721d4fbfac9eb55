// Stand-in for Google Maps v1 (com.google.android.maps, not served): an item of an ItemizedOverlay.
package com.google.android.maps;

/**
 * A point with a title and a snippet.
 */
public class OverlayItem {

	/** Position. */
	private final GeoPoint mPoint;
	/** Title. */
	private final String mTitle;
	/** Snippet. */
	private final String mSnippet;

	/**
	 * @param pPoint position
	 * @param pTitle title
	 * @param pSnippet snippet
	 */
	public OverlayItem(GeoPoint pPoint, String pTitle, String pSnippet) {
		mPoint = pPoint;
		mTitle = pTitle;
		mSnippet = pSnippet;
	}

	/**
	 * @return position
	 */
	public GeoPoint getPoint() {
		return mPoint;
	}

	/**
	 * @return snippet
	 */
	public String getSnippet() {
		return mSnippet;
	}
}
