package edu.belsavel.util.factory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A factory of named objects: each name is registered with a class, and get makes one instance
 * of it (no-argument constructor) on first use and returns that same instance afterwards.
 */
public class FactoryAdapter {

    private final Map<String, Class<?>> fClasses = new LinkedHashMap<>();
    private final Map<String, Object> fInstances = new HashMap<>();

    protected FactoryAdapter() {
    }

    /**
     * Registers (or re-registers, dropping any instance made before) the class made under name.
     */
    public void add(String name, Class<?> objectClass) {
        fClasses.put(name, objectClass);
        fInstances.remove(name);
    }

    public boolean provides(String name) {
        return fClasses.containsKey(name);
    }

    public synchronized Object get(String name) throws FactoryException {
        Object instance = fInstances.get(name);
        if (instance == null) {
            Class<?> objectClass = fClasses.get(name);
            if (objectClass == null) {
                throw new FactoryException("No class is registered as \"" + name + "\".");
            }
            try {
                instance = objectClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new FactoryException("Cannot make " + objectClass.getName() + " for \"" + name + "\": " + cause, cause);
            }
            fInstances.put(name, instance);
        }
        return instance;
    }
}
