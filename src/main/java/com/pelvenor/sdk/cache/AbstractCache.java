/*
 * Holds a single value of type D, null until setCache replaces it.
 */
package com.pelvenor.sdk.cache;

public class AbstractCache<D> {

	protected D cache;
	
	public AbstractCache() {
	}

	public D getCache() {
		return cache;
	}

	public void setCache(D pLastRequest) {
		cache = pLastRequest;
	}
}
