package edu.belsavel.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * HashMap that also keeps a value-to-key map so a key can be found from its value. Each value is
 * expected to belong to a single key; if two keys share a value, the reverse map keeps whichever
 * was put last.
 */
public class OneToOneMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 3642947034587481426L;

    protected HashMap<V, K> fReverseMap = null;

    public OneToOneMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
        fReverseMap = new HashMap<V, K>(initialCapacity, loadFactor);
    }

    public OneToOneMap(int initialCapacity) {
        super(initialCapacity);
        fReverseMap = new HashMap<V, K>(initialCapacity);
    }

    public OneToOneMap() {
        super();
        fReverseMap = new HashMap<V, K>();
    }

    public OneToOneMap(Map<? extends K, ? extends V> m) {
        super(m);
        fReverseMap = new HashMap<V, K>();
        // super(m) copies m through HashMap internals rather than through the overridden putAll,
        // so the reverse map has to be filled separately here.
        putAllReverse(m);
    }

    /**
     * Inherited method that has been overridden to synchronize the reverse map.
     *
     * @see java.util.AbstractMap#put(java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public V put(K key, V value) {
        // The forward put runs first; the reverse entry then maps this value to this key.
        V lRetVal = super.put(key, value);
        if (lRetVal != null && Objects.equals(fReverseMap.get(lRetVal), key)) {
            fReverseMap.remove(lRetVal);
        }
        fReverseMap.put(value, key);
        return lRetVal;
    }

    /**
     * Inherited method that has been overridden to synchronize the reverse map.
     *
     * @see java.util.AbstractMap#putAll(java.util.Map)
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    /**
     * Inherited method that has been overridden to synchronize the reverse map.
     *
     * @see java.util.AbstractMap#remove(java.lang.Object)
     */
    @Override
    public V remove(Object key) {
        // get the value corresponding to the key
        V lValue = get(key);
        // if not null, remove it from the reverse map
        if (lValue != null) {
            // The value is looked up before super.remove so the matching reverse entry can still
            // be found. Null values are never removed from the reverse map.
            fReverseMap.remove(lValue);
        }
        V lRetVal = super.remove(key);
        return lRetVal;
    }

    /**
     * Inherited method that has been overridden to synchronize the reverse map.
     *
     * @see java.util.AbstractMap#clear()
     */
    @Override
    public void clear() {
        super.clear();
        fReverseMap.clear();
    }

    /**
     * Utility method to fill the reverse map.
     *
     * @param m
     */
    void putAllReverse(Map<? extends K, ? extends V> m) {
        Iterator<? extends Map.Entry<? extends K, ? extends V>> i = m.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<? extends K, ? extends V> e = i.next();
            fReverseMap.put(e.getValue(), e.getKey());
        }
    }

    /**
     * This returns the key that corresponds to the specified value, if it exists
     * in the map. Otherwise it returns null.
     *
     * @param iValue
     * @return K
     */
    public K getKeyForValue(V iValue) {
        // Returns null both when the value is absent and when it was stored with a null key.
        return fReverseMap.get(iValue);
    }

}
