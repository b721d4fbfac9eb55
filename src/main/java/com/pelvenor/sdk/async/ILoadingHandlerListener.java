/*
 * One no-argument callback that implementers receive through notifyCancel.
 */
package com.pelvenor.sdk.async;

public interface ILoadingHandlerListener {

	void notifyCancel();
	
}
