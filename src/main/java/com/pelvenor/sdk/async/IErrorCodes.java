/*
 * Shared integer error codes; zero means none and failures start at 1000.
 */
package com.pelvenor.sdk.async;

public interface IErrorCodes {
	
	public static final int ERROR_NONE = 0;
	
	public static final int ERROR_NO_NETWORK = 1000;
	
	public static final int ERROR_REMOTE_ACCESS = 1001;
	
	public static final int ERROR_REQUEST_EXCEPTION = 1002;

}
