/*
 * Abstract model that wraps a data object of type P, returned by getPoi, and uses integer
 * constants to mark header, POI and footer entries.
 */
package com.pelvenor.utils.model.poisearch;

import android.os.Parcelable;

import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.utils.model.IModel;

public abstract class AbstractPoiModel<P extends AbstractData> extends
AbstractData implements IModel<P> {

	/**
	 * The type codes are 0 for header, 1 for POI and 2 for footer.
	 */
	public static final int TYPE_FOOTER = 2;
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_POI = 1;
	public static Parcelable.Creator<AbstractPoiModel> CREATOR = buildCreator(AbstractPoiModel.class);
	
	
	public AbstractPoiModel(P poi, int type) {}

	public abstract P getPoi();
}
