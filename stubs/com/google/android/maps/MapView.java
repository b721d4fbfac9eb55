// Stand-in for Google Maps v1 (com.google.android.maps, not served): a plain ViewGroup with overlays and no tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Map view: draws its overlays and places children given a map position.
 */
public class MapView extends ViewGroup {

	/** Overlays, drawn in order. */
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	/** Center and span. */
	private final MapController mController = new MapController(this);
	/** Projection of center and span. */
	private final Projection mProjection = new Projection(this);

	/**
	 * @param pContext context
	 * @param pAttrs layout attributes
	 */
	public MapView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	/**
	 * @return the controller of center and span
	 */
	public MapController getController() {
		return mController;
	}

	/**
	 * @return the overlays (modifiable)
	 */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/**
	 * @return the projection of the current center and span
	 */
	public Projection getProjection() {
		return mProjection;
	}

	/**
	 * No zoom controls here.
	 * @param pOn ignored
	 */
	public void setBuiltInZoomControls(boolean pOn) {
	}

	/** {@inheritDoc} */
	@Override
	protected void dispatchDraw(Canvas pCanvas) {
		for (Overlay lOverlay : new ArrayList<Overlay>(mOverlays)) {
			lOverlay.draw(pCanvas, this, false);
		}
		super.dispatchDraw(pCanvas);
	}

	/** {@inheritDoc} */
	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		measureChildren(pWidthMeasureSpec, pHeightMeasureSpec);
		super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
	}

	/** {@inheritDoc} */
	@Override
	protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
		for (int lIndex = 0; lIndex < getChildCount(); lIndex++) {
			View lChild = getChildAt(lIndex);
			Rect lFrame = new Rect(0, 0, lChild.getMeasuredWidth(), lChild.getMeasuredHeight());
			if (lChild.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lParams = (LayoutParams) lChild.getLayoutParams();
				Point lPoint = mProjection.toPixels(lParams.point, null);
				int lX = lPoint.x + lParams.x;
				int lY = lPoint.y + lParams.y;
				Gravity.apply(lParams.alignment, lFrame.width(), lFrame.height(), new Rect(lX, lY, lX, lY), lFrame);
			}
			lChild.layout(lFrame.left, lFrame.top, lFrame.right, lFrame.bottom);
		}
	}

	/**
	 * Layout parameters placing a child at a map position.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** Position given as a map point. */
		public static final int MODE_MAP = 0;

		/** Positioning mode. */
		public int mode = MODE_MAP;
		/** Map position. */
		public GeoPoint point;
		/** Horizontal offset in pixels. */
		public int x;
		/** Vertical offset in pixels. */
		public int y;
		/** Gravity of the child around its position. */
		public int alignment;

		/**
		 * @param pWidth width
		 * @param pHeight height
		 * @param pPoint map position
		 * @param pX horizontal offset in pixels
		 * @param pY vertical offset in pixels
		 * @param pAlignment gravity of the child around its position
		 */
		public LayoutParams(int pWidth, int pHeight, GeoPoint pPoint, int pX, int pY, int pAlignment) {
			super(pWidth, pHeight);
			point = pPoint;
			x = pX;
			y = pY;
			alignment = pAlignment;
		}
	}
}
