package edu.belsavel.apt.io.sql;

import java.util.HashMap;
import java.util.Map;

/**
 * Keep track of uniques keys instances
 *
 * @param <T>
 */
public class IdGenerator<T> {
    /**
     * Ids start at 1 and are never reused.
     */
    private int id = 1;

    private final Map<T, Integer> committedIds = new HashMap<>();

    public synchronized int getId(T obj) {
        // An object that was already seen gets its first id back; synchronized so two threads
        // never get the same id.
        return committedIds.computeIfAbsent(obj, k -> id++);
    }
}
