/*
 * Empty interface declaring no members; implementing it adds only the type.
 */
package com.pelvenor.sdk.async;

public interface ITaskLauncher {
	
}
