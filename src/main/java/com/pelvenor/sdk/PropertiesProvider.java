/*
 * Lazily builds one shared PropertiesProvider on the first getInstance call and returns that same
 * object afterward.
 */
package com.pelvenor.sdk;

public class PropertiesProvider {

	// ===================================================================|
	//	Instance
	private static PropertiesProvider instance;
	
	// ===================================================================|	
	//	Instance
	public static synchronized PropertiesProvider getInstance() {
		
		// Because the method is synchronized, concurrent first callers cannot each pass this check
		// and create separate objects.
		if(instance == null){
			instance = new PropertiesProvider();
		}
		
		return instance;
	}

}
