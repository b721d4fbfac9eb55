package com.pelvenor.sdk.notifications.model;

import com.pelvenor.sdk.model.AbstractData;

/**
 * The answer of the MPNS manager service: {"data":{"device_id":...}}.
 */
public class MPNSManagerResult extends AbstractData {

	/** The data part of the answer. */
	private Data data;

	/**
	 * Return the data part of the answer.
	 * 
	 * @return the data part
	 */
	public Data getData() {
		return data;
	}

	/**
	 * Set the data part of the answer.
	 * 
	 * @param pData the data part
	 */
	public void setData(Data pData) {
		data = pData;
	}

	/**
	 * The data part of the answer: the device registered by the service.
	 */
	public static class Data extends AbstractData {

		/** The id of the registered device. */
		private String device_id;

		/**
		 * Return the id of the registered device.
		 * 
		 * @return the device id
		 */
		public String getDevice_id() {
			return device_id;
		}

		/**
		 * Set the id of the registered device.
		 * 
		 * @param pDeviceId the device id
		 */
		public void setDevice_id(String pDeviceId) {
			device_id = pDeviceId;
		}

	}
}
