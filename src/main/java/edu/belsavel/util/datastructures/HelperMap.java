package edu.belsavel.util.datastructures;

import java.util.HashMap;
import java.util.Map;

/**
 * This class allows you to map specific objects to specific "helper classes"
 * based on a class hierarchy. Helper factories are registered for concrete
 * classes with setHelper(). When a helper is requested for an object, the
 * factory registered for the object's class is used. If none is registered,
 * the superclass chain is searched.
 * If still nothing is found, the default helper factory is used; without a
 * default, an {@link IllegalStateException} is thrown.
 *
 * @param <HelperType>
 *            The type of the helpers returned by this map.
 * @param <FeatureType>
 *            The type of object which we'll be adding access to using a
 *            helper. All registered helpers are associated with classes which
 *            extend or implement this type.
 */
public class HelperMap<HelperType, FeatureType> {

    /**
     * The map which holds all the associations registered via setHelper.
     */
    private final Map<Class<? extends FeatureType>, HelperFactory<? extends HelperType, ? extends FeatureType>> fHelperMap = new HashMap<Class<? extends FeatureType>, HelperFactory<? extends HelperType, ? extends FeatureType>>();

    /**
     * We /WILL/ find some classes for which we have no association (entered via
     * setHelper). This object is what we'll supply when
     * we encounter any class not explicitly supplied.
     *
     * May be null, in which case instances of classes which we don't have helpers
     * for will cause {@link IllegalStateException} to be thrown.
     */
    private final HelperFactory<? extends HelperType, ? super FeatureType> fDefaultHelperFactory;

    /**
     * The class of the helpers held by this map.
     */
    private final Class<HelperType> fToHelpClass;

    /**
     * If you supply a null defaultHelper then any calls to getHelper which fail
     * to find a helper will throw {@link IllegalStateException}.
     *
     * @param toHelpClass
     *            The class of the helpers held by this map.
     * @param defaultHelperFactory
     *            The helper to use if we fail to find a specific helper for any
     *            given object.
     */
    public HelperMap(Class<?> toHelpClass, HelperFactory<? extends HelperType, ? super FeatureType> defaultHelperFactory) {
        this.fDefaultHelperFactory = defaultHelperFactory;
        // Takes Class<?> because a literal such as Saw.class cannot be typed as Class<Saw<?>>. The
        // unchecked cast restores the helper type.
        fToHelpClass = (Class<HelperType>) toHelpClass;
    }

    /**
     * CONSTRUCTOR where there is no default helper (so any failed
     * search will lead to an {@link IllegalStateException} being thrown.
     */
    public HelperMap(Class<?> toHelpClass) {
        this.fDefaultHelperFactory = null;
        fToHelpClass = (Class<HelperType>) toHelpClass;
    }

    /**
     * Create an entry of Z->HelperType via a {@link HelperFactory}. Only
     * concrete classes may be used as keys; an interface leads to an
     * {@link IllegalArgumentException}.
     *
     * @param parentClass
     *            a class which is to be keyed to a helper factory.
     * @param factory
     *            The factory used to create the requested helper.
     */
    public <Z extends FeatureType, R extends HelperType> void setHelper(Class<? extends Z> parentClass, HelperFactory<R, Z> factory) {
        // Lookup climbs only through getSuperclass(), which never yields an interface, so an
        // interface key could never be matched.
        if (parentClass.isInterface()) {
            throw new IllegalArgumentException("Interfaces can't be used to select which helper is used for a "
                    + "given object. Recieved: " + parentClass.getSimpleName());
        }
        // Keys are exact classes. Registering the same class again replaces the earlier factory.
        fHelperMap.put(parentClass, factory);
    }

    /**
     * Recurse through the hierarchy looking for a match for the provided
     * Class type.
     *
     * @param z
     *            The class to look up; its superclasses are searched when it
     *            has no association of its own.
     * @return the helper factory, or null if no match for the class chain is
     *         found in the map
     */
    private <Z extends FeatureType> HelperFactory<? extends HelperType, ? super Z> getHelperFactory(Class<Z> z) {
        if (z == null) {
            return null;
        }
        // The raw type bridges the stored "? extends FeatureType" input type to the "? super Z"
        // the caller expects. This is an unchecked conversion.
        HelperFactory m = fHelperMap.get(z);
        if (m == null) {
            // A raw Class, because the superclass is only known as "? super Z" and cannot be
            // passed back as a FeatureType subclass statically.
            Class s = z.getSuperclass();
            // The walk moves to the superclass while one exists. At the top of the chain the
            // search stops here and the caller falls back to the default factory.
            if (s != null) {
                /*
                 * Interfaces can't make it through the system. We avoid these by
                 * checking in the setHelper() method.
                 */
                //no cache added purposefully... just check the superclass again!
                return getHelperFactory(s);
            } else {
                return null;
            }
        } else {
            return  m;
        }
    }

    /**
     * Return this object's helper.
     *
     * @param objectToGetHelpWith
     *            the object to use to retrieve a helper.
     * @return a helper tied to this object instance.
     * @throws IllegalStateException
     *             if none is found and no default is defined.
     */
    public <Z extends FeatureType> HelperType getHelper(Z objectToGetHelpWith) {
        // objectToGetHelpWith must not be null, since its runtime class drives the lookup. The
        // cast is needed because getClass() is typed against the erasure, not Z.
        HelperFactory<? extends HelperType, ? super Z> helperFactory = getHelperFactory((Class<Z>) objectToGetHelpWith.getClass());
        if (helperFactory == null) {
            if (fDefaultHelperFactory != null) {
                // The default factory is used for any object whose class chain has no entry,
                // including every unregistered subclass.
                return fDefaultHelperFactory.makeInstance(objectToGetHelpWith);
            } else {
                throw new IllegalStateException(this + " couldn't find a helper for " + objectToGetHelpWith
                        + " and no default was specified. Search class was " + objectToGetHelpWith.getClass() + ".");
            }
        } else {
            return  (HelperType) helperFactory.makeInstance(objectToGetHelpWith);
        }
    }

    public <Z extends FeatureType> HelperType getHelperForClass(Class<Z> clazz) {
        HelperFactory<? extends HelperType, ? super Z> helperFactory = getHelperFactory(clazz);
        if (helperFactory == null) {
            if (fDefaultHelperFactory != null) {
                // There is no instance here, so every factory reached through this method receives
                // null and must accept it.
                return  (HelperType) fDefaultHelperFactory.makeInstance(null);
            } else {
                throw new IllegalStateException(this + " couldn't find a helper for " + clazz
                        + " and no default was specified. Search class was " + clazz + ".");
            }
        } else {
            return  (HelperType) helperFactory.makeInstance(null);
        }
    }

}
