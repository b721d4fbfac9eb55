package com.pelvenor.sdk.memory;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.sdk.model.JSONConverter;

import org.json.JSONObject;

public abstract class AbstractMemory<D extends AbstractData> {

    protected static final String FIELD_DATA = "data";

    protected D data;

    /**
     * Commit data stored in this memory into the SharedPreference storage
     *
     * @param pContext A valid Android Context instance.
     * @return true if all changes were committed into the Preferences storage.
     */
    public boolean commit(Context pContext) {

        boolean lOk = false;

        SharedPreferences lPrefs = pContext.getSharedPreferences(getPrefsName(), android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor lEditor;
        try {
            lEditor = lPrefs.edit();
            String lText = "";

            Object lEncoded = JSONConverter.getInstance().encodeData(data);

            // Only store an encoded value when there is data to encode
            if (lEncoded != null)
                lText = JSONConverter.getInstance().encodeData(data).toString();

            lEditor.putString(FIELD_DATA, lText);
            lOk = lEditor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return lOk;
    }

    /**
     * Return the data part of this memory. An instance of a class inheriting from {@link AbstractData}
     *
     * @return A valid instance of a class inheriting from {@link AbstractData}
     */
    public D getData() {
        return data;
    }

    /**
     * Initialize this Memory instance, for example by reading from a preference storage.
     *
     * @param pContext A valid Android Context instance.
     */
    public void initialize(Context pContext) {

        SharedPreferences lPrefs = pContext.getSharedPreferences(getPrefsName(), android.content.Context.MODE_PRIVATE);
        String lString = lPrefs.getString(FIELD_DATA, null);
        boolean lOk = false;
        if (lString != null) {
            try {
                data = JSONConverter.getInstance().decodeData(new JSONObject(lString), getDataClass());
                lOk = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (!lOk)
        	try {
        		data = getDataClass().newInstance();
                commit(pContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
        
    }

    /**
     * Set the given instance as this memory data. Changes are automatically committed to the Preferences storage.
     *
     * @param pContext A valid Android Context instance.
     * @param pData    An instance of a class inheriting from {@link AbstractData}
     * @return if all changes were committed into the Preferences storage.
     */
    public boolean setData(Context pContext, D pData) {
        data = pData;
        return commit(pContext);
    }

    /**
     * Return the class of the data part of this memory.
     *
     * @return The class of the data part of this memory.
     */
    protected abstract Class<D> getDataClass();

    /**
     * Return the name that will be used for the SharedPreferences container
     *
     * @return The name that will be used for the SharedPreferences container
     */
    protected abstract String getPrefsName();

}
