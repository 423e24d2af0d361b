package edu.belsavel.apt.utilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Maintains a minimal Set of AngleRanges that span the union of all ranges passed into add().
 * This is done in a fairly brute force way, which is why you should consider putting time
 * constraints or other limits on add().
 */
public class AngleRangeSet {

    /**
     * AngleRange equality uses normalized ends, so equal ranges added twice are stored once.
     */
    private Set<AngleRange> fAngleRanges = new HashSet<>();

    /**
     * The new range absorbs every stored range it overlaps, growing as it goes. Ranges it does not
     * overlap are kept, and the set is rebuilt on each call.
     */
    public void add(AngleRange newAngleRange) {
        final Set<AngleRange> mergedAngleRanges = new HashSet<>();
        AngleRange span = newAngleRange;

        for (AngleRange range : fAngleRanges) {
            if (span.overlaps(range)) {
                span = span.span(range);
            }
            else {
                mergedAngleRanges.add(range);
            }
        }
        mergedAngleRanges.add(span);
        fAngleRanges = mergedAngleRanges;
    }

    public Set<AngleRange> getAngleRanges() {
        // Each add builds a new set, so a view taken earlier keeps showing the older contents.
        return Collections.unmodifiableSet(fAngleRanges);
    }
}
