/*
 * Narrows the generic selection to String values and cleans every value set through setValue
 * before storing it. Most constructors chain to the three-argument one, then install legal values,
 * then adjust the editable flag, then the required flag. Legal values always go through
 * setLegalValues. That call sorts them, rechecks validity and the required value, and fires a
 * LEGALVALUES status change. The inherited setValue(T) and the UID lookup in setSelectionFromUID
 * both dispatch to the override here, so they get the same cleaning.
 */
package edu.belsavel.tina.model;

import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

@SuppressWarnings("rawtypes")
public class ConstrainedString extends ConstrainedSelection<String> implements TinaConstrainedEntry {
	/**
	 * The initial value is written straight to fValue. It is not trimmed or stripped, no validity
	 * diagnostic is computed, and no change is announced until legal values or a later setValue
	 * trigger those checks.
	 */
	public ConstrainedString(TinaDocumentElement parent, String name, String initialValue) {
        super(parent, name);
        fValue = initialValue;
    }

    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, Object[] legalValues, Comparator comparator) {
        this(parent, name, initialValue);
        // Copies the array into a new Vector because the sort in setLegalValues reorders the list
        // it is given. The caller's array keeps its order.
        Vector v = new Vector(legalValues.length);
        for (int i = 0; i < legalValues.length; i++) {
            v.add(legalValues[i]);
        }
        // A null comparator leaves the values in array order; any other comparator sorts the copy
        // before it becomes the legal list.
        setLegalValues(v, comparator);
    }
    
    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, Object[] legalValues) {
        this(parent, name, initialValue);
        Vector v = new Vector(legalValues.length);
        for (int i = 0; i < legalValues.length; i++) {
            v.add(legalValues[i]);
        }
        // Uses the default comparator. Strings that both parse as integers sort numerically, so
        // "10" comes after "9"; other values sort case-insensitively by their string form.
        setLegalValues(v);
    }
    
    
    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, Collection legalValues) {
        this(parent, name, initialValue);
        // The new Vector keeps the default sort from reordering the caller's collection.
        setLegalValues(new Vector(legalValues));
    }
    
    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, Collection legalValues, Comparator comparator) {
        this(parent, name, initialValue);
        setLegalValues(new Vector(legalValues), comparator);
    }

    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, boolean editable, Object[] legalValues) {
        this(parent, name, initialValue, legalValues);
        // Set after the legal values are installed, so it only changes the editable flag and
        // triggers no validity check.
        fIsEditable = editable;
    }

    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, boolean editable, Object[] legalValues, Comparator comparator) {
        this(parent, name, initialValue, legalValues, comparator);
        fIsEditable = editable;
    }

    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, boolean editable, Collection legalValues) {
        this(parent, name, initialValue, legalValues);
        fIsEditable = editable;
    }
    
    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, boolean required) {
        this(parent, name, initialValue);
        // setRequired also reruns checkValidity, so the diagnostics reflect both the required flag
        // and the legal values.
        setRequired(required);
    }

    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, Object[] legalValues, boolean required) {
        this(parent, name, initialValue, legalValues);
        setRequired(required);
    }

    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, Object[] legalValues, boolean required, Comparator comparator) {
        this(parent, name, initialValue, legalValues, comparator);
        setRequired(required);
    }


    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, Collection legalValues, boolean required) {
        this(parent, name, initialValue, legalValues);
        setRequired(required);
    }
    
    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, Collection legalValues, boolean required, Comparator comparator) {
        this(parent, name, initialValue, legalValues, comparator);
        setRequired(required);
    }
    
    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, boolean editable, Object[] legalValues, boolean required) {
        this(parent, name, initialValue, editable, legalValues);
        setRequired(required);
    }

    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, boolean editable, Object[] legalValues, boolean required, Comparator comparator) {
        this(parent, name, initialValue, editable, legalValues, comparator);
        setRequired(required);
    }

    public ConstrainedString(TinaDocumentElement parent, String name, String initialValue, boolean editable, Collection legalValues, boolean required) {
        this(parent, name, initialValue, editable, legalValues);
        setRequired(required);
    }

    public void setValue(String value) {
    	setValue(value, true);
    }
    
    /**
     * Cleaning order: drop non-XML characters, trim, then map the "None Selected" menu entry or an
     * empty string to null. For example, " None Selected " becomes null.
     */
    public void setValue(String value, boolean announceup) {
        if (value != null) value = JdomUtilities.stripNonXMLCharacters(value).trim();
        if ("None Selected".equals(value) || "".equals(value)) value = null;
        if (value!=fValue) {
        	String old = fValue;
        	fValue = value;
        	checkValidity();
        	// Hands the new and old values to the inherited two-argument setValue to announce the
        	// change, after the validity diagnostic has been refreshed.
        	super.setValue(fValue,old);
        }
    }
}
