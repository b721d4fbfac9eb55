package com.pelvenor.sdk.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text size shrinks, between a minimum and a maximum, so that its text fits its bounds.<br>
 * Sizes are in scaled pixels (sp), like {@link TextView#setTextSize(float)}. Nothing is resized until a
 * maximum size is set.
 */
public class AutoResizeTextView extends TextView {

	/** Step between two tried sizes, in sp. */
	private static final float STEP = 0.5f;

	/** The smallest text size, in sp. */
	private float mMinTextSize;
	/** The largest text size, in sp. */
	private float mMaxTextSize;
	/** True when the text size must be computed again at the next layout. */
	private boolean mNeedsResize;

	/** Constructor */
	public AutoResizeTextView(final Context pContext) {
		super(pContext);
	}

	/** Constructor */
	public AutoResizeTextView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	/** Constructor */
	public AutoResizeTextView(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
	}

	/**
	 * Set the smallest text size.
	 * 
	 * @param pMinTextSize the smallest text size, in sp
	 */
	public void setMinTextSize(final float pMinTextSize) {
		mMinTextSize = pMinTextSize;
		mNeedsResize = true;
		requestLayout();
	}

	/**
	 * Set the largest text size.
	 * 
	 * @param pMaxTextSize the largest text size, in sp
	 */
	public void setMaxTextSize(final float pMaxTextSize) {
		mMaxTextSize = pMaxTextSize;
		mNeedsResize = true;
		requestLayout();
	}

	/** {@inheritDoc} */
	@Override
	protected void onTextChanged(final CharSequence pText, final int pStart, final int pBefore, final int pAfter) {
		super.onTextChanged(pText, pStart, pBefore, pAfter);
		mNeedsResize = true;
		requestLayout();
	}

	/** {@inheritDoc} */
	@Override
	protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		mNeedsResize = true;
	}

	/** {@inheritDoc} */
	@Override
	protected void onLayout(final boolean pChanged, final int pLeft, final int pTop, final int pRight,
			final int pBottom) {
		super.onLayout(pChanged, pLeft, pTop, pRight, pBottom);
		if (mNeedsResize) {
			mNeedsResize = false;
			resizeText();
		}
	}

	/**
	 * Set the text size to the largest size, from the maximum down to the minimum, at which the text fits
	 * the bounds of this view (the minimum when none fits).
	 */
	private void resizeText() {
		final int lWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		final int lHeight = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (mMaxTextSize <= 0 || lWidth <= 0 || lHeight <= 0) {
			return;
		}

		final TextPaint lPaint = new TextPaint(getPaint());
		float lSize = mMaxTextSize;
		while (lSize - STEP >= mMinTextSize && measureTextHeight(lPaint, lSize, lWidth) > lHeight) {
			lSize -= STEP;
		}
		setTextSize(TypedValue.COMPLEX_UNIT_SP, lSize);
	}

	/**
	 * Measure the height the text takes at the given size.
	 * 
	 * @param pPaint a paint to measure with, its size is changed
	 * @param pSize the text size, in sp
	 * @param pWidth the width available to the text, in pixels
	 * @return the height of the text, in pixels
	 */
	private int measureTextHeight(final TextPaint pPaint, final float pSize, final int pWidth) {
		pPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pSize,
				getResources().getDisplayMetrics()));
		final StaticLayout lLayout = new StaticLayout(getText(), pPaint, pWidth, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		return lLayout.getHeight();
	}

}
