package edu.belsavel.jwst.apt.io;

import java.util.HashMap;

/**
 * A pair of Hash Maps allowing lookups starting with either the initial or reverse map
 * (or both if initial and final values are the same type).
 */

class TwoWayHashMap<T,U> {

  private HashMap<T,U> initialMap = new HashMap<>();
  private HashMap<U,T> reverseMap = new HashMap<>();

  /**
   * A second put with the same value repoints the reverse lookup to the newest key, while the old
   * key keeps its forward entry.
   */
  public void put(T key, U value) {
    initialMap.put(key, value);
    reverseMap.put(value, key);
  }

  public U getValueFromKey(T key) {
    return initialMap.get(key);
  }

  /**
   * Returns null when no key was put for the value, including a null value.
   */
  public T getKeyFromValue(U value) {
    return reverseMap.get(value);
  }
}
