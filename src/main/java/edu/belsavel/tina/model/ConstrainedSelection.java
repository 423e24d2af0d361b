/*
 * Models a field whose value of type T is picked from a list of legal values. For display, "None
 * Selected" and "Other..." entries can be added to that list. getLegalValues builds the display
 * list from fLegalValues, the two flags and any custom current value. setValue, setLegalValues,
 * setAllowsOther and setRequired each re-run checkValidity, which keeps a LEGALVALUES error
 * diagnostic in step with the value. A selection can also arrive as a UID that waits until the
 * next getValue or getSelectedValue resolves it. findFirstMatch keeps prefix-search state between
 * calls, and the nested TinaComparator sorts legal values, putting integer strings in numeric
 * order.
 */
package edu.belsavel.tina.model;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ConstrainedSelection<T> extends AbstractTinaField<T> implements TinaConstrainedSelection<T> {

    /**
     * Key used both for the diagnostic raised by checkValidity and for the status change fired
     * when the legal values are replaced.
     */
    public static final String LEGALVALUES = "Legal Values";

    /**
     * Stored legal values, without the "None Selected", custom-value and "Other..." entries that
     * getLegalValues adds.
     */
    protected List<T> fLegalValues = new Vector<T>();
    protected T fValue;
    protected boolean fAllowsNoSelection = true;
    protected boolean fAllowsOther = false;
    /**
     * UID waiting to be matched by setSelectionFromUID; it goes back to null once a legal value
     * matches.
     */
    protected Object fSelectionUID = null;
    /**
     * Prefix-search state carried between findFirstMatch calls: the string last searched for and
     * the index where the scan stopped.
     */
    protected String fLastMatchString = "";
    protected int fLastMatchIndex = 0;

    private CosiSimulatedProperty fSimulatedProperty = new CosiSimulatedProperty();

    /**
     * Marks the simulated CoSI property as changed so that CoSI clients
     * see value changes made through Tina components.
     */
    @Override
    protected void firePropertyChange(Object iOldValue, Object iNewValue) {
        fSimulatedProperty.valueChanged();
        super.firePropertyChange(iOldValue, iNewValue);
    }

    /////////////////////////////////////
    // constructors
    /////////////////////////////////////
    public ConstrainedSelection(TinaDocumentElement iContainer, String iName) {
        this(iContainer, iName, false);
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, T iValue) {
        this(iContainer, iName, iValue, false);
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, T iValue, Collection<T> iList) {
        this(iContainer, iName, iValue, iList, false);
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, T iValue, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        fValue = iValue;
        if (iIsRequired) {
            checkRequiredValue(fValue);
        }
    }

    public ConstrainedSelection(TinaDocumentElement iContainer, String iName, T iValue, Collection<T> iList, boolean iIsRequired) {
        this(iContainer, iName, iValue, iIsRequired);
        // Copied, so later changes to the caller's collection don't alter the legal values.
        fLegalValues = new Vector<T>(iList);
        // Checked again because the chained constructor ran its check while fLegalValues was still
        // the empty initial Vector, for which valueIsValidRequiredValue returns true.
        if (iIsRequired) {
            checkRequiredValue(fValue);
        }
    }

    public void setSelectionUID(String iUID) {
        fSelectionUID = iUID;
    }

    public Object getSelectionUID() {
        // Once a value is set, its text is returned instead of any pending UID. That text can go
        // back to setSelectionUID and be found again by the toString match in setSelectionFromUID.
        if (fValue != null) {
            return (fValue.toString());
        }
        return (fSelectionUID);
    }

    public boolean isValidSelection() {
        // With "Other..." allowed, every value counts as valid, null included.
        return (fLegalValues.contains(fValue) || fAllowsOther);
    }

    public void checkValidity() {
        DiagnosticManager.ensureDiagnostic(
                this,
                LEGALVALUES,
                this,
                Diagnostic.ERROR,
                fValue + " is not a valid selection",
                "This is not a valid selection.",
                fValue != null && !"".equals(fValue) && !isValidSelection());
    }


    /////////////////////////////////////
    // instance methods
    /////////////////////////////////////
    public void setValue(T iNewValue) {
        setValue(iNewValue, true);
    }

    /**
     * Sets the value the plain way, past any override of {@link #setValue(Object)}; the flag is
     * not used.
     */
    public void setValue(T iNewValue, boolean iAnnounceUp) {
        T lOldValue = fValue;
        boolean lChanged = false;

        // Turn NoSelection to null .. should be "enum'ed"
        if ("None Selected".equals(iNewValue)) {
            iNewValue = null;
        }
        // Null isn't equal to anything else.
        if (iNewValue == null) {
            // Null to null is no change, so no event fires.
            lChanged = (lOldValue != null);
        } else {
            lChanged = !iNewValue.equals(lOldValue);
        }

        if (lChanged) {
            fValue = iNewValue;
            // Validity is re-checked before listeners are told, so the diagnostic for the new
            // value is already in place when they hear of it.
            checkValidity();
            super.setValueAndFirePropertyChange(iNewValue, lOldValue);
        }
    }

    public boolean isNewValue() {
        // The stored legal values are tested directly, since getLegalValues inserts the current
        // value itself.
        return (fValue != null && !fLegalValues.contains(fValue));
    }

    public T getValue() {
        // A pending UID is resolved on every read, so reading can itself call setValue and fire a
        // property change.
        setSelectionFromUID();
        fSimulatedProperty.valueAccessed();
        return (fValue);
    }


    // This ought to return an enum for NoneSelected, the current value and the rest
    public Object getSelectedValue() {
        setSelectionFromUID();
        fSimulatedProperty.valueAccessed();
        // Both null and the empty string show as "None Selected" when that choice is allowed;
        // otherwise getValue's result comes back, possibly null.
        if (fAllowsNoSelection && (fValue == null || "".equals(fValue)) ) {
            return "None Selected";
        } else {
            return getValue();
        }
    }

    public void setAllowsNoSelection(boolean iAllows) {
        // No validity re-check here: isValidSelection and checkValidity don't read this flag.
        fAllowsNoSelection = iAllows;
    }

    public void setAllowsOther(boolean iAllowsOther) {
        fAllowsOther = iAllowsOther;
        // Re-checked because allowing "Other..." makes any value valid, and disallowing it can
        // make the current value invalid.
        checkValidity();
    }

    public boolean getAllowsOther() {
        return (fAllowsOther);
    }

    public boolean getAllowsNoSelection() {
        return (fAllowsNoSelection);
    }


    /**
     * Finds the first match for the string iNewMatchString.
     *
     * It keeps track of the match string it was called with last, so it starts
     * searching anew if the last string isn't a prefix of iNewMatchString.
     * Then, it looks for the first entry whose toString begins with iNewMatchString
     * and returns that matching value.
     *
     * Therefore, users can successively call it with a input x, x.y,
     * x.y.z, etc, progressively narrowing the match (like in a search engine).
     * To start another matching procedure, a new string (or an earlier/shorter one as in x.y ) has to be used.
     *
     * @param iNewMatchString
     * @return first legal matching value
     */
    public T findFirstMatch(String iNewMatchString) {
        // Searches the display list, so "None Selected", a custom value and "Other..." can match
        // too.
        Vector lLegalValues = getLegalValues();
        if (lLegalValues.isEmpty()) {
            return null;
        }

        // This is the index of the last entry, not the size; four entries give 3.
        int lLegalValuesLen = lLegalValues.size() - 1;

        // If the new match string doesn't start with the old one,
        // start over again from the beginning.
        if (!iNewMatchString.startsWith(fLastMatchString) || fLastMatchIndex > lLegalValuesLen) {
            fLastMatchIndex = 0;
            fLastMatchString = "";
        }

        // The loop body is empty; only fLastMatchIndex advances. It stops at the first entry
        // beginning with the new string, at the last entry, or at an entry no longer beginning
        // with the previous string, so matches past such a gap aren't found until a restart. With
        // ["None Selected", "alpha", "beta", "bravo"], "b" stops at 2 ("beta"), "br" resumes there
        // and stops at 3 ("bravo"), and "bz" stops at 3 and gets null.
        for(String lTestValue = lLegalValues.get(fLastMatchIndex).toString();
        (fLastMatchString == "" || lTestValue.startsWith(fLastMatchString)) &&
        !lTestValue.startsWith(iNewMatchString) &&
        (fLastMatchIndex < lLegalValuesLen);
        lTestValue = lLegalValues.get(++fLastMatchIndex).toString());

        // Saved even when nothing matched, so a longer string later resumes from this same index.
        fLastMatchString = iNewMatchString;

        String lTestValue = lLegalValues.get(fLastMatchIndex).toString();
        // The loop can also stop at the end or at a gap, so the entry it stopped on may not match;
        // hence this test.
        if (lTestValue.startsWith(iNewMatchString)) {
            return ((T) lLegalValues.get(fLastMatchIndex));
        } else {
            return (null);
        }
    }


    protected void setSelectionFromUID() {
        // Iterates the copy from getLegalValues, so setValue changing the value doesn't disturb
        // the loop; the fSelectionUID test ends it after the first match.
        for (Iterator<T> lIter = getLegalValues().iterator(); lIter.hasNext() && fSelectionUID != null;) {
            T lObject = lIter.next();
            // A UID of "None Selected" matches that display entry, and setValue then turns it into
            // null.
            if (fSelectionUID.equals(lObject) || fSelectionUID.equals(lObject.toString())) {
                setValue(lObject);
                fSelectionUID = null;
            }
        }
    }



    public Vector getLegalValues() {
        // A fresh copy on each call, so the additions below never reach fLegalValues.
        Vector lValues = new Vector(fLegalValues);
        if (fAllowsNoSelection) {
            lValues.insertElementAt("None Selected", 0);
        }
        // Inserted after "None Selected", so it lands in front of it. Legal ["a", "b"], value "z"
        // and both flags on give ["z", "None Selected", "a", "b", "Other..."].
        if (fValue != null && !"".equals(fValue) && !lValues.contains(fValue)) {
            lValues.insertElementAt(fValue, 0); // Recently defined custom value.
        }
        if (fAllowsOther) {
            lValues.add("Other...");
        }

        return (lValues);
    }


    public void setLegalValues(List<T> iLegals) {
        // Sorts with TinaComparator unless a subclass supplies another comparator through
        // getLegalValuesComparator.
        setLegalValues(iLegals, getLegalValuesComparator());
    }


    public void setLegalValues(List<T> iLegals, Comparator<? super T> iComparator) {
        if (iLegals == null) {
            iLegals = new Vector<T>();
        }

        if (iComparator != null) {
            // Sorts the given list in place; a null comparator keeps the caller's order.
            sortLegalValues(iLegals, iComparator);
        }

        // Kept as passed, not copied, so later changes the caller makes to this list change the
        // legal values.
        fLegalValues = iLegals;
        // A new list can make the current value legal or illegal, so both checks run before the
        // status change is fired.
        checkValidity();
        checkRequiredValue(fValue);
        fireStatusChange(LEGALVALUES, null, null);
    }

    @SuppressWarnings("unchecked")
    public void setLegalValues(T[] iLegals) {
        // Arrays.asList is backed by the array, so the sort reorders the caller's array, and the
        // stored list can't grow or shrink.
        setLegalValues(Arrays.asList(iLegals));
    }

    @SuppressWarnings("unchecked")
    public void setLegalValues(T[] iLegals, Comparator<? super T> iComparator) {
        setLegalValues(Arrays.asList(iLegals), iComparator);
    }

    protected Comparator<Object> getLegalValuesComparator() {
        return (new TinaComparator());
    }

    protected void sortLegalValues(List<T> oLegals, Comparator<? super T> iComparator) {
        Collections.sort(oLegals, iComparator);
    }

    /**
     * Orders two strings that both parse as integers by number, and anything else
     * case-insensitively by toString, with null first. For example, "9" sorts before "10", and
     * "10" sorts before "abc" by text.
     */
    public static class TinaComparator implements Comparator<Object> {

        /**
         * Static, synchronized caches shared by every comparator instance, so a string already
         * seen needs no new parse.
         */
        private static final Map<String, Integer> QUICK_INTEGER_LOOKUP = Collections.synchronizedMap(Maps.<String, Integer>newHashMap());
        private static final Set<String> KNOWN_NON_INTEGERS = Collections.synchronizedSet(Sets.<String>newHashSet());

        private Integer parseAndCache(String iToParse) {
            if (KNOWN_NON_INTEGERS.contains(iToParse)) {
                return null;
            }
            Integer lLookup = QUICK_INTEGER_LOOKUP.get(iToParse);
            if (lLookup == null) {
                try {
                    // new Integer(String) throws for text that isn't a decimal int, including
                    // numbers beyond int range; such strings are then remembered as non-integers.
                    lLookup = new Integer(iToParse);
                } catch (Exception ignore) {
                    KNOWN_NON_INTEGERS.add(iToParse);
                    return null;
                }
                QUICK_INTEGER_LOOKUP.put(iToParse, lLookup);
            }
            return lLookup;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            Integer lIntComp1, lIntComp2;
            // instanceof is false for null, so null arguments go on to the checks below.
            if (obj1 instanceof String && obj2 instanceof String) {
                String lStr1 = (String) obj1;
                String lStr2 = (String) obj2;
                lIntComp1 = parseAndCache(lStr1);
                lIntComp2 = parseAndCache(lStr2);
                if (lIntComp1 != null && lIntComp2 != null) {
                    return (lIntComp1 - lIntComp2);
                }
            }
            if (obj1 == obj2) {
                return (0);
            }
            if (obj1 == null) {
                return (-1);
            } else if (obj2 == null) {
                return (1);
            }

            return (obj1.toString().compareToIgnoreCase(obj2.toString()));
        }
    }

    @Override
    public void setRequired(boolean iIsRequired) {
        super.setRequired(iIsRequired);
        checkValidity();
    }

    @Override
    protected boolean valueIsValidRequiredValue(T iValue) {
        // With no legal values, any value passes the required check here, null included.
        if (fLegalValues == null || fLegalValues.isEmpty()) {
            return (true);
        } else {
            return (super.valueIsValidRequiredValue(iValue));
        }
    }

    @Override
    public boolean diffTinaField(TinaField iField) {
        if (iField instanceof ConstrainedSelection) {
            // Two selections differ when their toString texts differ.
            return (!this.toString().equals(iField.toString()));
        } else {
            return (super.diffTinaField(iField));
        }
    }

}
