/*
 * Process-wide registry that presents an object as another type by wrapping it in an adapter.
 * Registration stores, per target type, a builder for each source class. adaptTo and canAdapt pick
 * the builder for the adaptee's runtime class or its most specific registered supertype, and cache
 * that choice under the runtime class. The builder creates the adapter through its no-argument
 * constructor, passes the adaptee to setDelegate, and weakly caches the result, so repeated calls
 * for the same object reuse one adapter. disable turns later registrations into no-ops.
 */
package edu.belsavel.tina.adapter;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.MapMaker;
import com.google.common.collect.Maps;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class TinaAdapterFactory {

    /**
     * Maps each target type to its source-class map. Entries never expire, and the inner maps gain
     * cached entries for subclasses as lookups resolve them.
     */
    private static final Map<Class, AdapterMap> sADAPTER_MAP = new ConcurrentHashMap<Class, AdapterMap>();
    private static boolean sDisabled = false;

    
    /**
     * This function is only meant to be used for debugging purposes.
     * 
     * Also note that this information may be incomplete at any given moment
     * because adapters for subclasses are looked up lazily so this map will only
     * reflect adapters that have already been used in some way at the time you
     * request the information.
     * 
     * @return copy of the map of adapters that are *currently* known to the factory.
     */
    public static Map<Class, Set<Class>> getAdapterMap() {
        // Copies into new sets, so editing the result never touches the registry; cached subclass
        // entries appear here as if they had been registered.
        Map<Class, Set<Class>> copy = Maps.newLinkedHashMap();
        for (Class keyToCopy : sADAPTER_MAP.keySet()) {
            copy.put(keyToCopy, new HashSet<Class>(sADAPTER_MAP.get(keyToCopy).keySet()));
        }
        return copy;
    }
    
    /**
     * Disables the factory, making all further adapter registrations behave as no-ops.
     */
    public static void disable() {
        // No method here turns the factory back on. Adapters registered before this call still
        // resolve; only new registrations are dropped.
        sDisabled = true;
    }
    
    private TinaAdapterFactory() {
        // Nothing
    }

    /**
     * Removes all registered adapters.
     */
    protected static void clear() {
        // Dropping the inner maps also discards their builders, and with them every cached adapter
        // instance.
        sADAPTER_MAP.clear();
    }
    
    /**
     * Starts registering the given adapter class; complete it with from(...).to(...).
     */
    public static RegisterBuilder registerTinaAdapter(Class<? extends TinaAdapter> iAdapterClass) {
        return new RegisterBuilder(iAdapterClass);
    }

    /**
     * Fluent form of the three-argument registration, in which from must come before to. The
     * source class stays set after to, so one builder can register the same source for several
     * targets in turn.
     */
    public static class RegisterBuilder {
        private final Class<? extends TinaAdapter> fAdapterClass;
        private Class<?> fAdaptFromClass;

        RegisterBuilder(Class<? extends TinaAdapter> iAdapterClass) {
            fAdapterClass = iAdapterClass;
        }

        public RegisterBuilder from(Class<?> iAdaptFromClass) {
            fAdaptFromClass = iAdaptFromClass;
            return this;
        }

        public void to(Class<?> iAdaptToClass) {
            if (fAdaptFromClass == null) {
                throw new javax.help.UnsupportedOperationException("You must first specify a class to adapt from.");
            }
            // Three Class arguments bind to the fixed-arity overload, not to the varargs one.
            registerTinaAdapter(fAdapterClass, fAdaptFromClass, iAdaptToClass);
        }
    }

    public static void registerTinaAdapter(
            Class<? extends TinaAdapter> iAdapterClass,
            Class<?> iAdaptFromClass,
            Class<?> iAdaptToClass) {
        // Returns before validation, so while the factory is disabled even an invalid registration
        // is ignored without error.
        if (sDisabled) return;
        // The adapter class must itself be a subtype of the target, which is what makes the
        // unchecked cast in adaptTo hold.
        if (!iAdaptToClass
                .isAssignableFrom(iAdapterClass)) {
            throw new IllegalArgumentException("Adapter class " + iAdaptToClass
                    + " is not assignable from " + iAdapterClass);
            }

        AdapterMap lAdaptersToClass;
        lAdaptersToClass = sADAPTER_MAP.get(iAdaptToClass);
        // The first registration for a target creates its source-class map.
        if (lAdaptersToClass == null) {
            lAdaptersToClass = new AdapterMap();
            sADAPTER_MAP.put(iAdaptToClass, lAdaptersToClass);
            }

        lAdaptersToClass.addAdapter(iAdapterClass, iAdaptFromClass,
                iAdaptToClass);
    }

    /**
     * Registers the adapter class for each of the given target types.
     */
    public static void registerTinaAdapter(
            Class<? extends TinaAdapter> iAdapterClass,
            Class<?> iAdaptFromClass,
            Class<?>... iAdaptToClasses) {
        // Each target gets its own builder and cache, so one adaptee adapted to two targets yields
        // two separate adapter instances. An empty list registers nothing.
        for (Class<?> lAdaptToClass : iAdaptToClasses) {
            registerTinaAdapter(iAdapterClass, iAdaptFromClass, lAdaptToClass);
        }
    }

    /**
     * This is used to indicate whether a cast from iAdaptee to iAdaptToClass
     * should succeed, by asking whether iAdaptee already is of class
     * iAdaptToClass, or if an adapter exists that can make it so.
     * 
     * @return true if the cast should succeed
     */
    public static boolean canAdapt(Object iAdaptee, Class<?> iAdaptToClass) {
        // An object that is already of the target type needs no adapter.
        if (iAdaptToClass.isInstance(iAdaptee)) {
            return true;
        }
        AdapterMap lAdapterList = sADAPTER_MAP.get(iAdaptToClass);
        if (lAdapterList != null) {
            // Resolving may cache the chosen builder under the runtime class, or throw
            // IllegalStateException for ambiguous matches, exactly as in adaptTo.
            return lAdapterList.findAdapterForClass(iAdaptee.getClass()) != null;
        }
        return false;
    }

    /**
     * Adapts the given object to the requested class iAdaptToClass, using
     * the adapters registered by object class.
     * 
     * @return adaptee which extends iAdaptToclass or null
     */
    public static <A> A adaptTo(Object iAdaptee, Class<A> iAdaptToClass) {
        // Null maps to null, and an object already of the target type is returned as itself, not
        // wrapped.
        if (iAdaptee == null || iAdaptToClass.isInstance(iAdaptee)) {
            return (A) iAdaptee;
        }

        final AdapterMap lAdapterList = sADAPTER_MAP.get(iAdaptToClass);
        if (lAdapterList != null) {
            TestAdapterBuilder lBuilder = lAdapterList.findAdapterForClass(iAdaptee.getClass());
            if (lBuilder != null) {
                // build returns the cached adapter for this same object while one is alive, so
                // identity comparisons between results hold. It returns null when the adapter
                // could not be created.
                TinaAdapter lAdapter = lBuilder.build(iAdaptee);
                return (A) lAdapter;
                }
            }

        // Logged only when no adapter was found, to explain a null result caused by registrations
        // dropped while the factory was disabled.
        if (sDisabled) {
            MessageLogger.getInstance().writeError(TinaAdapterFactory.class,
                    "TinaAdapterFactory was disabled.  Can't adapt " + iAdaptee + " to " + iAdaptToClass.getSimpleName());
        }
        return null;
    }
    
    public static <T, U> Collection<U> adaptAll(Collection<T> iElements, final Class<U> iAdaptToClass) {
        Function<T, U> lAdapterFunc = new Function<T, U>() {
            @Override
            public U apply(T from) {
                return adaptTo(from, iAdaptToClass);
            }
        };
        // Collections2.transform returns a live view. adaptTo runs again each time an element is
        // read, later changes to iElements show through, and elements with no adapter read as
        // null.
        return Collections2.transform(iElements, lAdapterFunc);
    }
    
    /**
     * Clears all the cached adapter instances of an adapted class.  *ONLY* use this if you know what you're doing.
     */
    public static void clearAdapterInstances(Class<?> iAdaptFromClass, Class<?> iAdaptToClass) {
        // Registrations stay and only cached instances go, so the next adaptTo builds a new
        // adapter. The exact key may be a cached subclass entry that shares its builder; clearing
        // it then empties that builder's cache for every class it serves.
        AdapterMap lAdapterList = sADAPTER_MAP.get(iAdaptToClass);
        if (lAdapterList != null) {
            lAdapterList.clearAdapterInstances(iAdaptFromClass);
        }
    }
    
    /**
     * One builder exists per registered pair of source and target type; it knows which adapter
     * class to instantiate and caches the instances it made.
     */
    private static class TestAdapterBuilder {
        private final Class<TinaAdapter> fAdapterClass;
        private final Class<?> fAdaptFromClass;
        private final Class<?> fAdaptToClass;
        /**
         * Weak keys compare adaptees by identity, so two equal but distinct objects get distinct
         * adapters. Weak values let an adapter be collected once nobody holds it, even while its
         * adaptee lives; the next build then makes a new one.
         */
        private final Map<Object, TinaAdapter> fKnownAdapters = new MapMaker().weakKeys().weakValues().makeMap();
        
        private TestAdapterBuilder(Class<TinaAdapter> iAdapterClass, Class<?> iAdaptFromClass, Class iAdaptToClass) {
            fAdapterClass = iAdapterClass;
            fAdaptFromClass = iAdaptFromClass;
            fAdaptToClass = iAdaptToClass;
        }

        private boolean canAdapt(Class iAdaptFromClass) {
            // True for the source class itself and for any subclass or implementing class.
            return fAdaptFromClass.isAssignableFrom(iAdaptFromClass);
        }

        private TinaAdapter build(Object iAdaptee) {
            TinaAdapter lAdapter = fKnownAdapters.get(iAdaptee);
            if (lAdapter == null && iAdaptee != null) {
                try {
                    // Needs an accessible no-argument constructor. On failure the error is logged,
                    // nothing is cached and null is returned.
                    lAdapter = fAdapterClass.newInstance();
                    lAdapter.setDelegate(iAdaptee);
                    fKnownAdapters.put(iAdaptee, lAdapter);
                    }
                catch (InstantiationException ex) {
                    MessageLogger.getInstance().writeError("TinaAdapterFactory",
                            "Failure creating " + this, ex);
                    }
                catch (IllegalAccessException ex) {
                    MessageLogger.getInstance().writeError("TinaAdapterFactory",
                            "Failure creating " + this, ex);
                    }
                }
            return lAdapter;
            }

        private void clearAdapterInstances() {
            fKnownAdapters.clear();
        }

        @Override
        public String toString() {
            // Reads like Adapter [Source->Target] in registration logs.
            return fAdapterClass.getSimpleName() + " ["
                    + fAdaptFromClass.getSimpleName() + "->"
                    + fAdaptToClass.getSimpleName() + "]";
        }
    }

    /**
     * Maps source class to builder for one target type. Besides registrations, it holds entries
     * that findAdapterForClass caches for subclasses.
     */
    private static class AdapterMap extends ConcurrentHashMap<Class, TestAdapterBuilder> {

        private TestAdapterBuilder findAdapterForClass(Class iAdaptFromClass) {
            // An exact hit covers both a direct registration and a class that was resolved
            // earlier.
            TestAdapterBuilder lChosenBuilder = get(iAdaptFromClass);
            if (lChosenBuilder == null) {
                // Keeps the most specific matching source. With builders for Object and Number,
                // Integer matches both; whichever is seen first, the Number builder wins, because
                // the Object builder can adapt Number but not the reverse. Two unrelated matches,
                // such as two interfaces the class implements, throw.
                for (TestAdapterBuilder builder : values()) {
                    if (builder.canAdapt(iAdaptFromClass)) {
                        if (lChosenBuilder == null) {
                            lChosenBuilder = builder;
                            continue;
                        }
                        if (lChosenBuilder.canAdapt(builder.fAdaptFromClass)) {
                            lChosenBuilder = builder; // builder is more
                                                      // specific
                            continue;
                        }
                        if (builder.canAdapt(lChosenBuilder.fAdaptFromClass)) {
                            // lChosenBuilder is more specific and thus still
                            // the most specific
                            continue;
                        }
                        throw new IllegalStateException("Ambiguous adapters for class");
                    }
                }
                // Remember the chosen builder for this class
                if (lChosenBuilder != null) {
                    // Once cached, the class looks registered: a later addAdapter for this exact
                    // class with a different adapter throws, and a later, more specific
                    // registration does not replace this choice. Misses are not cached, so they
                    // rescan on every call.
                    put(iAdaptFromClass, lChosenBuilder);
                }
            }
            return lChosenBuilder;
        }

        private void addAdapter(
                Class iAdapterClass,
                Class iAdaptFromClass,
                Class iAdaptToClass) {
            TestAdapterBuilder lBuilder = get(iAdaptFromClass);
            if (lBuilder == null) {
                lBuilder = new TestAdapterBuilder(iAdapterClass, iAdaptFromClass,
                        iAdaptToClass);
                put(iAdaptFromClass, lBuilder);
                MessageLogger.getInstance().write(Level.FINER,
                        "TinaAdapterFactory", "Registered: " + lBuilder);
            } else {
                // Registering the same adapter class again does nothing; any other adapter for
                // this source is refused.
                if (lBuilder.fAdapterClass == iAdapterClass) {
                    return;
                }
                throw new IllegalArgumentException("Already had an adapter for "
                        + iAdaptFromClass + " which was " + lBuilder.fAdapterClass
                        + " can't replace it with " + iAdapterClass);
            }
        }

        /**
         * Removes only the exact key; entries cached for subclasses keep pointing at the removed
         * builder.
         */
        private void removeAdapter(Class iAdaptFromClass) {
            TestAdapterBuilder lAdapter = get(iAdaptFromClass);
            if (lAdapter != null) {
                remove(iAdaptFromClass);
                MessageLogger.getInstance().write(Level.FINER,
                        "TinaAdapterFactory", "Unregistered: " + lAdapter);
            }
        }
        
        private void clearAdapterInstances(Class iAdaptFromClass) {
            TestAdapterBuilder lAdapter = get(iAdaptFromClass);
            if (lAdapter != null) {
                lAdapter.clearAdapterInstances();
            }
        }
    }
}
