/*
 * Keeps a set of ranges; each add folds every stored range that overlaps the new one into a single
 * union, and contains asks whether one stored range covers the candidate.
 */
package edu.belsavel.apt.utilities;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RangeSet {
    private Set<Range> fRanges = new HashSet<>();

    public void add(final Range itemRange) {
        Range mergedRange = itemRange;
        Set<Range> retainedRanges = new HashSet<>();

        for (final Range existingRange : fRanges) {
            // Endpoints are inclusive, so touching ranges merge: with [0,1] and [5,6] stored,
            // adding [1,5] leaves [0,6].
            if (mergedRange.overlaps(existingRange)) {
                // Merging overlapping ranges
                mergedRange = mergedRange.union(existingRange);
            } else {
                // Keep non-overlapping ranges
                retainedRanges.add(existingRange);
            }
        }

        // Replace old ranges with merged ranges
        retainedRanges.add(mergedRange);
        // The field then refers to a new set, so views returned earlier by getRanges stop tracking
        // it.
        fRanges = retainedRanges;
    }


    public boolean contains(final Range itemRange) {
        return fRanges.stream().anyMatch(existingRange -> existingRange.contains(itemRange));
    }

    public boolean containsAll(final Collection<Range> ranges) {
        // An empty collection gives true.
        return ranges.stream().allMatch(this::contains);
    }

    public void clear() {
        fRanges.clear();
    }

    public Set<Range> getRanges() {
        return Collections.unmodifiableSet(fRanges);
    }
}
