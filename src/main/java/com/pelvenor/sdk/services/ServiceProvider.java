/*
 * Lazily builds and caches one instance per REST service class through its no-argument
 * constructor, then reuses it on later requests; the provider itself is a process-wide singleton.
 */
package com.pelvenor.sdk.services;

import android.content.Context;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ServiceProvider {

    private static ServiceProvider instance;

    private final Map<Class<? extends AbstractRESTService<?, ?>>, AbstractRESTService<?, ?>> services =
            new HashMap<Class<? extends AbstractRESTService<?, ?>>, AbstractRESTService<?, ?>>();

    public static synchronized ServiceProvider getInstance() {
        if (instance == null) {
            instance = new ServiceProvider();
        }
        return instance;
    }

    public <S extends AbstractRESTService<?, ?>> S getService(final Context pContext,
            final Class<S> pClass) {
        if (!services.containsKey(pClass)) {
            try {
                services.put(pClass, pClass.newInstance());
            } catch (final Exception pException) {
                // On failure nothing is cached, so the user is notified and a later call tries
                // again.
                Utils.notifyErrorUser(pContext, pContext.getString(R.string.error_instanciation_service,
                        pClass.getCanonicalName()), pException);
            }
        }
        // Null if construction failed; the cast holds because each class key stores an instance of
        // that class.
        return (S) services.get(pClass);
    }
}
