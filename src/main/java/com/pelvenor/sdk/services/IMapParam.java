/*
 * Contract for a parameter whose value is string-to-string map entries.
 */
package com.pelvenor.sdk.services;

import java.util.Map;

public interface IMapParam {
    Map<String,String> getEntries();
}
