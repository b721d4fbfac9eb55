// Stand-in for Google Play services' analytics HitBuilders (not served): builders of hit parameter maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hit builders.
 */
public class HitBuilders {

	/**
	 * Builder of an event hit.
	 */
	public static class EventBuilder {

		/** Hit parameters. */
		private final Map<String, String> mParams = new HashMap<String, String>();

		/**
		 * Builds an event hit.
		 */
		public EventBuilder() {
			mParams.put("&t", "event");
		}

		/**
		 * @param pCategory category
		 * @return this builder
		 */
		public EventBuilder setCategory(String pCategory) {
			mParams.put("&ec", pCategory);
			return this;
		}

		/**
		 * @param pAction action
		 * @return this builder
		 */
		public EventBuilder setAction(String pAction) {
			mParams.put("&ea", pAction);
			return this;
		}

		/**
		 * @param pLabel label
		 * @return this builder
		 */
		public EventBuilder setLabel(String pLabel) {
			mParams.put("&el", pLabel);
			return this;
		}

		/**
		 * @param pValue value
		 * @return this builder
		 */
		public EventBuilder setValue(long pValue) {
			mParams.put("&ev", Long.toString(pValue));
			return this;
		}

		/**
		 * @return the hit parameters
		 */
		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}
}
