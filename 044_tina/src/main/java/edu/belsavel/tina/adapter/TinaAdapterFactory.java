package edu.belsavel.tina.adapter;

import gov.nasa.gsfc.util.MessageLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 *
 * <p> typically, getting an adapter for an unknown Object
 * might look like this: </p>
 *
 * <p>
 * <code>
 * MyType adaptedObject = TinaAdapterFactory.adaptTo(someUnknownObject, MyType.class);
 * </code>
 * </p>
 *
 * <p> TinaAdapter classes are registered like this: </p>
 *
 * <p>
 * <code>
 * TinaAdapterFactory.registerTinaAdapter(MyAdapter.class, SomeUnknownType.class, MyType.class);
 * </code>
 * </p>
 *
 */
public class TinaAdapterFactory {

    /**
     * One adapter class per source and destination pair. sKNOWN_ADAPTERS caches instances per
     * adapted object, keyed by its equals and hashCode. The adapter, which holds its object, is
     * held weakly, so the entry goes once neither is in use.
     */
    private static final Map<Class,Map<Class,Class<? extends TinaAdapter>>> sADAPTER_MAP = new HashMap<Class,Map<Class,Class<? extends TinaAdapter>>>(); // target -> (source -> adapterClass)
    private static final Map<Object,WeakReference<TinaAdapter>> sKNOWN_ADAPTERS = new WeakHashMap<Object,WeakReference<TinaAdapter>>(); // These adapters are known to handle the given object

    // Should never be instantiated
    private TinaAdapterFactory() {}

    public static void registerTinaAdapter(Class<? extends TinaAdapter> pTinaAdapterClass, Class<?> pSourceClass, Class<?> pDestinationClass) {
        Map<Class,Class<? extends TinaAdapter>> lAdapters = sADAPTER_MAP.get(pDestinationClass);
        if (lAdapters == null) {
            lAdapters = new HashMap<Class,Class<? extends TinaAdapter>>();
            sADAPTER_MAP.put(pDestinationClass, lAdapters);
        }
        // Registering the same source and destination again replaces the earlier adapter class.
        lAdapters.put(pSourceClass, pTinaAdapterClass);
        MessageLogger.getInstance().writeDebug("TinaAdapterFactory", "Registered: " + pTinaAdapterClass + " which adapts " + pSourceClass + " to " + pDestinationClass);
    }

    /**
     * A null object is never an instance, so it only yields false.
     */
    public static boolean canAdapt(Object pObject, Class<?> pDestinationClass) {
        // Is it already the target class?
        if (pDestinationClass.isInstance(pObject)) {
            return true;
        }

        Map<Class,Class<? extends TinaAdapter>> lAdapters = sADAPTER_MAP.get(pDestinationClass);
        if (lAdapters != null) {
            for (Class lSource : lAdapters.keySet()) {
                if (lSource.isInstance(pObject)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <A> A adaptTo(Object pObject, Class<A> pDestinationClass) {
        // Is it already the target class?
        if (pDestinationClass.isInstance(pObject)) {
            return (A) pObject;
        }

        // A cached adapter for this object that suits the destination type is returned before the registry is consulted.
        WeakReference<TinaAdapter> known = sKNOWN_ADAPTERS.get(pObject);
        TinaAdapter adapter = known == null ? null : known.get();
        if (!pDestinationClass.isInstance(adapter)) {
            adapter = null;
        }
        if ((adapter == null) && (pObject != null)) {
            Map<Class,Class<? extends TinaAdapter>> lAdapters = sADAPTER_MAP.get(pDestinationClass);
            if (lAdapters != null) {
                // HashMap order is unspecified, so when several registered sources match, which
                // adapter is used is not defined.
                for (Class lSource : lAdapters.keySet()) {
                    Class lAdapterClass = lAdapters.get(lSource);
                    if (lSource.isInstance(pObject)) {
                        try {
                            // Needs an accessible no-argument constructor. On failure the error is
                            // logged and the search continues with the next matching source.
                            adapter = (TinaAdapter) lAdapterClass.newInstance();
                            adapter.setDelegate(pObject);
                            sKNOWN_ADAPTERS.put(pObject, new WeakReference<TinaAdapter>(adapter));
                            return (A) adapter;
                        }
                        catch (InstantiationException pE) {
                            adapterInstantiationError(lAdapterClass, pE);
                        }
                        catch (IllegalAccessException pE) {
                            adapterInstantiationError(lAdapterClass, pE);
                        }
                    }
                }
            }
        }
        // Null when nothing matches or every matching adapter failed to instantiate.
        return (A) adapter;
    }

    private static void adapterInstantiationError(Class<? extends TinaAdapter> pAdapterClass, Exception pE) {
        MessageLogger.getInstance().writeError("TinaAdapterFactory", "Failure creating " + pAdapterClass);
        pE.printStackTrace();
    }

}
