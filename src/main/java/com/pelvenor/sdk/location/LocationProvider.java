package com.pelvenor.sdk.location;

/**
 * This class gives access to a geolocation provider to the library. It is a
 * singleton, which is instantiated only once to remember the previous
 * provider.
 * 
 * To get the location provider, simple use !getProvider()!.
 * 
 */
public class LocationProvider {

	// Members

	// Singleton architecture
	private static LocationProvider instance;

	private final ILocationProvider provider = new NewProvider();

	/**
	 * Get the instance of THIS
	 * 
	 * @return instance of LocationProvider
	 */
	public synchronized static LocationProvider getInstance() {
		if (instance == null) {
			instance = new LocationProvider();
		}

		return instance;
	}

	public ILocationProvider getProvider() {
		return provider;
	}
}
