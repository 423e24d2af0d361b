package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableCellEditor;

/**
* Implementation of an option menu based constrained 
* selection.  To create a selection box simply call
* setLegalValues with a list of your choices.  
* If you call setLegalValues with a non-null Comparator, 
* it sorts the options with that comparator.  
* If you want to turn on fAllowsNoSelection or 
* fAllowsOther then call setAllowsNoSelection(true) or 
* setAllowsOther(true) respectively.
*/
@SuppressWarnings("rawtypes")
public class ConstrainedSelection<T> extends AbstractTinaField<T> implements TinaConstrainedSelection<T>{
    public static final String LEGALVALUES="Legal Values";

    protected List<T> fLegalValues = new Vector<T>();
    protected T fValue;
    /**
    *  if true, displays "None Selected"
    *  in list and allows no selection
    * */
    protected boolean fAllowsNoSelection = true; 
    /**
    * if true, displays "Other..."
    * in list and accepts values that are
    * not among the legal values
    * */
    protected boolean fAllowsOther = false;
    
    /**
    * This is no longer prefered.  If possible
    * use setLegalValues and setValue with valid
    * objects 
     */
    protected Object fSelectionUID = null;

  /*
  * Just keeping the state needed to perform lookups.
  * All we are keeping here is the last String we were looking
  * for and the last returned index so that subsequent calls
  * can return the next in the line of matches for the original
  * string passed to findFirstMatch
  */
    protected String fLastMatchString = "";
    protected int fLastMatchIndex = 0;
    
    public ConstrainedSelection(TinaDocumentElement parent, String name) {
        this(parent, name, false);
    }

    public ConstrainedSelection(TinaDocumentElement parent, String name, T value) {
        this(parent, name, value, false);
    }
    
    public ConstrainedSelection(TinaDocumentElement parent, String name, T value, Collection<T> legalValues) {
        this(parent, name, value, legalValues, false);
    }
    
    public ConstrainedSelection(TinaDocumentElement parent, String name, boolean required) {
        super(parent, name, required);
    }

    public ConstrainedSelection(TinaDocumentElement parent, String name, T value, boolean required) {
    	super(parent, name, required);
    	
        fValue = value;
        if (required) checkRequiredValue(fValue);
    }
    
    public ConstrainedSelection(TinaDocumentElement parent, String name, T value, Collection<T> legalValues, boolean required) {
    	this(parent, name, value, required);
        	
    	fLegalValues = new Vector<T>(legalValues);
    	
    	if (required) checkRequiredValue(fValue);
    }
    
    public void setSelectionUID(String selectionUID) {
        fSelectionUID = selectionUID;
    }
    
    /**
    * Returns UID of chosen option
    */
    public Object getSelectionUID() {
    	if (fValue != null) return fValue.toString();
    	
        return fSelectionUID;
    }

    public boolean isValidSelection() {
    	// A value outside the legal list still counts as valid whenever fAllowsOther is set.
    	return fLegalValues.contains(fValue)||fAllowsOther;
    }

    public void checkValidity() {
    	// The error is raised only for a non-null, non-empty value that fails isValidSelection; a
    	// null or "" value always clears it.
    	DiagnosticManager.ensureDiagnostic(
    			this, LEGALVALUES, this,
    			Diagnostic.ERROR,
    			fValue + " is not a valid selection",
    			"This is not a valid selection.",
    			((fValue != null) && !("".equals(fValue)) && !isValidSelection()));
    }
    
    public void setValue(T value) {
    	setValue(value, true);
    }

    public void setValue(T value, boolean announceup) {
        T old = fValue;
        if ("None Selected".equals(value)) value = null;
        // Fires only on a real change: null to null or an equal value is a no-op, so no diagnostic
        // check or change event happens.
        boolean shouldFireStatus = (value == null)? (old!=null): (!value.equals(old));  
        if (shouldFireStatus) {
            // fValue is assigned before checkValidity so the diagnostic judges the new value, not
            // the old one.
            fValue = value;
            checkValidity();
            super.setValue(value, old);
        }
    }

    public boolean isNewValue() {
        return !fLegalValues.contains(fValue);
    }

    public T getValue() {
        // Reading the value may first resolve a pending UID against the legal values, so a get can
        // change fValue.
        setSelectionFromUID();
        
        return fValue;
    }
    
    public Object getSelectedValue() {
        setSelectionFromUID();

        // "None Selected" stands in for a null or "" value only while no selection is allowed;
        // otherwise null is returned as is.
        if (fAllowsNoSelection && (fValue == null || "".equals(fValue))) return "None Selected";

        return getValue();
    }
    
    public void setAllowsNoSelection(boolean b) {
        fAllowsNoSelection = b;
    }

    public void setAllowsOther(boolean b) {
        fAllowsOther = b;
        checkValidity();
    }
        
    public boolean getAllowsOther() {
        return fAllowsOther;
    }
    
    public boolean getAllowsNoSelection() {
        return fAllowsNoSelection;
    }  

