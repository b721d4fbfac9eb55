// Stand-in for Google Maps v1 (com.google.android.maps, not served): a linear projection of the view's center and span.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Maps microdegrees linearly onto the view: the center in the middle, the span over the whole size.
 */
public class Projection {

	/** Microdegrees per meter on the equator. */
	private static final double E6_PER_METER = 1E6 / 111319.49;

	/** Projected view. */
	private final MapView mMapView;

	/**
	 * @param pMapView projected view
	 */
	Projection(MapView pMapView) {
		mMapView = pMapView;
	}

	/**
	 * @param pIn point
	 * @param pOut point to fill, or null for a new one
	 * @return the pixel position in the view
	 */
	public Point toPixels(GeoPoint pIn, Point pOut) {
		MapController lController = mMapView.getController();
		Point lOut = pOut != null ? pOut : new Point();
		lOut.x = (int) (mMapView.getWidth() / 2 + (long) (pIn.getLongitudeE6() - lController.mCenter.getLongitudeE6()) * mMapView.getWidth() / lController.mLonSpanE6);
		lOut.y = (int) (mMapView.getHeight() / 2 - (long) (pIn.getLatitudeE6() - lController.mCenter.getLatitudeE6()) * mMapView.getHeight() / lController.mLatSpanE6);
		return lOut;
	}

	/**
	 * @param pMeters distance on the equator
	 * @return the same distance in pixels
	 */
	public float metersToEquatorPixels(float pMeters) {
		return (float) (pMeters * E6_PER_METER * mMapView.getWidth() / mMapView.getController().mLonSpanE6);
	}
}
