/*
 * Holds a field whose value must come from a set of legal values, kept in insertion order or, when
 * the builder supplies a comparator, in sorted order. Subclasses parse text by turning each legal
 * value into a string with a UIdGenerator and matching it case-insensitively. When the builder
 * flag allows it, an illegal selection makes the field a broken link. Replacing the legal values
 * fires a status change named by LEGALVALUES with the old and new contents. Difference checks
 * compare by name unless setDiffUsingMatch switches them to the DifferenceManager's matches.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.differences.DifferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class CosiEnumeratedValueField<T, V> extends TinaCosiField<T> {

    public static final String LEGALVALUES = "Legal Values";

    protected final CosiSet<V> fLegalValues;
    private final boolean fIsSorted;
    private final boolean fBecomeBrokenLinkWhenMissingLegalValue;

    public CosiEnumeratedValueField(CosiEnumerateValueFieldBuilder<V> iBuilder) {
        super(iBuilder.getContainer(), iBuilder.fName, iBuilder.fIsRequired);
        fBecomeBrokenLinkWhenMissingLegalValue = iBuilder.fBecomeBrokenLinkWhenMissingLegalValue;

        // A null comparator keeps legal values in the order they were added; any comparator makes
        // the set sorted and isSorted true.
        if (iBuilder.getComparator() == null) {
            fLegalValues = CosiSet.linkedHashSet();
            fIsSorted = false;
        } else {
            fLegalValues = CosiSet.<V>treeSet(iBuilder.getComparator());
            fIsSorted = true;
        }
    }

    protected abstract boolean isIllegalSelection();

    /**
     * Returns a fresh list, so callers may change it without touching the legal values.
     */
    public List<V> getLegalValues() {
        return new ArrayList<>(fLegalValues);
    }

    @Override
    protected boolean shouldBecomeBrokenLink() {
        // Only when the builder flag is set, which is its default, does an illegal selection turn
        // the field into a broken link.
        if (fBecomeBrokenLinkWhenMissingLegalValue) {
            return isIllegalSelection();
        }

        return false;
    }

    public void setLegalValues(List<V> iLegals) {
        setLegalValues((Collection<? extends V>)iLegals);
    }

    public void setLegalValues(Collection<? extends V> iLegals) {
        if (iLegals == null) {
            throw new NullPointerException();
        }

        // Record the old set of values.
        Set<V> lOldValues = new LinkedHashSet<>();
        // The snapshot is taken before clearAndAddAll because the same set object is refilled in
        // place; without it the event's old value would show the new contents.
        lOldValues.addAll(fLegalValues.getWithoutDependencies());

        // Set the new values.
        fLegalValues.clearAndAddAll(iLegals);

        // Fire event
        fireStatusChange(LEGALVALUES, lOldValues, iLegals);
    }

    @SuppressWarnings("unchecked")
    protected V findMatchInLegalValues(String iParsing, UIdGenerator<? super V> iUIdGenerator)
            throws BrokenLinkException {
        // Exactly one match is accepted. None gives a broken-link exception naming the string. Two
        // or more give an IllegalArgumentException, e.g. when legal values whose UIDs are "a" and
        // "A" both match "a".
        List<V> lMatches = findMatchesInLegalValues(iParsing, iUIdGenerator);
        if (lMatches.isEmpty()) {
            throw makeExceptionForUnfoundString(iParsing);
        }
        if (lMatches.size() > 1) {
            throw new IllegalArgumentException(
                    "Error: Multiple matches = " + lMatches + " UIDGenerator = " + iUIdGenerator + " LegalValues = " + getLegalValues() + " parsing = " + iParsing);
        }

        return lMatches.get(0);
    }

    /**
     * When set, a difference check compares the values through the matches the DifferenceManager
     * made between the two documents (the element matched to each value here must be the value
     * there) instead of by their names.
     */
    private boolean fDiffUsingMatch = false;

    public void setDiffUsingMatch() {
        fDiffUsingMatch = true;
    }

    @Override
    protected boolean diffTinaField(DifferenceManager iManager, TinaField iField) {
        if (!fDiffUsingMatch || !(iField instanceof CosiEnumeratedValueField)) {
            return super.diffTinaField(iManager, iField);
        }
        // Returns true when the values differ, the negation of sameUsingMatch.
        return !sameUsingMatch(iManager, get(), ((CosiEnumeratedValueField<?, ?>) iField).get());
    }

    private static boolean sameUsingMatch(DifferenceManager iManager, Object iThis, Object iThat) {
        // Two collections count as the same when their sizes agree and each value here, mapped
        // through the manager, is contained there; e.g. {a, b} against {a2, b2} is the same when a
        // matches a2 and b matches b2.
        if (iThis instanceof Collection<?> lThese && iThat instanceof Collection<?> lThose) {
            return lThese.size() == lThose.size() && lThese.stream().allMatch(v -> lThose.contains(iManager.getMatchedObject(v)));
        }
        // A null value equals only null; otherwise the matched object of this value must equal the
        // other value.
        return iThis == null ? iThat == null : Objects.equals(iManager.getMatchedObject(iThis), iThat);
    }

    protected List<V> findMatchesInLegalValues(String iParsing, UIdGenerator<? super V> iUIdGenerator) {
        List<V> lMatches = new ArrayList<>();
        for (V lPossibleMatch : fLegalValues) {
            // A null legal value is compared as the empty string, so parsing "" selects it.
            String lPossibleMatchAsString = lPossibleMatch == null ? "" : iUIdGenerator.generateUID(lPossibleMatch);
            if (stringsAreCaseInsensitiveMatch(lPossibleMatchAsString, iParsing)) {
                lMatches.add(lPossibleMatch);
            }
        }
        return lMatches;
    }

    protected static boolean stringsAreCaseInsensitiveMatch(String iString1, String iString2) {
        // Identity covers two nulls, and one null never matches; otherwise case is ignored, so
        // "Red" matches "RED".
        return ((iString1 == iString2) ||
                ((iString1 != null) && (iString2 != null) &&
                        (String.CASE_INSENSITIVE_ORDER.compare(iString1, iString2) == 0)));
    }

    protected BrokenLinkException makeExceptionForUnfoundString(String iUnfoundString) {
        return makeBrokenLinkException(CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK, new Object[]{iUnfoundString});
    }

    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isRequired() {
        // A field with no legal values is never required, since nothing could be selected.
        return super.isRequired() && !getLegalValues().isEmpty();
    }

    public boolean isSorted() {
        return fIsSorted;
    }

    /**
     * This is the class that constructs enumerated value fields from a
     * container.
     */
    protected static abstract class CosiEnumerateValueFieldBuilder<V> {
        /**
         * Defaults to true, so a missing legal value becomes a broken link unless the builder
         * turns this off.
         */
        private boolean fBecomeBrokenLinkWhenMissingLegalValue = true;
        private final TinaDocumentElement fContainer;
        private final String fName;
        private final boolean fIsRequired;

        protected CosiEnumerateValueFieldBuilder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
            fContainer = iContainer;
            fName = iName;
            fIsRequired = iIsRequired;
        }

        public CosiEnumerateValueFieldBuilder<V> setBecomeBrokenLinkWhenMissingLegalValue(boolean iBecomeBrokenLink) {
            fBecomeBrokenLinkWhenMissingLegalValue = iBecomeBrokenLink;
            return this;
        }

        protected abstract Comparator<? super V> getComparator();

        protected TinaDocumentElement getContainer() {
            return fContainer;
        }
    }
}
