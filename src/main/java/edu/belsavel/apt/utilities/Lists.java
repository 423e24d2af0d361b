package edu.belsavel.apt.utilities;

import com.google.common.collect.ImmutableList;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Lists {

    /**
     * Splits the list into sublists, starting a new sublist before each element
     * (other than the first) that matches the predicate.
     */
    public static <E> List<List<E>> splitOn(final List<E> list, final Predicate<E> valueToSplitOn) {

        // Splitting [1, 2, 0, 3, 0] on zero gives [[1, 2], [0, 3], [0]]. A match at index 0 gives
        // no empty leading list, and empty input gives an empty result.
        final ImmutableList.Builder<List<E>> shifts = ImmutableList.builder();

        if (!list.isEmpty()) {
            ImmutableList.Builder<E> shift = ImmutableList.builder();

            for (int i=0; i<list.size(); i++) {

                // Add a new item to the shift
                shift.add(list.get(i));

                // Look ahead. If the next item should split based on that predicate, go ahead and build the shift
                if ((i + 1 < list.size()) && valueToSplitOn.test(list.get(i + 1))) {
                    shifts.add(shift.build());

                    // Created a new shift builder for the next
                    shift = ImmutableList.builder();
                }
            }

            final ImmutableList<E> lastShift = shift.build();
            if (!lastShift.isEmpty()) {
                shifts.add(lastShift);
            }
        }

        return shifts.build();
    }


    /**
     * Determines if a List of objects are sorted using the specified comparator function
     */
    public static <T> boolean isSorted(final List<? extends T> list, final Comparator<? super T> comparator) {

        // Equal neighbours count as sorted, and empty or single-element lists are sorted. Stops at
        // the first descending pair.
        for (int i=0; i<list.size() - 1; i++) {
            if (comparator.compare(list.get(i), list.get(i + 1)) > 0) {
                return false;
            }
        }

        return true;
    }

}
