package com.pelvenor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvenor.sdk.utils.Utils;

public class PelvenorUtils {
	
	/** Text size used in menu buttons. */
	public static final int TEXTSIZE_MENU = 14;
	
	private static final String TAG = PelvenorUtils.class.getCanonicalName();
	
	/**
	 * Build a list including a {@link ViewAnimator} for normal, loading and empty
	 * scenario.
	 * @param pContext
	 * @param pAdapter
	 * @param pItemClickListener Can be null.
	 * @param pConfigurator
	 * @return
	 */
	public static ViewAnimator buildLoadingList(final Context pContext, final ListAdapter pAdapter,
			final AdapterView.OnItemClickListener pItemClickListener, final AdapterView.OnItemLongClickListener pItemLongClickListener,
			final ILoadingListConfigurator pConfigurator) {
		ViewAnimator lAnimator;
		LinearLayout.LayoutParams lLP;
		LinearLayout lNLayout;
		LinearLayout lPLayout;
		ListView lList;
		TextView lNothingText;
		View lSep1;
		View lSep2;
		View lSep11;
		View lSep21;
		ProgressBar lProgress;
		
		lAnimator = new ViewAnimator(pContext);
		lLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lAnimator.setLayoutParams(lLP);
		
		// Nothing found
		lNLayout = new LinearLayout(pContext);
		lNLayout.setOrientation(LinearLayout.VERTICAL);
		lNLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		lAnimator.addView(lNLayout);
		
		lSep1 = new View(pContext);
		lSep1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				2));
		lNLayout.addView(lSep1);
		
		lNothingText = new TextView(pContext);
		lNothingText.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lNothingText.setGravity(Gravity.CENTER);
		lNothingText.setTypeface(Typeface.DEFAULT_BOLD);
		if (pConfigurator != null) {
			pConfigurator.configureNothingText(lNothingText);
		}
		lNLayout.addView(lNothingText);
		
		lSep2 = new View(pContext);
		lSep2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				1));
		lNLayout.addView(lSep2);
		
		// Loading
		lPLayout = new LinearLayout(pContext);
		lLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lPLayout.setLayoutParams(lLP);
		lPLayout.setGravity(Gravity.CENTER);
		lPLayout.setOrientation(LinearLayout.VERTICAL);
		lAnimator.addView(lPLayout);
		
		lSep11 = new View(pContext);
		lSep11.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				2));
		lPLayout.addView(lSep11);
		
		lProgress = new ProgressBar(pContext, null,
				android.R.attr.progressBarStyle);
		lLP = new LinearLayout.LayoutParams(50, 50);
		lProgress.setLayoutParams(lLP);
		lPLayout.addView(lProgress);
		
		lSep21 = new View(pContext);
		lSep21.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				1));
		lPLayout.addView(lSep21);
		
		// List
		lList = new ListView(pContext);
		lList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				1));
		lList.setAdapter(pAdapter);
		lList.setDivider(null);
		lList.setDividerHeight(0);
		lList.setCacheColorHint(Color.parseColor("#00000000"));
		if (pItemClickListener != null) {
			lList.setOnItemClickListener(pItemClickListener);
		}
		if (pItemLongClickListener != null) {
			lList.setOnItemLongClickListener(pItemLongClickListener);
		}
		if (lList.getAdapter() == null) {
			Log.e(TAG, "Adapter missing");
		}
		
		lAnimator.addView(lList);
		
		return lAnimator;
	}
	
	/**
	 * 
	 * @param pActivity
	 * @param pGap Size of additional gap, in DIP.
	 * @return
	 */
	public static final int getMenuHeight(final Activity pActivity,
			final int pGap) {
		// 30 for text and padding + gap
		return Utils.convertDpSize(pActivity,
				pGap + 30);
	}
	
	/**
	 * Find the number of digits for a number.
	 * @param pNb
	 * @return
	 */
	public static final int getDigitCount(final int pNb) {
		int nb = pNb;
		int res;
		
		// Make sure we get a positive value by default (digit is about the
		// number of digits between number and 0, so sign is useless).
		if (nb < 0) {
			nb *= -1;
		}
		
		// By default we have 1 digit (number lower than 10)
		res = 1;
		
		// For each time the number can be divided by 10 more than once, we add a
		// digit.
		while (nb > 9) {
			res++;
			nb = nb / 10;
		}
		
		return res;
	}
	
	public static String getResourceString(String name, Context context) {
		int nameResourceID = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
		if (nameResourceID == 0) {
			throw new IllegalArgumentException("No resource string found with name " + name);
		}
		return context.getString(nameResourceID);
	}
	
	public static abstract class ILoadingListConfigurator {
		public abstract void configureNothingText(TextView nothingText);
	}
}
