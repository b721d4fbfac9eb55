/*
 * Abstract data object that gives a position as latitude and longitude and holds a wrapped item of
 * type P that can be read and replaced.
 */
package com.pelvenor.utils.model.poisearch;

import com.pelvenor.sdk.model.AbstractData;

public abstract class PoiOverlayModel<P extends AbstractData> extends
AbstractData {

	public abstract double getLatitude();

	public abstract double getLongitude();

	public abstract P getPoi();

	public abstract void setPoi(P poi);
}
