/*
 * Holds a helper that sizes a HashMap for its expected number of entries.
 */
package edu.belsavel.util;

import java.util.HashMap;

/**
 * Helpers for hash based collections.
 */
public final class HashUtilities {

    private HashUtilities() {
    }

    /** A hash map large enough to hold the expected number of entries without rehashing. */
    public static <K, V> HashMap<K, V> makeOptimizedHashMap(int expectedSize) {
        // Divides by the default load factor 0.75 and adds one: 12 expected entries give an
        // initial capacity of 17.
        return new HashMap<K, V>((int) (expectedSize / 0.75f) + 1);
    }
}
