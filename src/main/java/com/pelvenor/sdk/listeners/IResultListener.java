package com.pelvenor.sdk.listeners;

import com.pelvenor.sdk.model.AbstractData;

/**
 * Implemented by the display activity to get the !AbstractData! and to show it.
 * 
 */
public interface IResultListener {

	/**
	 * Callback to get the AbstractData.
	 * 
	 * @param result
	 *            the received data
	 */
	public void receiveResult(final AbstractData result);

	/**
	 * Callback after a no connection message. This method must start the
	 * "no connection" activity.
	 * 
	 * @param pMessage
	 *            the error message returned to the caller
	 */
	public void handleNoConnection(final String pMessage);
}
