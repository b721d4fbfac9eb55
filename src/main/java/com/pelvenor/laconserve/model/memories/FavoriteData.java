package com.pelvenor.laconserve.model.memories;

import com.pelvenor.sdk.model.AbstractData;

import java.util.ArrayList;

/**
 * The favourite recipes, kept by the FavoriteMemory: the ids of the recipes, as strings.
 */
public class FavoriteData extends AbstractData {

	/** The ids of the favourite recipes. */
	private ArrayList<String> ids;

	/**
	 * Return the ids of the favourite recipes.
	 * 
	 * @return the list of ids, as strings
	 */
	public ArrayList<String> getIds() {
		return ids;
	}

	/**
	 * Set the ids of the favourite recipes.
	 * 
	 * @param pIds the list of ids, as strings
	 */
	public void setIds(ArrayList<String> pIds) {
		ids = pIds;
	}

}
