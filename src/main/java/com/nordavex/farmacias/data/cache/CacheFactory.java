/*
 * Lazily builds a single factory on the first getInstance call, and getCache hands back FACache's
 * own instance.
 */
package com.nordavex.farmacias.data.cache;

public class CacheFactory {

	private static CacheFactory instance = null;
	
	public static CacheFactory getInstance() {
		if (instance == null) {
			instance = new CacheFactory();
		}
		return instance;
	}
	
	private CacheFactory() {
		
	}
	
	/**
	 * Every call returns the same shared FACache.
	 */
	public Cache getCache() {
		return FACache.getInstance();
	}
}
