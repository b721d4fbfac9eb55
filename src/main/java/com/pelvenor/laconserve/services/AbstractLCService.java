/*
 * Common base for this app's REST services; it restricts parameter and result types to
 * AbstractData subclasses and adds no members of its own.
 */
package com.pelvenor.laconserve.services;

import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.sdk.services.AbstractRESTService;

public abstract class AbstractLCService<P extends AbstractData, R extends AbstractData> extends AbstractRESTService<P, R> {

}
