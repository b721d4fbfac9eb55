/*
 * Keeps one process-wide registry that lazily creates and then reuses a single instance per cache
 * class; getCache builds it reflectively through the no-argument constructor, wraps any failure in
 * a RuntimeException and never reads the Context.
 */
package com.pelvenor.sdk.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CacheProvider {

private static CacheProvider instance;
	
	private final Map<Class<? extends AbstractCache<?>>, AbstractCache<?>> caches = new HashMap<Class<? extends AbstractCache<?>>, AbstractCache<?>>(); 
	
	public static synchronized CacheProvider getInstance() {
		if (instance == null) {
			instance = new CacheProvider();
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public <M extends AbstractCache<?>> M getCache(Context pContext, Class<M> pClass) {
		if (!caches.containsKey(pClass)) {
			try {
				caches.put(pClass, pClass.newInstance());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return (M) caches.get(pClass);
	}
}
