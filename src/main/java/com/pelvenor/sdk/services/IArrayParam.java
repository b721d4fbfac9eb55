/*
 * Contract for a parameter whose value is a list of strings.
 */
package com.pelvenor.sdk.services;

import java.util.List;

public interface IArrayParam {
    List<String> getValues();
}
