/*
 * Application class that adds nothing to the inherited AbstractApplication behaviour.
 */
package com.pelvenor.laconserve;

import com.pelvenor.sdk.AbstractApplication;

public class LaConserve extends AbstractApplication {

}
