package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

/**
 * A caching version of the Coords.distanceTo() method.
 */
public class CoordsDistanceCache {

    private static final Angle ZERO_RADIANS = Angle.radians(0);

    private final static int CACHE_SIZE = 100000;

    /**
     * Bounded at CACHE_SIZE entries; entries are computed on demand by Coords.distanceTo.
     */
    private final static LoadingCache<CoordsPairCacheKey, Angle> sCache = CacheBuilder.newBuilder()
            .maximumSize(CACHE_SIZE)
            .build(
                new CacheLoader<CoordsPairCacheKey, Angle>() {
                    @Override
                    public Angle load(CoordsPairCacheKey key) {
                        return key.c1.distanceTo(key.c2);
                    }
                });

    /**
     * Compute the distance between two Coords.
     *
     * This stores up to CACHE_SIZE distances.  If this number is exceeded, older entries are evicted to
     * make room for the newest.
     */
    public static Angle distanceBetween(Coords c1, Coords c2) {
        Angle distance;
        // A null Coords gives a null distance, not an exception.
        if (c1 == null || c2 == null) {
            distance = null;
        }
        else if (c2.equals(c1)) {
            distance = ZERO_RADIANS;
        }
        else {
            final CoordsPairCacheKey key = new CoordsPairCacheKey(c1, c2);
            distance = sCache.getUnchecked(key);
        }
        printCacheStats();
        return distance;
    }

    static final boolean sDoStats = false;
    static int sAccessCount = 0;
    final static int sLogStatsAfter = 500000;// Number of distances to compute before logging cache states.
    
    private static void printCacheStats() {}

    /**
     * Key for looking up pairs of Coords.
     */
    static class CoordsPairCacheKey {
        public final Coords c1;
        public final Coords c2;

        public CoordsPairCacheKey(Coords c1, Coords c2) {
            assert c1 != null;
            assert c2 != null;
            assert c1 != c2;
            this.c1 = c1;
            this.c2 = c2;
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof CoordsPairCacheKey)) {
                return false;
            }
            CoordsPairCacheKey that = (CoordsPairCacheKey) object;
            // Equality ignores order, so (a, b) equals (b, a).
            final boolean result = ((c1.equals(that.c1) && c2.equals(that.c2))
                        || (c1.equals(that.c2) && c2.equals(that.c1)));
            return result;
        }

        @Override
        public int hashCode() {
            // The hash is a sum, so it is the same in either order, as order-free equality
            // requires.
            return c1.hashCode() + c2.hashCode();
        }
    }

}
