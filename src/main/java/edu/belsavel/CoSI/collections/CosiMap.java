/*
 * Observable Map that tracks reads per key. get and containsKey register on a
 * CosiSimulatedProperty kept for that key in fKeyDependencies, while whole-map reads such as size
 * register on the map itself. A single-key write notifies the map's own property and that key's
 * property, then drops the key's property. Whole-map changes, including those made through the
 * keySet, entrySet and values views, reach the overridden valueChanged, which notifies every
 * per-key property.
 */
package edu.belsavel.CoSI.collections;

import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.CoSI.DependencySupressingConstraint;
import edu.belsavel.CoSI.Propagator;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CosiMap<K,V> extends CosiCollectionWrapper<Map<K,V>> implements Map<K,V>
{
    /**
     * Holds a property for each key read through get or containsKey. Single-key writes remove a
     * key's entry; whole-map changes leave the entries in place.
     */
    private final Map<Object, CosiSimulatedProperty> fKeyDependencies;

    private static Map<Object, CosiSimulatedProperty> createPropertyHashMap(int iInitialCapacity)
    {
        return new HashMap<Object, CosiSimulatedProperty>(iInitialCapacity);
    }

    private static Map<Object, CosiSimulatedProperty> createPropertyHashMap()
    {
        return new HashMap<Object, CosiSimulatedProperty>();
    }

    private static Map<Object, CosiSimulatedProperty> createIdentityPropertyHashMap()
    {
        // Identity-keyed so dependency lookups follow the same identity rules as an
        // IdentityHashMap backing map; a HashMap here would merge distinct keys that are equal.
        return new IdentityHashMap<Object, CosiSimulatedProperty>();
    }

    public static <E extends Enum<E>,V> CosiMap<E,V> enumMap(Class<E> iClass)
    {
        return new CosiMap<E, V>(new EnumMap<E, V>(iClass), createPropertyHashMap());
    }

    public static <E extends Enum<E>,V> CosiMap<E,V> enumMap(String iName, Class<E> iClass)
    {
        return new NamedCosiMap<E, V>(iName, new EnumMap<E, V>(iClass), createPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> hashMap(int iInitialCapacity)
    {
        return new CosiMap<K, V>(new HashMap<K, V>(iInitialCapacity), createPropertyHashMap(iInitialCapacity));
    }

    public static <K,V> CosiMap<K,V> hashMap()
    {
        return new CosiMap<K, V>(new HashMap<K, V>(), createPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> hashMap(String iName, int iInitialCapacity)
    {
        return new NamedCosiMap<K, V>(iName, new HashMap<K, V>(iInitialCapacity), createPropertyHashMap(iInitialCapacity));
    }

    public static <K,V> CosiMap<K,V> hashMap(String iName)
    {
        return new NamedCosiMap<K, V>(iName, new HashMap<K, V>(), createPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> hashMap(Map<? extends K,? extends V> iMap)
    {
        return new CosiMap<K, V>(new HashMap<K, V>(iMap), createPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> linkedHashMap()
    {
        return new CosiMap<K, V>(new LinkedHashMap<K, V>(), createPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> linkedHashMap(String iName, int iInitialCapacity)
    {
        return new NamedCosiMap<K, V>(iName, new LinkedHashMap<K, V>(iInitialCapacity), createPropertyHashMap(iInitialCapacity));
    }

    public static <K,V> CosiMap<K,V> linkedHashMap(String iName)
    {
        return new NamedCosiMap<K, V>(iName, new LinkedHashMap<K, V>(), createPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> linkedHashMap(Map<? extends K,? extends V> iMap)
    {
        return new CosiMap<K, V>(new LinkedHashMap<K, V>(iMap), createPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> identityHashMap()
    {
        return new CosiMap<K, V>(new IdentityHashMap<K, V>(), createIdentityPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> identityHashMap(String iName)
    {
        return new NamedCosiMap<K, V>(iName, new IdentityHashMap<K, V>(), createIdentityPropertyHashMap());
    }

    public static <K,V> CosiMap<K,V> identityHashMap(Map<? extends K,? extends V> iMap)
    {
        return new CosiMap<K, V>(new IdentityHashMap<K, V>(iMap), createIdentityPropertyHashMap());
    }

    private CosiMap(Map<K,V> objectToNotifyOn, Map<Object, CosiSimulatedProperty> iMapForDependencies)
    {
        super(objectToNotifyOn);
        fKeyDependencies = iMapForDependencies;
    }

    /**
     * Public and overridden so that changes reported by views, whose owner is this map, reach
     * readers of every key as well as readers of the whole map.
     */
    public void valueChanged()
    {
        super.valueChanged();
        
        for ( final CosiSimulatedProperty lProperty : fKeyDependencies.values())
        {
            lProperty.valueChanged();
        }
    }

    private void keyAccessed(final Object iKey)
    {
        // When currentConstraintDependsOnThisProperty reports true, no per-key property is created
        // or registered for this read.
        if (!currentConstraintDependsOnThisProperty())
        {
            ensurePropertyForKey(iKey).valueAccessed();
        }
    }

    private void valueInMapChanged(final Object iKey)
    {
        if (Propagator.isPropagating())
        {
	        // super.valueChanged bypasses this class's override, so only the map's own property
	        // and this key's property are notified, not those of other keys.
	        super.valueChanged();
	        // Removing the entry means the next read of this key creates a new property through
	        // ensurePropertyForKey and registers on that.
	        final CosiSimulatedProperty fProp = fKeyDependencies.remove(iKey);
	        if (fProp != null)
	        {
	            fProp.valueChanged();
	        }
        }
        else
        {
        	// Outside propagation, the same method becomes the runWithoutDependencyTracking body
        	// of a DependencySupressingConstraint, which is then started with run.
        	DependencySupressingConstraint lConst = new DependencySupressingConstraint(this, "Key Changed") {
        		
        		@Override
        		protected void runWithoutDependencyTracking() {
        			valueInMapChanged(iKey);
        		}
        	};
        	
        	lConst.run();
        }
    }

    private void manyKeysChanged(final Collection< ? extends Object> iKeys)
    {
        if (Propagator.isPropagating())
        {
            super.valueChanged();
            // Each listed key's property is notified and removed, whether or not that key's value
            // actually changed.
            for (final Object lKey : iKeys)
            {
                final CosiSimulatedProperty fProp = fKeyDependencies.remove(lKey);
                if (fProp != null)
                {
                    fProp.valueChanged();
                }
            }
        }
        else
        {
        	DependencySupressingConstraint lConst = new DependencySupressingConstraint(this, "Many Keys Changed") {
        		
        		@Override
        		protected void runWithoutDependencyTracking() {
        			manyKeysChanged(iKeys);
        		}
        	};
        	
        	lConst.run();
        }
    }

    /**
     * Creates the key's property lazily on first read; later reads of the same key reuse it.
     */
    private CosiSimulatedProperty ensurePropertyForKey(final Object iKey)
    {
        CosiSimulatedProperty fProp = fKeyDependencies.get(iKey);
        if (fProp == null)
        {
            fProp = new CosiSimulatedProperty();
            fKeyDependencies.put(iKey, fProp);
        }
        return fProp;
    }

    public void clear()
    {
        if (!fValue.isEmpty())
        {
            fValue.clear();
            valueChanged();
        }
    }

    public boolean containsKey(Object key)
    {
        keyAccessed(key);
        return fValue.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        // A value lookup can depend on any entry, so it registers on the whole map rather than on
        // one key.
        valueAccessed();
        return fValue.containsValue(value);
    }

    public Set<Entry<K, V>> entrySet()
    {
        // Reads through this view register on the whole map, and changes through it reach this
        // map's valueChanged, notifying every key.
        return new CosiSet<Entry<K, V>>(fCosiObj, fValue.entrySet());
    }

    public V get(Object key)
    {
        keyAccessed(key);
        return fValue.get(key);
    }

    public boolean isEmpty()
    {
        valueAccessed();
        return fValue.isEmpty();
    }

    public Set<K> keySet()
    {
        return new CosiSet<K>(fCosiObj, fValue.keySet());
    }

    public V put(K key, V value)
    {
        // Putting null for an absent key returns null, which equals value, so the general check
        // below would treat it as unchanged. For example, put(k, null) on an empty map adds k and
        // must still notify readers of k.
        if ((value == null) && (!fValue.containsKey(key)))
        {
            fValue.put(key, value);
            valueInMapChanged(key);
            return null;
        }
        V prevVal = fValue.put(key, value);
        // Compares by reference: putting the identical value object again sends no notice, while
        // an equal but distinct one does.
        if (prevVal != value)
        {
            valueInMapChanged(key);
        }
        return prevVal;
    }

    public void putAll(Map<? extends K, ? extends V> t)
    {
        fValue.putAll(t);
        // Every key in t is reported, even keys whose value was already the same object.
        manyKeysChanged(t.keySet());
    }

    public V remove(Object key)
    {
        // containsKey tells an absent key apart from one mapped to null, so removing a missing key
        // sends no notice and returns null.
        if (fValue.containsKey(key))
        {
            V prevVal = fValue.remove(key);
            valueInMapChanged(key);
            return prevVal;
        }
        return null;
    }

    public int size()
    {
        valueAccessed();
        return fValue.size();
    }

    public Collection<V> values()
    {
        return new CosiCollection<V>(this, fValue.values());
    }

    public Map<K,V> getWithoutDependencies()
    {
        return Collections.unmodifiableMap(fValue);
    }

    /**
     * Adds a fixed name that prefixes toString output; a null name throws NullPointerException
     * from intern.
     */
    public static final class NamedCosiMap<K,V> extends CosiMap<K,V>
    {
        private final String fName;

        private NamedCosiMap(String iName, Map<K, V> objectToNotifyOn, Map<Object, CosiSimulatedProperty> iMapForDependencies) {
            super(objectToNotifyOn, iMapForDependencies);
            fName = iName.intern();
        }

        public String getName()
        {
            return fName;
        }

        @Override
        public String toString()
        {
            return fName + ": " + super.toString();
        }
    }
}
