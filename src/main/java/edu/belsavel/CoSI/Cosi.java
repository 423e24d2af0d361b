/*
 * Runs the initialization side of constraint setup. Constraints made while an object is still
 * being constructed are parked per object by delayInitialization; when the most-derived class's
 * constructor calls completeInitialization, the object's CosiField tests are applied, an
 * AutoConstraint is created and queued for each CosiConstraint method found, and then the parked
 * constraints are queued. Classes whose superclass finished but which never finished themselves
 * are remembered, and a shutdown hook prints a warning for each such object or class that still
 * has constraints.
 */
package edu.belsavel.CoSI;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public final class Cosi {

    /**
     * Never null, since setCosiListener rejects null, so callers invoke it without checks.
     */
    private static CosiActivityListener sDebugListener = CosiActivityListener.NULL_LISTENER;

    private final static Map<Class, Collection<Method>> sCosiMethodCache;
    private final static Map<Class, Collection<Field>> sCosiFieldCache = Collections.synchronizedMap(new HashMap<Class, Collection<Field>>());
    /**
     * Keyed by identity rather than equals, so each instance gets its own list even when two
     * instances are equal.
     */
    private final static Map<Object, Collection<Constraint>> sDelayedInitialize; // All the objects that still haven't been initialized.
    /**
     * Concrete classes whose superclass called completeInitialization but whose own call has not
     * happened yet.
     */
    private final static Set<Class> sClassesToInitialize;

    static {
        // Registered before the maps below are assigned; the hook only reads them at JVM shutdown,
        // after the static block has finished.
        Runtime.getRuntime().addShutdownHook(new Thread("Cosi State Validator") {

            private boolean fNeedToPrintHeader = true;

            public void run() {
                if (!sDelayedInitialize.keySet().isEmpty()) {
                    for (Object lObj : sDelayedInitialize.keySet()) {
                        int lConstraints = sDelayedInitialize.get(lObj).size();
                        if (lConstraints > 0) {
                            printError(lObj.getClass(), lConstraints);
                        }
                    }
                }
                if (!sClassesToInitialize.isEmpty()) {
                    for (Class lClass : sClassesToInitialize) {
                        // Only classes that declare CosiConstraint methods are reported; a class
                        // with none has nothing left to run.
                        int lConstraints = getCosiMethods(lClass).size();
                        if (lConstraints > 0) {
                            printError(lClass, lConstraints);
                        }
                    }
                }
            }

            private void printError(Class lClass, int lConstraintCount) {
                if (fNeedToPrintHeader) {
                    System.err.println("Cosi State Validator Shutdown Hook Running");
                    fNeedToPrintHeader = false;
                }
                // Anonymous classes have no useful simple name, so the message names their
                // superclass instead.
                if (lClass.isAnonymousClass()) {
                    System.err.println("An anonymous class of " + lClass.getSuperclass().getSimpleName() + " is not calling Cosi.completeInitialization correctly.");
                } else {
                    System.err.println(
                            new StringBuilder().append("A constructor in ").append(lClass.getSimpleName()).append(" didn't call ")
                                    .append("\"Cosi.completeInitialization(this, ").append(lClass.getSimpleName()).append(".class);").append(" but there are ")
                                    .append(lConstraintCount).append(" delayed constraints.").toString());
                }
            }
        });

        sCosiMethodCache = Collections.synchronizedMap(new HashMap<Class, Collection<Method>>());
        sDelayedInitialize = Collections.synchronizedMap(new IdentityHashMap<Object, Collection<Constraint>>());
        sClassesToInitialize = Collections.synchronizedSet(new HashSet<Class>());
    }

    private Cosi() {
        // This class is non-instantiable and all-static.
    }

    /**
     * The parent is read from the constraint, so the constraint must already be initialized with
     * its owning object; it waits in that object's list until completeInitialization.
     */
    public static void delayInitialization(Constraint iConstraint) {
        final Object lParent = iConstraint.getParent();
        ensureConstraintSetForObject(lParent).add(iConstraint);
    }

    /**
     * The listener is told only when an object gets its first parked constraint, not on later
     * additions.
     */
    private static Collection<Constraint> ensureConstraintSetForObject(Object iKey) {
        Collection<Constraint> lList = sDelayedInitialize.get(iKey);
        if (lList == null) {
            lList = new ArrayList<Constraint>();
            sDelayedInitialize.put(iKey, lList);
            sDebugListener.newDelayedInitializationObject(iKey);
        }
        return lList;
    }

    /**
     * Completes Cosi initialization and {@link Constraint}s instantiated during construction will run.
     * 
     * @param iInstance
     *            The object that has finished being initialised
     * @param iClass
     *            The specific class that is complete being initialised
     */
    @SuppressWarnings("unchecked")
    public static void completeInitialization(Object iInstance, Class< ? extends Object> iClass) {
        // isInstance is false for null, so this also rejects a null instance.
        if (!iClass.isInstance(iInstance)) {
            throw new IllegalArgumentException("\"" + iInstance + "\" can't be null and must be an instance of \"" + iClass.getSimpleName() + "\".");
        }
        // getClass() called inside an anonymous subclass names the anonymous class, which can
        // never match below, so a class literal is required.
        if (iClass.isAnonymousClass()) {
            throw new IllegalArgumentException("Don't use getClass! " + iClass + " " + iClass.getSuperclass());
        }
        final Class<? extends Object> lBaseInstanceClass = iInstance.getClass();
        Class< ? extends Object> lClassToCompare = lBaseInstanceClass;
        // An anonymous subclass such as new B(){} cannot call completeInitialization for itself,
        // so its superclass B counts as the most-derived class.
        if (lClassToCompare.isAnonymousClass()) {
            lClassToCompare = lClassToCompare.getSuperclass();
        }
        // Example: for C extends B, B's constructor passes B.class, which doesn't equal C, so C is
        // remembered; C's constructor then passes C.class, which matches, and all setup runs once.
        if (lClassToCompare == iClass) {
            // The instantiable class has called completeInitialiazation.
            applyCosiFieldAnnotations(iInstance);
            // Add all constraints.
            for (Method lMethod : getCosiMethods(lBaseInstanceClass)) {
                try {
                    final CosiConstraint lAnnotation = lMethod.getAnnotation(CosiConstraint.class);
                    Class< ? extends AutoConstraint> lConstraintClass = lAnnotation.constraintClass();
                    // The annotation's constraint class needs an accessible no-argument
                    // constructor; if creation fails the stack trace is printed and that method
                    // gets no constraint.
                    AutoConstraint lConstraint = lConstraintClass.newInstance();
                    lConstraint.initialize(iInstance, lMethod);
                    lConstraint.setPriority(lAnnotation.priority());
                    Propagator.addConstraint(lConstraint);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Now add anything else that delayed initialization. 
            final Collection<Constraint> lConstraints = sDelayedInitialize.remove(iInstance);
            // The parked list was removed just above, so a repeated completeInitialization for the
            // same object finds nothing left to queue.
            sDebugListener.initializationComplete(iInstance);
            if (lConstraints != null) {
                Propagator.addConstraints(lConstraints);
            }
            // The class has now finished, so the shutdown hook no longer reports it.
            sClassesToInitialize.remove(lBaseInstanceClass);
        } else {
            // Super class is calling completeInitialization, but we still have sub classes to initialize.
            sClassesToInitialize.add(lBaseInstanceClass);
        }
    }

    /**
     * Gives each CosiObject held in a field annotated with {@link CosiField} the equivalence test
     * the annotation names.
     */
    private static void applyCosiFieldAnnotations(Object iInstance) {
        // Uses the runtime class, so fields of every superclass up to Object are searched once and
        // the result cached for that class.
        final Class lClass = iInstance.getClass();
        Collection<Field> lFields = sCosiFieldCache.get(lClass);
        if (lFields == null) {
            lFields = new ArrayList<Field>();
            for (Class lSearched = lClass; lSearched != Object.class; lSearched = lSearched.getSuperclass()) {
                for (Field lField : lSearched.getDeclaredFields()) {
                    if (lField.isAnnotationPresent(CosiField.class)) {
                        lField.setAccessible(true);
                        lFields.add(lField);
                    }
                }
            }
            sCosiFieldCache.put(lClass, lFields);
        }
        for (Field lField : lFields) {
            try {
                final Object lValue = lField.get(iInstance);
                if (lValue instanceof CosiObject) {
                    ((CosiObject<?>) lValue).setTest(lField.getAnnotation(CosiField.class).equivalenceTest());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The annotated methods of a class don't change, so they are looked up once and cached per class.
     */
    private static Collection<Method> getCosiMethods(Class iClass) {
        if (sCosiMethodCache.containsKey(iClass)) {
            return sCosiMethodCache.get(iClass);
        } else {
            final Collection<Method> lCosiMethods = findCosiMethods(iClass);
            sCosiMethodCache.put(iClass, lCosiMethods);
            return lCosiMethods;
        }
    }

    private static Collection<Method> findCosiMethods(Class iClass) {
        Collection<Method> lCosiMethods = new ArrayList<Method>();
        Set<String> lMethodNames = new HashSet<String>();
        // Find public methods, so we are sure about overrides
        for (Method lMethod : iClass.getMethods()) {
            // getMethods lists each public method once, inherited ones included, so an overridden
            // public method is not doubled.
            if (lMethod.isAnnotationPresent(CosiConstraint.class)) {
                lCosiMethods.add(lMethod);
            }
        }

        // Find protected and private methods. Overrides of public methods are ignored.
        while (iClass != Object.class) {
            // getDeclaredMethods also returns public methods, but they match neither branch below
            // and are not added twice; package-private annotated methods also match neither branch
            // and are not collected.
            for (Method lMethod : iClass.getDeclaredMethods()) {
                if (lMethod.isAnnotationPresent(CosiConstraint.class)) {
                    // Private methods aren't overridden, so each class's private constraint method
                    // is kept even if a subclass has one with the same name.
                    if (Modifier.isPrivate(lMethod.getModifiers())) {
                        lMethod.setAccessible(true);
                        lCosiMethods.add(lMethod);
                    } else if (Modifier.isProtected(lMethod.getModifiers())) {
                        // Walking up from the subclass, the first protected method with a given
                        // name wins, so an overridden protected method yields one constraint.
                        if (lMethodNames.add(lMethod.getName())) {
                            lMethod.setAccessible(true);
                            lCosiMethods.add(lMethod);
                        }
                    }
                }
            }
            iClass = iClass.getSuperclass();
        }
        return lCosiMethods;
    }

    public static Set<Object> getUnitializedObjects() {
        return Collections.unmodifiableSet(sDelayedInitialize.keySet());
    }

    public static Set<Class> getUnitializedClasses() {
        return Collections.unmodifiableSet(sClassesToInitialize);
    }

    public static void setCosiListener(CosiActivityListener iNewListener) {
        if (iNewListener == null) {
            throw new NullPointerException("Use CosiDebugListener.NULL_LISTENER instead of <null>");
        }
        sDebugListener = iNewListener;
    }

    public static CosiActivityListener getCosiDebugListener() {
        return sDebugListener;
    }

}
