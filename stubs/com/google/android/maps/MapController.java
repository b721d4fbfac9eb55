// Stand-in for Google Maps v1 (com.google.android.maps, not served): keeps the center and span of a MapView.
package com.google.android.maps;

/**
 * Center and span of a {@link MapView}.
 */
public class MapController {

	/** Controlled view. */
	private final MapView mMapView;
	/** Center. */
	GeoPoint mCenter = new GeoPoint(0, 0);
	/** Latitude span * 1E6. */
	int mLatSpanE6 = 180000000;
	/** Longitude span * 1E6. */
	int mLonSpanE6 = 360000000;

	/**
	 * @param pMapView controlled view
	 */
	MapController(MapView pMapView) {
		mMapView = pMapView;
	}

	/**
	 * Moves the center at once.
	 * @param pPoint new center
	 */
	public void animateTo(GeoPoint pPoint) {
		mCenter = pPoint;
		refresh();
	}

	/**
	 * @param pLatSpanE6 latitude span * 1E6
	 * @param pLonSpanE6 longitude span * 1E6
	 */
	public void zoomToSpan(int pLatSpanE6, int pLonSpanE6) {
		mLatSpanE6 = Math.max(1, pLatSpanE6);
		mLonSpanE6 = Math.max(1, pLonSpanE6);
		refresh();
	}

	/**
	 * Lays out and redraws the view.
	 */
	private void refresh() {
		mMapView.requestLayout();
		mMapView.invalidate();
	}
}
