/*
 * Process-wide holder of a normal and a bold typeface, loaded from asset paths named in string
 * resources. It applies them to every text view in a view tree. Bold text views get the bold face
 * and all others get the normal face. Fonts are loaded only when the singleton is first created,
 * and later getInstance calls ignore their context.
 */
package com.pelvenor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontProvider {
	
	/**
	 * Tag
	 */
	private static final String TAG = FontProvider.class.getCanonicalName();
	
    /**
     * Font normal
     */
    private Typeface face;
    
    /**
     * Font bold
     */
    private Typeface faceBold;
    
	/** 
	 * instance
	 */ 
	private static FontProvider instance;

	/**
	 * Instance
	 * @return
	 */
	public static synchronized FontProvider getInstance(Context pContext) {
		
		if(instance == null){
			instance = new FontProvider(pContext);
		}
		
		return instance;
	}

	FontProvider(Context pContext) {
		initialize(pContext);
	}
	
	public void applyFont(Activity pActivity) {
		applyFont(pActivity.getWindow().getDecorView());
	}
	
	public void applyFont(Dialog pDialog) {
		applyFont(pDialog.getWindow().getDecorView());		
	}
	
	public void applyFont(TextView pTextView, Typeface pTypeface) {
		pTextView.setTypeface(pTypeface);
	}
	
	public void applyFont(View pView) {
		// Nothing changes unless both faces loaded; if either asset was missing or failed, the
		// whole tree keeps its current fonts.
		if (face != null && faceBold != null) {
			if (TextView.class.isInstance(pView)) {
				TextView lText = (TextView) pView;
				// Boldness is read from the view's current typeface, so a view with no typeface
				// set gets the normal face.
				if (lText.getTypeface() != null && lText.getTypeface().isBold()) {
					applyFont(lText, faceBold);
				} else {
					applyFont(lText, face);
				}
			}
			if (ViewGroup.class.isInstance(pView)) {
				ViewGroup lViews = (ViewGroup) pView;
				// Recurses depth-first, so nested layouts at any depth are covered.
				for (int lIndex = 0; lIndex < lViews.getChildCount(); lIndex++) {
					applyFont(lViews.getChildAt(lIndex));
				}
			}
		}
	}
	
	public void initialize(Context pContext) {
		// An empty path leaves the face null; a load failure is only logged, and the face stays
		// null.
		if (getTypefaceNormal(pContext) != null && getTypefaceNormal(pContext).length() > 0) {
			try {
				face = Typeface.createFromAsset(pContext.getAssets(), getTypefaceNormal(pContext));
			} catch (Exception e) {
				Log.e(TAG, "Problem loading font " + getTypefaceNormal(pContext));
			}	
		}
		
		if (getTypefaceBold(pContext) != null && getTypefaceBold(pContext).length() > 0) {
			try {
				faceBold = Typeface.createFromAsset(pContext.getAssets(), getTypefaceBold(pContext));
			} catch (Exception e) {
				Log.e(TAG, "Problem loading font " + getTypefaceBold(pContext));
			}
		}
	}
	
	protected String getTypefaceBold(Context pContext) {
		return pContext.getString(R.string.font_bold);
	}
	
	protected String getTypefaceNormal(Context pContext) {
		return pContext.getString(R.string.font_normal);
	}
	
    
}
