/*
 * Contract for turning AbstractData subtypes into an encoded object and back, from objects or
 * strings.
 */
package com.pelvenor.sdk.model;

public interface IConverter
{

  // ****************************************
  // PUBLIC METHODS
  // ****************************************

  public <D extends AbstractData> D decodeData(Object pObject, Class<D> pClass);

  /**
   * Unlike decodeData, this declares a checked Exception that callers must handle.
   */
  public <D extends AbstractData> D decodeString(String pString, Class<D> pClass) throws Exception;

  public <D extends AbstractData> Object encodeData(D pData);

}
