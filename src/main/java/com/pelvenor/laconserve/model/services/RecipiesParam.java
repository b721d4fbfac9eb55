/*
 * Query parameters for RecipiesService: sort, type, timeC and timeP, all primitive ints. A field
 * that was never set holds 0, which cannot be told apart from an explicit 0.
 */
package com.pelvenor.laconserve.model.services;

import android.os.Parcelable;

import com.pelvenor.sdk.model.AbstractData;

public class RecipiesParam extends AbstractData {

	public static final Parcelable.Creator<RecipiesParam> CREATOR = buildCreator(RecipiesParam.class);

	private int sort;
	private int timeC;
	private int timeP;
	private int type;

	public int getSort() {
		return sort;
	}

	public int getTimeC() {
		return timeC;
	}

	public int getTimeP() {
		return timeP;
	}

	public int getType() {
		return type;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTimeC(int timeC) {
		this.timeC = timeC;
	}

	public void setTimeP(int timeP) {
		this.timeP = timeP;
	}

	public void setType(int type) {
		this.type = type;
	}

}
