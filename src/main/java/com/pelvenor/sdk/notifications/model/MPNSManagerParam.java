/*
 * Parameters for MPNSManagerService's post request: a token and a custom data string, each with a
 * getter and a setter.
 */
package com.pelvenor.sdk.notifications.model;

import com.pelvenor.sdk.model.AbstractData;

public class MPNSManagerParam extends AbstractData {

	private String token;
	private String customdata;

	public void setCustomdata(String customdata) {
		this.customdata = customdata;
	}

	public String getCustomdata() {
		return customdata;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getToken() {
		return token;
	}

}
