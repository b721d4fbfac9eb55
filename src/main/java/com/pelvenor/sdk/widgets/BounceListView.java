package com.pelvenor.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.pelvenor.sdk.utils.Utils;

/**
 * ListView that does not over-scroll.<br>
 * From Android 2.3, the overscroll header and footer are removed and the
 * over-scroll mode is set to "never".
 */
public class BounceListView extends ListView {
	
	/** Constructor */
	public BounceListView(final Context pContext) {
		super(pContext);
		initialize(pContext);
	}
	
	/** Constructor */
	public BounceListView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
		initialize(pContext);
	}
	
	/** Constructor */
	public BounceListView(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
		initialize(pContext);
	}
	
	/** {@inheritDoc} */
	@Override
	protected boolean overScrollBy(final int pDeltaX, final int pDeltaY, final int pScrollX,
			final int pScrollY, final int pScrollRangeX,
			final int pScrollRangeY, final int pMaxOverScrollX,
			final int pMaxOverScrollY, final boolean pIsTouchEvent) {
		return true;
	}
	
	private void initialize(final Context pContext) {
		if (Utils.isGingerbreadAvailable()) {
			setOverscrollHeader(null);
			setOverscrollFooter(null);
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

}
