// Stand-in for Google Maps v1 (com.google.android.maps, not served): a layer drawn over the map.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Layer drawn by {@link MapView} over the map.
 */
public abstract class Overlay {

	/**
	 * Draws the layer; draws nothing by default.
	 * @param pCanvas canvas of the map view
	 * @param pMapView map view
	 * @param pShadow true for the shadow pass
	 */
	public void draw(Canvas pCanvas, MapView pMapView, boolean pShadow) {
	}
}
