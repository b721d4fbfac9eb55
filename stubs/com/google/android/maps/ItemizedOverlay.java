// Stand-in for Google Maps v1 (com.google.android.maps, not served): an overlay of markers.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay drawing a marker at each of its items.
 * @param <Item> item type
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/** Marker drawn for each item. */
	private final Drawable mDefaultMarker;
	/** Items made by the last {@link #populate()}. */
	private final List<Item> mItems = new ArrayList<Item>();

	/**
	 * @param pDefaultMarker marker drawn for each item
	 */
	public ItemizedOverlay(Drawable pDefaultMarker) {
		mDefaultMarker = pDefaultMarker;
	}

	/**
	 * Sets the bounds of a marker so that its bottom center is on the point.
	 * @param pBalloon marker
	 * @return the same marker
	 */
	protected static Drawable boundCenterBottom(Drawable pBalloon) {
		int lWidth = pBalloon.getIntrinsicWidth();
		int lHeight = pBalloon.getIntrinsicHeight();
		pBalloon.setBounds(-lWidth / 2, -lHeight, lWidth - lWidth / 2, 0);
		return pBalloon;
	}

	/**
	 * @param pIndex item index
	 * @return the item
	 */
	protected abstract Item createItem(int pIndex);

	/**
	 * @return the number of items
	 */
	public abstract int size();

	/**
	 * Makes the items again with {@link #createItem(int)}.
	 */
	protected final void populate() {
		mItems.clear();
		for (int lIndex = 0; lIndex < size(); lIndex++) {
			mItems.add(createItem(lIndex));
		}
	}

	/**
	 * @param pIndex item index
	 * @return the populated item
	 */
	public final Item getItem(int pIndex) {
		return mItems.get(pIndex);
	}

	/**
	 * Handles a tap on an item.
	 * @param pIndex item index
	 * @return true if handled
	 */
	protected boolean onTap(int pIndex) {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void draw(Canvas pCanvas, MapView pMapView, boolean pShadow) {
		if (pShadow || mDefaultMarker == null) {
			return;
		}
		for (Item lItem : mItems) {
			Point lPoint = pMapView.getProjection().toPixels(lItem.getPoint(), null);
			pCanvas.save();
			pCanvas.translate(lPoint.x, lPoint.y);
			mDefaultMarker.draw(pCanvas);
			pCanvas.restore();
		}
	}
}
