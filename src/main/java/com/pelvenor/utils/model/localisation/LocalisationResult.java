package com.pelvenor.utils.model.localisation;

import com.pelvenor.sdk.model.AbstractData;

/**
 * Model to hold the result of the localisation service.
 */
public class LocalisationResult extends AbstractData {
}
