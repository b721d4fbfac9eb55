/*
 * Concrete subclass of the SDK image loader that adds no members of its own.
 */
package com.pelvenor.laconserve.utils;

import com.pelvenor.sdk.images.AbstractImageLoader;

public class ImageLoader extends AbstractImageLoader {

}
