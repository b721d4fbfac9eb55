/*
 * Converts data objects to org.json values and back by reflection, matching JSON keys to fields
 * and going through the fields' public setters and getters. Decoding walks each key of an object,
 * finds the field on the class or a superclass, and picks a parsing branch from the field's
 * declared type; nested data, lists and maps recurse into decodeData, decodeList and
 * decodeHashMap. Encoding mirrors this, writing maps as arrays of key/value entries that
 * decodeHashMap reads back. getInstance lazily creates one shared instance, and per-key failures
 * are logged and skipped rather than thrown.
 */
package com.pelvenor.sdk.model;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONConverter implements IConverter
{

	private static JSONConverter instance;

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public synchronized static JSONConverter getInstance()
	{
		if (instance == null)
		{
			instance = new JSONConverter();
		}
		return instance;
	}

	// ****************************************
	// PUBLIC METHODS
	// ****************************************

	@Override
	public <D extends AbstractData> D decodeData(Object pObject, Class<D> pClass)
	{
		AbstractData lData = null;
		// Any input that is not a JSONObject, null included, yields null.
		if (JSONObject.class.isInstance(pObject))
		{
			JSONObject lJSONObject = ((JSONObject) pObject);
			lData = AbstractData.buildNewInstance(pClass);
			for (Iterator lIt = lJSONObject.keys(); lIt.hasNext(); )
			{
				String lKey = (String) lIt.next();
				// Only keys present in the JSON are visited, so fields with no key keep their
				// constructor defaults.
				String lFieldName = lData.convertKeyToFieldName(lKey);
				Class<?> lClass = null;
				Field lField = null;
				try
				{
					lClass = lData.getClass();
					// Walks up the superclass chain because getDeclaredField sees only a class's
					// own fields; a key with no matching field ends in the logged
					// NoSuchFieldException and is skipped.
					while (lClass != null && lField == null)
					{
						try
						{
							lField = lClass.getDeclaredField(lFieldName);
						}
						catch (NoSuchFieldException e)
						{
						}
						lClass = lClass.getSuperclass();
					}
					if (lField == null)
					{
						throw new NoSuchFieldException(lFieldName);
					}
					if (!java.lang.reflect.Modifier.isFinal(lField.getModifiers()))
					{
						// Found through getMethod on pClass, so the setter may be inherited but
						// must be public.
						Method lSetter = AbstractData.getSetter(pClass, lField);

						if (lJSONObject.has(lKey) &&
                !lJSONObject.isNull(lKey))
						{
              if (HashMap.class.isAssignableFrom(lField.getType()))
              {
                ParameterizedType lType = (ParameterizedType) lField.getGenericType();
                Class<?> lKeyGenericType = (Class) lType.getActualTypeArguments()[0];
                Class<?> lValueGenericType = (Class) lType.getActualTypeArguments()[1];

                // A JSON array is read as key/value entries, a JSON object as a plain map through
                // Gson, which decodes its numbers as Double; any other value leaves the field
                // unchanged.
                if (lJSONObject.optJSONArray(lKey) != null)
                {
                  lSetter.invoke(lData, decodeHashMap(lJSONObject.getJSONArray(lKey), (Class) lKeyGenericType, (Class) lValueGenericType));
                }
                else if (lJSONObject.optJSONObject(lKey) != null)
                {
                  lSetter.invoke(lData, decodeGenericHashMap(lJSONObject.getJSONObject(lKey)));
                }
              }
              else if (ArrayList.class.isAssignableFrom(lField.getType()))
              {
                ParameterizedType lType = (ParameterizedType) lField.getGenericType();
                Class<?> lGenericType = (Class) lType.getActualTypeArguments()[0];

                if (lJSONObject.optJSONArray(lKey) != null)
                {
                  lSetter.invoke(lData, decodeList(lJSONObject.getJSONArray(lKey), (Class) lGenericType));
                }
                else
                {
                  // A lone value under a list field becomes a one-element list, so "tags":"a"
                  // decodes like ["a"].
                  JSONArray lArray = new JSONArray();
                  lArray.put(lJSONObject.get(lKey));

                  lSetter.invoke(lData, decodeList(lArray, (Class) lGenericType));
                }
              }
              else if (AbstractData.class.isAssignableFrom(lField.getType()))
              {
                // Decoding goes through a fresh instance of the field type so that type's own
                // getConverter is used.
                lSetter.invoke(lData, ((AbstractData) lField.getType().newInstance()).decodeObject(lJSONObject.get(lKey)));
              }
              else if (String.class.isAssignableFrom(lField.getType()))
              {
                lSetter.invoke(lData, lJSONObject.getString(lKey));
              }
              else if (int.class.isAssignableFrom(lField.getType()))
              {
                lSetter.invoke(lData, lJSONObject.getInt(lKey));
              }
              else if (double.class.isAssignableFrom(lField.getType()))
              {
                lSetter.invoke(lData, lJSONObject.getDouble(lKey));
              }
              else if (long.class.isAssignableFrom(lField.getType()))
              {
                lSetter.invoke(lData, lJSONObject.getLong(lKey));
              }
              else if (boolean.class.isAssignableFrom(lField.getType()))
              {
                lSetter.invoke(lData, lJSONObject.getBoolean(lKey));
              }
              else if (lJSONObject.getString(lKey).length() > 0)
              {
                if (Integer.class.isAssignableFrom(lField.getType()))
                {
                  lSetter.invoke(lData, lJSONObject.getInt(lKey));
                }
                else if (Double.class.isAssignableFrom(lField.getType()))
                {
                  lSetter.invoke(lData, lJSONObject.getDouble(lKey));
                }
                else if (Long.class.isAssignableFrom(lField.getType()))
                {
                  lSetter.invoke(lData, lJSONObject.getLong(lKey));
                }
                else if (Boolean.class.isAssignableFrom(lField.getType()))
                {
                  lSetter.invoke(lData, lJSONObject.getBoolean(lKey));
                }
              }
						}
						else
						{
							// An explicit JSON null resets the field to the default from
							// getDefaultValue.
							lSetter.invoke(lData, AbstractData.getDefaultValue(lField));
						}
					}
				}
				catch (Exception e)
				{
					// A failure on one key is reported and decoding carries on, so the result may
					// be only partly filled.
					System.err.println("Error at key: "
							+ lKey
							+ " / fieldName: "
							+ lFieldName
							+ " / class: " + pClass.getName());
					e.printStackTrace();
				}
			}
		}
		return (D) lData;
	}

	@Override
	public <D extends AbstractData> D decodeString(String pString, Class<D> pClass) throws Exception
	{
		return this.decodeData(new JSONObject(pString), pClass);
	}

	@Override
	public <D extends AbstractData> Object encodeData(D pData)
	{
		JSONObject lObject = null;
		// A null input yields null rather than an empty object.
		if (pData != null)
		{
			lObject = new JSONObject();
			// No modifier filter is applied here, so final fields are encoded too; keys come from
			// convertFieldNameToKey.
			List<Field> lFields = pData.getFields();

			for (Field lField : lFields)
			{
				try
				{
					Method lGetter = AbstractData.getGetter(pData.getClass(), lField);
					Object lValue = lGetter.invoke(pData);
					String lKey = pData.convertFieldNameToKey(lField.getName());
					if (lValue == null)
					{
						// org.json removes the key when put is given a null value, so null fields
						// are left out of the output.
						lObject.put(lKey, null);
					}
					else if (HashMap.class.isAssignableFrom(lField.getType()))
          {
            lObject.put(lKey, encodeHashMap((HashMap<?, ?>) lValue));
          }
          else if (ArrayList.class.isAssignableFrom(lField.getType()))
					{
						lObject.put(lKey, encodeList((List<?>) lValue));
					}
					else if (AbstractData.class.isAssignableFrom(lField.getType()))
					{
						// Nested data encodes through its own encodeObject, and so through its own
						// getConverter.
						lObject.put(lKey, ((AbstractData) lValue).encodeObject((AbstractData) lValue));
					}
					else
					{
						lObject.put(lKey, lValue);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		return lObject;
	}

	/**
	 * Each element must be an object with key and value members, as encodeHashMap writes them;
	 * [{"key":"a","value":1}] gives a map of a to 1, and a repeated key keeps the last value.
	 */
	protected <K, V> HashMap<K, V> decodeHashMap(JSONArray pJSONMap, Class<K> pKeyClass, Class<V> pValueClass) throws JSONException
  {
    HashMap<K, V> lMap = new HashMap<K, V>();

    for (int lIndex = 0; lIndex < pJSONMap.length(); lIndex++)
    {
      K lKey = decodeHashMapEntity(pJSONMap.getJSONObject(lIndex).get("key"), pKeyClass);
      V lValue = decodeHashMapEntity(pJSONMap.getJSONObject(lIndex).get("value"), pValueClass);
      lMap.put(lKey, lValue);
    }

    return lMap;
  }

  protected HashMap<?, ?> decodeGenericHashMap(JSONObject pJSONMap)
  {
    return new Gson().fromJson(pJSONMap.toString(), HashMap.class);
  }

	/**
	 * When pClass is a data class each element must be a JSONObject and is decoded recursively;
	 * otherwise the raw JSON values are added as they are.
	 */
	protected <D> List<D> decodeList(JSONArray pArray, Class<D> pClass) throws JSONException
	{
		List<D> lList = new ArrayList<D>();
		for (int lIndex = 0; lIndex < pArray.length(); lIndex++)
		{
			if (AbstractData.class.isAssignableFrom(pClass))
			{
				lList.add((D) this.decodeData(pArray.getJSONObject(lIndex), (Class<? extends AbstractData>) pClass));
			}
			else
			{
				lList.add((D) pArray.get(lIndex));
			}
		}
		return lList;
	}

	/**
	 * Keys and values pass through encodeObject, so data, maps and lists inside the map are
	 * encoded recursively.
	 */
	protected <K, V> JSONArray encodeHashMap(HashMap<K, V> pHashMap) throws JSONException
  {
    JSONArray lJSONArray = new JSONArray();

    Iterator<HashMap.Entry<K, V>> lIt = pHashMap.entrySet().iterator();
    while (lIt.hasNext())
    {
      HashMap.Entry<K, V> lEntry = lIt.next();

      JSONObject lEntryObject = new JSONObject();
      lEntryObject.put("key", this.encodeObject(lEntry.getKey()));
      lEntryObject.put("value", this.encodeObject(lEntry.getValue()));
      lJSONArray.put(lEntryObject);
    }

    return lJSONArray;
  }

	/**
	 * A null list yields null; data elements become JSON objects and other elements are added as
	 * they are.
	 */
	public <D> JSONArray encodeList(List<D> pData)
	{
		JSONArray array = null;
		if (pData != null)
		{
			array = new JSONArray();
			
			for (int lIndex = 0; lIndex < pData.size(); lIndex++)
			{
				if (AbstractData.class.isAssignableFrom(pData.get(lIndex).getClass()))
				{
					array.put(this.encodeData((AbstractData) pData.get(lIndex)));
				}
				else
				{
					array.put(pData.get(lIndex));
				}
			}
		}
		return array;
	}
	
	// ****************************************
	// PRIVATE METHODS
	// ****************************************

	private <C> C decodeHashMapEntity(Object pJsonObject, Class<C> pClass)
  {
    // Only data classes are decoded; other keys and values stay as raw JSON values.
    return (AbstractData.class.isAssignableFrom(pClass)) ? (C) this.decodeData(pJsonObject, (Class<? extends AbstractData>) pClass) : (C) pJsonObject;
  }

  /**
   * Decodes one raw JSON value by the field's declared type: data objects, maps from key/value
   * entry arrays, and lists, with a single value wrapped into a one-element list; other values are
   * returned unchanged.
   */
  private Object decodeObject(Object pObject, Field pField) throws JSONException
	{
		Object lObject = pObject;
		if (AbstractData.class.isAssignableFrom(pField.getType()))
		{
			lObject = this.decodeData(lObject, (Class<? extends AbstractData>) pField.getType());
		}
	    else if (HashMap.class.isAssignableFrom(pField.getType()))
      {
        ParameterizedType lType = (ParameterizedType) pField.getGenericType();
        Class<?> lKeyGenericType = (Class) lType.getActualTypeArguments()[0];
        Class<?> lValueGenericType = (Class) lType.getActualTypeArguments()[1];
        lObject = this.decodeHashMap((JSONArray) lObject, (Class) lKeyGenericType, (Class) lValueGenericType);
      }
      else if (ArrayList.class.isAssignableFrom(pField.getType()))
		{
			ParameterizedType lType = (ParameterizedType) pField.getGenericType();
			Class<?> lGenericType = (Class) lType.getActualTypeArguments()[0];
			if (JSONArray.class.isInstance(lObject))
			{
				lObject = this.decodeList((JSONArray) lObject, (Class) lGenericType);
			}
			else
			{
				JSONArray lArray = new JSONArray();
				lArray.put(lObject);
				lObject = this.decodeList(lArray, (Class) lGenericType);
			}
		}
		return lObject;
	}

	/**
	 * Dispatches on the value's runtime class; anything other than data, HashMap or ArrayList is
	 * returned unchanged.
	 */
	private Object encodeObject(Object pObject) throws JSONException
	{
		Object lObject = pObject;
		if (AbstractData.class.isAssignableFrom(pObject.getClass()))
		{
			lObject = this.encodeData((AbstractData) lObject);
		}
    else if (HashMap.class.isAssignableFrom(pObject.getClass()))
    {
      lObject = this.encodeHashMap((HashMap<?, ?>) lObject);
    }
    else if (ArrayList.class.isAssignableFrom(pObject.getClass()))
		{
			lObject = this.encodeList((List<?>) lObject);
		}
		return lObject;
	}
}
