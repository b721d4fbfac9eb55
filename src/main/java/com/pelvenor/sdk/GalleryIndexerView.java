package com.pelvenor.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Indexer view
 *
 */
public class GalleryIndexerView extends LinearLayout {

	private int numberIndex;
	
	private int enableDrawable;
	
	private int disableDrawable;
	
	private int currentIndex;
	
	private View[] drawableIndexes;
	
	private int indexMargin;
	
	public GalleryIndexerView(Context context) {
		super(context);
	}
	
	/**
	 * Return the number of index
	 */
	public int getNumberIndex() {
		return numberIndex;
	}
	
	/**
	 * Set the number of index
	 * @param pNumberIndex
	 */
	public void setNumberIndex(int pNumberIndex) {
		numberIndex = pNumberIndex;
		currentIndex = 0;
		buildViews();
	}
	
	/**
	 * Return the current index
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	/**
	 * Build the view when changing the number of number index
	 */
	private void buildViews() {
		removeAllViews();
		drawableIndexes = new View[numberIndex];
		for (int lIndex = 0; lIndex < numberIndex; lIndex++) {
			ImageView lView = new ImageView(getContext());
			lView.setBackgroundResource(lIndex == currentIndex ? enableDrawable : disableDrawable);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.setMargins(indexMargin, indexMargin, indexMargin, indexMargin);
			lView.setLayoutParams(lParams);
			addView(lView);
			drawableIndexes[lIndex] = lView;
		}
	}
	
	/**
	 * Set the current index
	 * @param pCurrentIndex
	 */
	public void setCurrentIndex(int pCurrentIndex) {
    	
    	if (drawableIndexes[currentIndex] != null) {
    		drawableIndexes[currentIndex].setBackgroundResource(disableDrawable);
    	}
    		
    	currentIndex = pCurrentIndex;
    	
    	if (drawableIndexes[currentIndex] != null) {
    		drawableIndexes[currentIndex].setBackgroundResource(enableDrawable);
    	}
    }

	/**
	 * Return the enable resource drawable
	 * @return
	 */
	public int getEnableDrawable() {
		return enableDrawable;
	}

	/**
	 * Set the enable resource drawable
	 * @param pEnableDrawable
	 */
	public void setEnableDrawable(int pEnableDrawable) {
		enableDrawable = pEnableDrawable;
	}

	/**
	 * Return the disable resource drawable
	 * @return
	 */
	public int getDisableDrawable() {
		return disableDrawable;
	}

	/**
	 * Set the disable resource drawable
	 * @param pDisableDrawable
	 */
	public void setDisableDrawable(int pDisableDrawable) {
		disableDrawable = pDisableDrawable;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
}
