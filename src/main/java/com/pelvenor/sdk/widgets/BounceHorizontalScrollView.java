/*
 * A horizontal scroll view that lets content be pulled past its edges by up to half of its
 * measured size. Each constructor passes its arguments to the platform view and then calls
 * initialize, which turns on over-scrolling when Utils.isGingerbreadAvailable() reports true.
 */
package com.pelvenor.sdk.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.pelvenor.sdk.utils.Utils;

/**
 * Horizontal scroll view that allows an over-scroll distance of up to half of
 * its measured size.<br>
 * From Android 2.3, the over-scroll mode is set to "always".
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BounceHorizontalScrollView extends HorizontalScrollView {
	
	/** Constructor */
	public BounceHorizontalScrollView(final Context pContext) {
		super(pContext);
		initialize(pContext);
	}
	
	/** Constructor */
	public BounceHorizontalScrollView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
		initialize(pContext);
	}
	
	/** Constructor */
	public BounceHorizontalScrollView(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
		initialize(pContext);
	}
	
	/** {@inheritDoc} */
	@Override
	protected boolean overScrollBy(final int pDeltaX, final int pDeltaY, final int pScrollX,
			final int pScrollY, final int pScrollRangeX,
			final int pScrollRangeY, final int pMaxOverScrollX,
			final int pMaxOverScrollY, final boolean pIsTouchEvent) {
		// The caller's limits are ignored and half the measured size is passed on instead. For
		// example, a width of 480 px allows up to 240 px of horizontal over-scroll.
		return super.overScrollBy(pDeltaX, pDeltaY, pScrollX, pScrollY,
				pScrollRangeX, pScrollRangeY, getMeasuredWidth() / 2,
				getMeasuredHeight() / 2, pIsTouchEvent);
	}
	
	private void initialize(final Context pContext) {
		// setOverScrollMode exists only from API level 9, so the guard keeps it from being called
		// on older platforms.
		if (Utils.isGingerbreadAvailable()) {
			setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		}
	}

}
