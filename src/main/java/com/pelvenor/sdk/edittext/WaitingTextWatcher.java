package com.pelvenor.sdk.edittext;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher running a task once the text has stopped changing for a given delay.
 */
public class WaitingTextWatcher implements TextWatcher {

	/** The task to run. */
	private final Runnable mRunnable;
	/** The delay without change before running the task, in milliseconds. */
	private final long mDelay;
	/** The handler the task is posted to. */
	private final Handler mHandler;

	/**
	 * Constructor.
	 * 
	 * @param pRunnable the task to run once the text has stopped changing
	 * @param pDelay the delay without change before running the task, in milliseconds
	 */
	public WaitingTextWatcher(Runnable pRunnable, long pDelay) {
		mRunnable = pRunnable;
		mDelay = pDelay;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/** {@inheritDoc} */
	@Override
	public void afterTextChanged(Editable pText) {
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, mDelay);
	}

	/** {@inheritDoc} */
	@Override
	public void beforeTextChanged(CharSequence pText, int pStart, int pCount, int pAfter) {
	}

	/** {@inheritDoc} */
	@Override
	public void onTextChanged(CharSequence pText, int pStart, int pBefore, int pCount) {
	}

}
