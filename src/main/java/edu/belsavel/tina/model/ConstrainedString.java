/*
 * Specializes the selection model to String values. Constructors intern the initial value and copy
 * any array or collection into a new Vector before setLegalValues sorts it. The editable and
 * required flags are applied only after the legal values are set. setValue normalizes input with
 * JdomUtilities and trim, turns "None Selected" and the empty string into null, then stores,
 * validates and fires as the parent does.
 */
package edu.belsavel.tina.model;

import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

public class ConstrainedString extends ConstrainedSelection<String> implements TinaConstrainedEntry {

    /* Canonical constructor */
    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue) {
        super(iContainer, iName);
        // Interned, so an initial value equal to a string constant is held as that same object,
        // which matters because setValue compares references.
        fValue = ((iValue == null) ? null : iValue.intern());
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, String[] iList, Comparator<? super String> iComparator) {
        this(iContainer, iName, iValue);
        // Copied into a new Vector, so the sort in setLegalValues leaves the caller's array in its
        // order.
        Vector<String> lLegalValues = new Vector<String>(iList.length);
        for ( int i = 0; i < iList.length; i++ )
            lLegalValues.add(iList[i]);
        setLegalValues(lLegalValues, iComparator);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, String[] iList) {
        this(iContainer, iName, iValue);
        Vector<String> lLegalValues = new Vector<String>(iList.length);
        for ( int i = 0; i < iList.length; i++ )
            lLegalValues.add(iList[i]);
        setLegalValues(lLegalValues);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, Collection<String> iList) {
        this(iContainer, iName, iValue);
        // Copied, so the caller's collection is neither sorted nor kept as the stored list.
        setLegalValues(new Vector<String>(iList));
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, Collection<String> iList, Comparator<? super String> iComparator) {
        this(iContainer, iName, iValue);
        setLegalValues(new Vector<String>(iList), iComparator);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, boolean iEdit, String[] iList) {
        this(iContainer, iName, iValue, iList);
        setEditable(iEdit);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, boolean iEdit, String[] iList, Comparator<? super String> iComparator) {
        this(iContainer, iName, iValue, iList, iComparator);
        setEditable(iEdit);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, boolean iEdit, Collection<String> iList) {
        this(iContainer, iName, iValue, iList);
        setEditable(iEdit);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, boolean iIsRequired) {
        this(iContainer, iName, iValue);
        // Applied last, once the legal values are in place; ConstrainedSelection.setRequired then
        // re-runs checkValidity against them.
        setRequired(iIsRequired);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, String[] iList, boolean iIsRequired) {
        this(iContainer, iName, iValue, iList);
        setRequired(iIsRequired);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, String[] iList, boolean iIsRequired, Comparator<? super String> iComparator) {
        this(iContainer, iName, iValue, iList, iComparator);
        setRequired(iIsRequired);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, Collection<String> iList, boolean iIsRequired) {
        this(iContainer, iName, iValue, iList);
        setRequired(iIsRequired);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, Collection<String> iList, boolean iIsRequired, Comparator<? super String> iComparator) {
        this(iContainer, iName, iValue, iList, iComparator);
        setRequired(iIsRequired);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, boolean iEdit, String[] iList, boolean iIsRequired) {
        this(iContainer, iName, iValue, iEdit, iList);
        setRequired(iIsRequired);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, boolean iEdit, String[] iList, boolean iIsRequired, Comparator<? super String> iComparator) {
        this(iContainer, iName, iValue, iEdit, iList, iComparator);
        setRequired(iIsRequired);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, boolean iEdit, Collection<String> iList, boolean iIsRequired) {
        this(iContainer, iName, iValue, iEdit, iList);
        setRequired(iIsRequired);
    }

    /**
     * Overrides only the one-argument setValue; the inherited two-argument setValue skips this
     * normalization.
     */
    public void setValue(String iValue) {
        if (iValue != null) {
            // For example, "  abc  " becomes "abc", and " None Selected " becomes null below.
            iValue = JdomUtilities.stripNonXMLCharacters(iValue).trim();
        }

        // Turn NoSelection and empty strings to null .. should be "enum'ed"
        if ("None Selected".equals(iValue) || "".equals(iValue)) {
            iValue = null;
        }

        // A reference comparison: null to null fires nothing, and a new string counts as a change
        // unless it is the same object already held, even when its text is equal.
        if (iValue != fValue) {
            String lOldValue = fValue;
            fValue = iValue;
            checkValidity();
            super.setValueAndFirePropertyChange(fValue, lOldValue);

        }
    }
}
