/*
 * Request parameters for RecipeDetailService: an id, an ids string and a type. id and type are
 * Integer rather than int, so each can be left null, unlike the int type in FavoritesParam.
 */
package com.pelvenor.laconserve.model.services;

import android.os.Parcelable;

import com.pelvenor.sdk.model.AbstractData;

public class RecipeDetailParam extends AbstractData {

	public static final Parcelable.Creator<RecipeDetailParam> CREATOR = buildCreator(RecipeDetailParam.class);

	private Integer id;
	private String ids;
	private Integer type;

	public Integer getId() {
		return id;
	}

	public String getIds() {
		return ids;
	}

	public Integer getType() {
		return type;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
