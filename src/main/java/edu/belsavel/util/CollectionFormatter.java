package edu.belsavel.util;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Joins items into readable lists. For ["a","b","c"], DEFAULT gives "[a, b, c]", OR_SEPARATED
 * gives "a, b or c" and COMMA_SEP gives "a, b, c".
 */
public enum CollectionFormatter {

    OR_SEPARATED(" or "), AND_SEPARATED(" and "), DEFAULT("[", ", ", "]"), COMMA_SEP("", ", ", ", ", ""), COMMA_SEP_COMPRESSED("", ",", ",", "");

    private final String fFinalSeparator;
    private final String fFirst;
    private final String fLast;
    private final String fOtherSeparators;

    /**
     * Short-hand version of three-parameter constructor, using the conjunction
     * as the final separator
     */
    private CollectionFormatter(String finalSeparator) {
        this("", finalSeparator, "");
    }

    /**
     * Short-hand version of four-parameter constructor, using ", " as the
     * separator between all but the last two elements
     */
    private CollectionFormatter(String first, String finalSeparator, String last) {
        this(first, ", ", finalSeparator, last);
    }

    /**
     * Full constructor. Four strings are used to build the grammatical list
     *
     * @param first
     * @param otherSeparators
     * @param finalSeparator
     * @param last
     */
    private CollectionFormatter(String first, String otherSeparators, String finalSeparator, String last) {
        fFinalSeparator = finalSeparator;
        fFirst = first;
        fLast = last;
        fOtherSeparators = otherSeparators;
    }

    /**
     * A null or empty list gives "<Empty List>" without the first and last strings. The list is
     * iterated twice, once to count it, so it must allow repeated iteration.
     */
    public String format(Iterable<?> list, int maxElements) {
        if (list == null) {
            return "<Empty List>";
        }
        Iterator it = list.iterator();
        String result = fFirst;
        String separator = "";
        int size = Iterables.size(list);
        if (size == 0) {
            return "<Empty List>";
        }
        // With a limit, the item at maxElements - 2 becomes "..." and later items are dropped,
        // except the last. Nine items 0 to 8 with a limit of 4 under DEFAULT give "[0, 1, ...,
        // 8]". Lists no longer than the limit, and any limit of 0 or less, show everything.
        boolean hasLimit = maxElements > 0;
        int ix = 0;
        while (it.hasNext()) {
            Object item = it.next();
            // When there is more than one item, the last one takes the final separator.
            if (!it.hasNext() && size > 1) {
                separator = fFinalSeparator;
            }
            if (hasLimit && (ix == maxElements - 2 && size > maxElements)) {
                item = "...";
            }
            if (hasLimit && ix >= maxElements - 1 && it.hasNext()) ; else {
                result += separator + item;
            }
            separator = fOtherSeparators;
            ix++;
        }
        result = result + fLast;
        return result;
    }

    /**
     * Formats the list according to the rules of this formatter, putting the
     * separators between each elements in the list
     *
     * @param list The list to format
     * @return the formatted list
     */
    public String format(Iterable<?> list) {
        return format(list, 0);
    }

    public static void main(String[] args) {
        List list = new ArrayList();
        for (int i = 0; i < 9; i++) {
            list.add("" + i);
        }
        for (CollectionFormatter formatter : CollectionFormatter.values()) {
            System.out.println(formatter.format(list));
        }

    }
}
