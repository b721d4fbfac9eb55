/*
 * Gives data models reflection-driven behaviour built on their non-static fields and the public
 * getters and setters named after them: default values at construction, deep copy, field-by-field
 * equality and hashing, and Parcel writing and reading. getFields returns only fields declared on
 * the concrete class, and these loops skip final fields, so final fields take no part. Each field
 * is tied to bean-style accessors, so a field without them fails with a logged exception. JSON
 * encoding and decoding go through the converter that getConverter returns.
 */
package com.pelvenor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractData implements Parcelable
{

	/**
	 * Instantiate with reflection.
	 */
	public static <T extends AbstractData> T buildNewInstance(Class<T> pClass)
	{
		// Needs an accessible no-argument constructor; any failure is printed and null is
		// returned, so callers can receive null.
		T lInstance = null;
		try
		{
			// Build
			lInstance = pClass.newInstance();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return lInstance;
	}

	public static Object getDefaultValue(Field pField) throws IllegalAccessException, InstantiationException
	{
		// Chooses a default from the declared type: maps, lists and nested data classes are built
		// through their no-argument constructor, strings get an empty string, the four primitives
		// get zero or false, and every other type, boxed numbers included, gets null.
		return ((HashMap.class.isAssignableFrom(pField.getType())) ? (pField.getType().newInstance())
				: (ArrayList.class.isAssignableFrom(pField.getType())) ? (pField.getType().newInstance())
				: (AbstractData.class.isAssignableFrom(pField.getType())) ? (pField.getType().newInstance())
				: (String.class.isAssignableFrom(pField.getType())) ? ("") :
				(int.class.isAssignableFrom(pField.getType())) ? (0) :
						(long.class.isAssignableFrom(pField.getType())) ? (0) :
								(double.class.isAssignableFrom(pField.getType())) ? (0) :
										(boolean.class.isAssignableFrom(pField.getType())) ? (false) : (null));
	}

	public static Method getGetter(Class<?> pClass, Field pField) throws SecurityException, NoSuchMethodException
	{
		String lFieldName = pField.getName();
		// Capitalises only the first letter, so a field named count maps to getCount, or to
		// isCount when it is boolean or Boolean; getMethod finds only public methods, inherited
		// ones included.
		lFieldName = lFieldName.substring(0, 1).toUpperCase() + lFieldName.substring(1, lFieldName.length());
		return ((pField.getType().equals(Boolean.class)) || (pField.getType().equals(boolean.class)) ? (pClass
				.getMethod("is" + lFieldName)) : (pClass.getMethod("get" + lFieldName)));
	}

	public static Method getSetter(Class<?> pClass, Field pField) throws SecurityException, NoSuchMethodException
	{

		String lFieldName = pField.getName();

		lFieldName = lFieldName.substring(0, 1).toUpperCase() + lFieldName.substring(1, lFieldName.length());
		// The setter must take exactly the declared field type, so an int field needs setX(int),
		// not setX(Integer).
		return pClass.getMethod("set" + lFieldName, pField.getType());
	}

	/**
	 * The instance starts with constructor defaults, then each non-final field is overwritten from
	 * the parcel.
	 */
	protected static <T extends AbstractData> Parcelable.Creator<T> buildCreator(final Class<T> pClass)
	{
		return new Parcelable.Creator<T>()
		{
			@Override
			public T createFromParcel(Parcel source)
			{
				T lInstance = null;
				try
				{
					lInstance = AbstractData.buildNewInstance(pClass);
					// Reads in getFields order, the order writeToParcel writes in, so the two
					// loops must stay aligned field for field.
					List<Field> lFields = lInstance.getFields();

					for (Field lField : lFields)
					{
						if (!java.lang.reflect.Modifier.isFinal(lField.getModifiers()))
						{
              try
              {
                Object lValue;
                if (ArrayList.class.isAssignableFrom(lField.getType()))
                {
                  // List fields are read with their element type's class loader, so the field must
                  // be declared with a concrete type argument such as ArrayList<Item>.
                  ParameterizedType lType = (ParameterizedType) lField.getGenericType();
                  Class<?> lGenericType = (Class) lType.getActualTypeArguments()[0];

                  lValue = source.readArrayList(lGenericType.getClassLoader());
                }
                else
                {
                  lValue = source.readValue(lField.getType().getClassLoader());
                }

                Method lSetter = AbstractData.getSetter(pClass, lField);
                lSetter.invoke(lInstance, lValue);
              }
              catch (Exception e)
              {
                // A failed field is logged and keeps its default; reading goes on with the next
                // field.
                e.printStackTrace();
              }
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return lInstance;
			}

			@Override
			public T[] newArray(int size)
			{
				T lInstance = AbstractData.buildNewInstance(pClass);
				// The array is typed from a freshly built instance, so each call constructs one
				// throwaway object.
				return (T[]) java.lang.reflect.Array.newInstance(lInstance.getClass(), size);
			}
		};
	}

	/**
	 * Runs from the constructor, so each non-final field first receives getDefaultValue through
	 * its setter; subclass field initialisers run afterwards and replace these values.
	 */
	private static <T extends AbstractData> void initalize(T pData) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException
	{
		List<Field> lFields = pData.getFields();
		for (Field lField : lFields)
		{
			if (!java.lang.reflect.Modifier.isFinal(lField.getModifiers()))
			{
				Method lSetter = getSetter(pData.getClass(), lField);
				Object lValue = getDefaultValue(lField);
				lSetter.invoke(pData, lValue);
			}
		}
	}

	// ****************************************
	// CONSTRUCTORS
	// ****************************************

	public AbstractData()
	{
		try
		{
			AbstractData.initalize(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// ****************************************
	// PUBLIC METHODS
	// ****************************************

	public String convertFieldNameToKey(String pFieldName)
	{
		// Used when encoding; override it together with convertKeyToFieldName so both directions
		// agree.
		return pFieldName;
	}

    /**
     * Implements this method in order to customise the field name mapping form JSON.
     *
     * @param pKey String The key given from JSON field.
     *
     * @return Must return the corresponding field of this object.
     */
    public String convertKeyToFieldName(String pKey) {
      return pKey;
    }

	/**
	 * Nested data objects are copied recursively and lists rebuilt through copyList, while other
	 * values, maps included, are shared with the original; any failure makes the result null.
	 */
	public <A extends AbstractData> A copy()
	{
		A lCopy = null;
		try
		{
			lCopy = (A) AbstractData.buildNewInstance(this.getClass());
			List<Field> lFields = getFields();
			for (Field lField : lFields)
			{
				if (!java.lang.reflect.Modifier.isFinal(lField.getModifiers()))
				{
					Method lGetter = AbstractData.getGetter(this.getClass(), lField);
					Object lValue = lGetter.invoke(this);
					if (AbstractData.class.isInstance(lValue))
					{
						lValue = ((AbstractData) lValue).copy();
					}
					else if (List.class.isInstance(lValue))
					{
						lValue = copyList((List<?>) lValue);
					}

					AbstractData.getSetter(this.getClass(), lField).invoke(lCopy, lValue);
				}
			}
		}
		catch (Exception pE)
		{
			pE.printStackTrace();
			lCopy = null;
		}
		return lCopy;
	}

	public AbstractData decodeObject(Object pObject)
	{
		return getConverter().decodeData(pObject, getClass());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public Object encodeObject(AbstractData pData)
	{
		return getConverter().encodeData(pData);
	}

	@Override
	public boolean equals(Object o)
	{
		boolean lEquals = false;
		// o must be of this object's class or a subclass of it.
		if (o != null &&
          getClass().isAssignableFrom(o.getClass()))
		{
			try
			{
				AbstractData lOtherData = (AbstractData) o;
				List<Field> lFields = getFields();
				List<Field> lOtherFields = lOtherData.getFields();

				lEquals = true;

				// Compare the values of every field declared by this object
				for (Field lField : lFields)
				{
					if (!java.lang.reflect.Modifier.isFinal(lField.getModifiers()))
					{
						Method lGetter = AbstractData.getGetter(this.getClass(), lField);
						Object lValue = lGetter.invoke(this);
						Object lOtherValue = AbstractData.getGetter(lOtherData.getClass(), lField).invoke(lOtherData);
						lEquals &= (lValue == null && lOtherValue == null)
								|| (lValue != null && lValue.equals(lOtherValue));
					}
				}

				// Then compare the values of every field declared by the other object
				for (Field lField : lOtherFields)
				{
					if (!java.lang.reflect.Modifier.isFinal(lField.getModifiers()))
					{
						Method lGetter = AbstractData.getGetter(this.getClass(), lField);
						Object lValue = lGetter.invoke(this);
						Object lOtherValue = AbstractData.getGetter(lOtherData.getClass(), lField).invoke(lOtherData);
						lEquals &= (lValue == null && lOtherValue == null)
								|| (lValue != null && lValue.equals(lOtherValue));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				lEquals = false;
			}
		}

		return lEquals;
	}

	public IConverter getConverter()
	{
		return JSONConverter.getInstance();
	}

	/**
	 * Only fields declared directly on the runtime class are listed; inherited fields take no part
	 * in anything that uses this list.
	 */
	public List<Field> getFields()
	{
		List<Field> lList = new ArrayList<Field>();
		for (Field lField : this.getClass().getDeclaredFields())
		{
			if (!java.lang.reflect.Modifier.isStatic(lField.getModifiers()))
			{
				lList.add(lField);
			}
		}
		return lList;
	}

	@Override
	public int hashCode()
	{
		// Built from the field values that equals compares
		int lHashCode = 0;
		try
		{
			for (Field lField : getFields())
			{
				if (!java.lang.reflect.Modifier.isFinal(lField.getModifiers()))
				{
					Object lValue = AbstractData.getGetter(this.getClass(), lField).invoke(this);
					// Values whose hashes are 3 then 5 give 31*3+5 = 98, with null counted as 0;
					// on failure the total reached so far is returned.
					lHashCode = 31 * lHashCode + (lValue == null ? 0 : lValue.hashCode());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return lHashCode;
	}

	public String toUrlFormat()
	{
		return this.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		List<Field> lFields = getFields();
		for (Field lField : lFields)
		{
			if (!java.lang.reflect.Modifier.isFinal(lField.getModifiers()))
			{
				try
				{
					Method lGetter = AbstractData.getGetter(this.getClass(), lField);
					Object lValue = lGetter.invoke(this);
	
					// Lists go through writeList so createFromParcel can read them with
					// readArrayList; every other value, null included, goes through writeValue.
					if (lValue != null && ArrayList.class.isAssignableFrom(lValue.getClass()))
					{
						dest.writeList((ArrayList<?>) lValue);
					}
					else
					{
						dest.writeValue(lValue);
					}
				}
				catch (Exception pE)
				{
					System.err.println("Error on " + lField.getName());
					pE.printStackTrace();
					// Keep the place of the field, so that the next ones are read back at theirs
					dest.writeValue(null);
				}
			}
		}
	}

	// ****************************************
	// PROTECTED METHODS
	// ****************************************

	/**
	 * Return the list field name corresponding to the given key. Returns null by default.
	 *
	 * @param pKey The list key.
	 *
	 * @return The corresponding list field name, or null.
	 */
	protected String getListNameFromKey(String pKey)
	{
		return null;
	}

	/**
	 * Hook for setting data read from an XML root. Does nothing by default.
	 *
	 * @param pData The data found.
	 */
	protected void setDataFromXMLRoot(AbstractData pData)
	{
	}

	// ****************************************
	// PRIVATE METHODS
	// ****************************************

	private <T> List<T> copyList(List<T> pList)
	{
		// The result is always a new ArrayList; nested lists are copied recursively, data items
		// deep-copied, other items shared.
		List<T> lList = new ArrayList<T>();
		for (T lItem : pList)
		{
			if (List.class.isInstance(lItem))
			{
				lList.add((T) copyList((List<?>) lItem));
			}
			else if (AbstractData.class.isInstance(lItem))
			{
				lList.add((T) ((AbstractData) lItem).copy());
			}
			else
			{
				lList.add(lItem);
			}
		}
		return lList;
	}
}
