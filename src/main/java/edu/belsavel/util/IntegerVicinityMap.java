/*
 * Measures the distance between integer keys for VicinityMap.
 */
package edu.belsavel.util;

/** A vicinity map which uses <tt>Integer</tt>s as keys. */
public class IntegerVicinityMap extends VicinityMap {

  /** Returns the difference: <code>key_1 - key_2</code> (keys may also be numeric Strings). */
  protected Comparable difference(Object key1, Object key2) {
    // Numbers are truncated with longValue, and any other key is cast to String and parsed: 12 and
    // "5" give 7, while "5.5" throws NumberFormatException.
    long value1 = (key1 instanceof Number) ? ((Number) key1).longValue() : Long.parseLong((String) key1);
    long value2 = (key2 instanceof Number) ? ((Number) key2).longValue() : Long.parseLong((String) key2);
    return Long.valueOf(value1 - value2);
  }
}
