package edu.belsavel.util;

/**
 * This object is the short-hash function I use for the identity hash codes that
 * are used for looking up objects in the calculation and caching scheme.
 *
 */
public class ShortHash {

	/**
	 * @return A number from 0 to 24.
	 */
	public static int of(Object source) {
		return of(source, 25);
	}

    public static int of(Object source, int size) {
        // Buckets by identity rather than equals(), so equal but distinct objects can land apart.
        // size must be nonzero.
        int code = System.identityHashCode(source) % size;
        return code;
    }
}
