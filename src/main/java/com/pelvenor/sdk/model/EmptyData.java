/*
 * Concrete AbstractData subtype declaring no fields or behaviour of its own.
 */
package com.pelvenor.sdk.model;

public class EmptyData extends AbstractData
{

  // ****************************************
  // CONSTRUCTORS
  // ****************************************

  public EmptyData()
  {
    super();
  }
}