    /**
     * Incremental prefix search. When findString extends the previous string, the scan resumes at
     * the last match. With legal values "apple", "apricot", "banana": "a" gives apple, "ap" stays
     * on apple, "apr" moves on to apricot, and "b" restarts at 0 and finds banana. findString must
     * be non-null.
     */
    public T findFirstMatch(String findString) {
        if (fLegalValues.isEmpty()) return null;
        int i_stop = fLegalValues.size() - 1;
        // A string that does not extend the last one restarts the scan from the first legal value.
        if (!findString.startsWith(fLastMatchString) || fLastMatchIndex > i_stop) {
          fLastMatchIndex = 0;
          fLastMatchString = "";
        }
        String s = fLegalValues.get(fLastMatchIndex).toString();
        // Stops at the last index, at a value matching findString, or once values stop sharing the
        // previous prefix. Matches are therefore expected to be contiguous, as a sorted list
        // gives.
        while (((fLastMatchString == "") || s.startsWith(fLastMatchString))
                  && !s.startsWith(findString) && fLastMatchIndex < i_stop) {
          s = fLegalValues.get(++fLastMatchIndex).toString();
        }
        // Remembered even when nothing matched, so the next, longer string resumes from here.
        fLastMatchString = findString;
        if (s.startsWith(findString))
          return fLegalValues.get(fLastMatchIndex);
        return null;
    }
    
    /**
    * Workaround to reset fValue when this selection UID is set
    * before we actually have a list of values to work with.
    */
    protected void setSelectionFromUID() {
        // Matches the UID against each object or its toString. The loop ends once the UID is
        // cleared, so only the first match is applied.
        for (Iterator iter = fLegalValues.iterator(); iter.hasNext() && (fSelectionUID != null);) {
            Object obj = iter.next();
            if (fSelectionUID.equals(obj) || fSelectionUID.equals(obj.toString())) {
                setValue((T)obj, false);
                fSelectionUID = null;
            }
        }
    }
    
    /**
     * Returns a copy arranged for display. With legal [A, B], value X and both flags on, it gives
     * [X, None Selected, A, B, Other...].
     */
    public Vector getLegalValues() {
        Vector v = new Vector(fLegalValues);
        
        if (fAllowsNoSelection) {
            v.insertElementAt("None Selected",0);
        }
        
        // A current value missing from the list is put first so the menu can still show it.
        if (fValue != null && !"".equals(fValue) && !v.contains(fValue)) v.insertElementAt(fValue, 0);
        
        if (fAllowsOther) v.add("Other...");
        
        return v;
    }
    
    public void setLegalValues(List<T> legalValues) {
    	// The default order is TinaComparator.
    	setLegalValues(legalValues,new TinaComparator());
    }

    public void setLegalValues(List<T> legalValues, Comparator<? super T> comparator) {
	    // The list is sorted in place and kept by reference, not copied. An array passed through
	    // Arrays.asList is reordered too, and the list it gives cannot grow.
	    if (legalValues == null) legalValues = new Vector<T>();
	    if (comparator != null) Collections.sort(legalValues,comparator);
	    fLegalValues = legalValues;
	    checkValidity();
	    // Runs after the list is replaced because the required check depends on whether legal
	    // values exist.
	    checkRequiredValue(fValue);
        fireStatusChange(LEGALVALUES, null, null);
    }
    
    public void setLegalValues(T[] legalValues) {
    	setLegalValues(Arrays.asList(legalValues));
    }

    public void setLegalValues(T[] legalValues, Comparator<? super T> comparator) {
    	setLegalValues(Arrays.asList(legalValues),comparator);
    }

    public void setRequired(boolean required) {
        super.setRequired(required);
        checkValidity();
    }

    @Override
    protected boolean valueIsValidRequiredValue(T potential) {
        // With no legal values yet, any value passes the required check, so a value set before the
        // list arrives is not flagged.
        if (fLegalValues != null && !fLegalValues.isEmpty()) {
            return super.valueIsValidRequiredValue(potential);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public TableCellEditor getTableCellEditor() {
    	if (fTableEditor == null) {
			fTableEditor = new TinaConstrainedSelectionEditor();
		}
    	
        return fTableEditor;
    }

    public boolean diff(TinaField tf) {
    	// Two selections differ when their string forms differ.
    	return (tf instanceof ConstrainedSelection) ? !toString().equals(tf.toString()) : super.diff(tf);
    }

    /**
     * Example: "9" sorts before "10" as numbers. "b" and "A" compare ignoring case, so "A" comes
     * first.
     */
    private static class TinaComparator implements Comparator<Object> {
        /**
        * sorts as numbers if both are strings holding integers,
        * else orders null first and compares
        * the String values of the objects ignoring case
        */
        public int compare(Object o1, Object o2) {
            if (o1 instanceof String && o2 instanceof String) {
                try {
                    // A non-integer string throws here; it falls through to the null and string
                    // comparison below.
                    Integer i1 = new Integer((String) o1);
                    Integer i2 = new Integer((String) o2);
                    return i1.intValue() - i2.intValue();
                } catch (Exception e) {
                // not a number
                }
            }
            if (o1 == o2)return 0;
            if (o1 == null)return -1;
            if (o2 == null)return 1;

            return o1.toString().compareToIgnoreCase(o2.toString());
        }
    }
}
