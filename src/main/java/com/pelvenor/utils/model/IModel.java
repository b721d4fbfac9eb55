package com.pelvenor.utils.model;

/**
 * Base interface for items to display in an AdapterView.
 * 
 * @param <D>
 *            the model to aggregate.
 */
public interface IModel<D> {

	/**
	 * Get the data.
	 * 
	 * @return the data as aggregated in the container.
	 */
	D getData();

	/**
	 * Get the type of the item to display.
	 * 
	 * @return the view type of the item, as defined in the implementation.
	 */
	int getType();

}
