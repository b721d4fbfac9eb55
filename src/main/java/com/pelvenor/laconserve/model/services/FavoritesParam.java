/*
 * Request parameters for FavoritesService: a string of ids and an int type, carried as
 * AbstractData.
 */
package com.pelvenor.laconserve.model.services;

import com.pelvenor.sdk.model.AbstractData;

public class FavoritesParam extends AbstractData {

	private String ids;
	private int type;

	public String getIds() {
		return ids;
	}

	public int getType() {
		return type;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setType(int type) {
		this.type = type;
	}

}
