package com.pelvenor.sdk.location;

import com.pelvenor.sdk.async.IErrorCodes;

/**
 * Error codes returned by !AbstractLocationTask!.
 * 
 */
public interface ILocationErrorCodes extends IErrorCodes {
	// Constants
	public int ERROR_NO_LOCATION = 2000;
	public int ERROR_NO_PROVIDER = 2001;
}
