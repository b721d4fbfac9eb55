/*
 * Lets a data type map to a JSON array instead of an object: each instance carries its own
 * ListDataConverter, whose decodeString parses the text as a JSONArray, decodes each element as
 * getDataClass and stores the list through setData.
 */
package com.pelvenor.sdk.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A class that allow to map a JSONArray to a list held in the data field.
 *
 */
public abstract class AbstractListData<S> extends AbstractData {

  private final ListDataConverter converter = new ListDataConverter();

  @Override
  public IConverter getConverter()
  {
    return this.converter;
  }

  public abstract ArrayList<S> getData();

  protected abstract Class<S> getDataClass();

  public abstract void setData(ArrayList<S> pData);

  class ListDataConverter extends JSONConverter
  {
    @SuppressWarnings("unchecked")
    @Override
    public <D extends AbstractData> D decodeString(String pString, Class<D> pClass) throws Exception
    {
      // getDataClass here comes from the enclosing instance that owns this converter, not from the
      // new instance.
      AbstractListData<S> lData = (AbstractListData<S>) pClass.newInstance();
      lData.setData((ArrayList<S>) decodeList(new JSONArray(pString), getDataClass()));
      return (D) lData;
    }
  }
}
