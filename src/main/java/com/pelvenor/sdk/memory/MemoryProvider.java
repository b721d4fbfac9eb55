package com.pelvenor.sdk.memory;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one AbstractMemory instance per concrete class for the whole process.
 */
public class MemoryProvider {

    private static MemoryProvider instance;

    /**
     * Singleton accessor.
     *
     * @return The only MemoryProvider instance.
     */
    public synchronized static MemoryProvider getInstance() {
        if (instance == null) {
            instance = new MemoryProvider();
        }
        return instance;
    }

    /**
     * Plain HashMap, keyed by the exact class passed in. Once a class is cached, the Context given
     * on later calls is not used.
     */
    private final Map<Class<? extends AbstractMemory<?>>, AbstractMemory<?>> preferences =
            new HashMap<Class<? extends AbstractMemory<?>>, AbstractMemory<?>>();

    /**
     * Quickly provide a {@link AbstractMemory} instance.
     *
     * @param pContext The Android Context.
     * @param pClass   The concrete class of the {@link AbstractMemory} to be gathered.
     * @return An instance of the given Class pClass.
     */
    public <M extends AbstractMemory<?>> M getService(Context pContext, Class<M> pClass) {

        M lMemory = (M) preferences.get(pClass);
        if (lMemory == null) {
            try {
                // Needs an accessible no-argument constructor. Reflection failures are rethrown
                // unchecked.
                lMemory = pClass.newInstance();
                lMemory.initialize(pContext);
                // Caching happens only after initialize returns, so if initialize throws, nothing
                // is stored and the next call tries again.
                preferences.put(pClass, lMemory);
            }
            catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
        }

        return lMemory;
    }
}
