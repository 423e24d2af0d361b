/*
 * Models a choice of several items from a list of legal values, held as a sorted List in fValue,
 * with inclusive bounds on how many may be chosen. Selections can also be restored by id: ids wait
 * in fSelectionUID and are matched against the legal values' toString form when getSelectionUID
 * runs. setValue sorts the list, drops pending ids, rechecks validity and fires the change;
 * addValue and removeValue route copies through it.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaConstrainedMultiSelectionDialogEditor;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * This constraint type models multi-selection elements.
 * 
 * The basic way to set up is:
 * 
 *  ConstrainedMultiSelection ms = new ConstrainedMultiSelection(document, name, min, max);
 *  ms.setLegalValues(List objects);
 *  ms.addValue(Object o);
 *
 */
public class ConstrainedMultiSelection extends ConstrainedSelection implements Cloneable {
    

    /**
     * Inclusive bounds on the list size; their setters do not recheck, so a new bound only counts
     * from the next checkValidity.
     */
    int fMinSelections = 0;
    int fMaxSelections = Integer.MAX_VALUE;
    boolean fRemoveIllegals = false;
    
    public ConstrainedMultiSelection(TinaDocumentElement document, String name) { this(document, name, Integer.MAX_VALUE); }
    public ConstrainedMultiSelection(TinaDocumentElement document, String name, int maxSelections) {
        this(document, name, 0, maxSelections);
    }
    public ConstrainedMultiSelection(TinaDocumentElement document, String name, int minSelections, int maxSelections) {
        super(document, name);
        fValue = new Vector<Object>();
        fSelectionUID = new Vector<String>();
        fMinSelections = minSelections;
        fMaxSelections = maxSelections;
    }
    
    /**
     * Replaces the pending ids; they stay unresolved until setSelectionFromUID runs.
     */
    public void setSelectionUID(List lIds) {
        ((List)fSelectionUID).clear();
        ((List)fSelectionUID).addAll(lIds);
    }        
    
    /**
     * A non-list is only reported on standard error; the pending ids are left as they were.
     */
    public void setSelectionUID(Object o) {
        System.err.println("MultiSelection given non-list value");
    }
    
    public void setRemoveIllegals(boolean b) {
        fRemoveIllegals = b;
    }
    
    /**
     * Pending ids are resolved first so newly matched values are included; the result has one id
     * per selected value, in value order, and ids that matched nothing are not in it.
     */
    public Object getSelectionUID() {
        setSelectionFromUID();
        Vector lIds = new Vector();
        for (Object value : (List)fValue) {
            lIds.add(computeUID(value));
        }
        return lIds;
    }
            
    /**
     * The id is the value's toString, so values with equal strings share an id; o must be
     * non-null.
     */
    protected String computeUID(Object o) {
        return o.toString();
    }

    /**
     * Count is checked before legality. With bounds 1 to 2 and legal values 1 to 5, [] and [1,2,4]
     * fail on count and [1,9] fails because 9 is not legal. A non-list value passes.
     */
    public boolean isValidSelection() {
        boolean result = true;
        if (fValue instanceof List) {
            if (((List)fValue).size() < fMinSelections || ((List)fValue).size() > fMaxSelections) {
                result = false;
            } else {
                if (!fLegalValues.containsAll((List)fValue)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the selection is valid or not a list. Illegal values come from a set
     * difference: for [1,9] with legal 1 to 5 the text names [9].
     */
    protected String getDiagnosticText() {
        String result = null;
        if (fValue instanceof List) {
            if (((List)fValue).size() < fMinSelections) {
                result = getName() + " has too few items selected. Please select at least " + fMinSelections;
            } else if (((List)fValue).size() > fMaxSelections) {
                result = getName() + " has too many items selected. Please select at most " + fMaxSelections;
            } else {
                if (!fLegalValues.containsAll((List)fValue)) {
                    Vector lIllegalValues = new Vector();
                    lIllegalValues.addAll((List)fValue);
                    lIllegalValues.removeAll(fLegalValues);
                    result = getName() + " " + lIllegalValues + " are not legal values";
                }
            }
        }
        return result;
    }
    
    /**
     * The same text serves as message and explanation. A null value never raises the error; an
     * empty list does when the minimum is above zero.
     */
    public void checkValidity() {
        DiagnosticManager.ensureDiagnostic(
                this,
                "Legal Values",
                this,
                Diagnostic.ERROR,
                getDiagnosticText(),                                
                getDiagnosticText(),
                !(fValue == null || "".equals(fValue)) && !isValidSelection()
        );
    }       

    /**
     * Invalid items are removed at once and again on the event thread, where a dialog listing them
     * is then shown; nothing happens when all values are legal.
     */
    public void removeIllegalValues() {
        if (fRemoveIllegals) {
            final Vector lInvalidItems = new Vector();
            lInvalidItems.addAll((List)fValue);
            lInvalidItems.removeAll(fLegalValues);
            if (!lInvalidItems.isEmpty()) {
                ((List)fValue).removeAll(lInvalidItems);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((List)fValue).removeAll(lInvalidItems);
                        TinaOptionPane.showMessageDialog(null, "<html><h4>" + getName() + "</h4>" + 
                        "The following values are no longer legal and have been removed:<p>" + 
                        lInvalidItems + "</html>", "Illegal Values Removed", JOptionPane.WARNING_MESSAGE);
                    }                    
                });
            }
        }
    }
    
    /**
     * Duplicates are ignored. A copy is extended, so setValue receives a new list while the old
     * one stays intact as the previous value.
     */
    public void addValue(Object o) {
        if (!((List)fValue).contains(o)) {
            Vector v = new Vector((List)fValue);
            v.add(o);
            setValue(v);
        }
    }
    
    /**
     * Only the first equal element goes; setValue still runs with an unchanged copy when o was not
     * selected.
     */
    public void removeValue(Object o) {
        Vector v = new Vector((List)fValue);
        v.remove(o);
        setValue(v);
    }
    
    public boolean isSpecified() { return (fValue != null && !(((List)fValue).isEmpty())); }
    
    public void setValue(Object o) { setValue(o, true); }

    /**
     * Anything but a List is reported and ignored. The list is sorted in place, so its elements
     * must be mutually comparable and the caller's list is reordered; pending ids are dropped
     * since a full value replaces them.
     */
    public void setValue(Object newValue, boolean valueMaybeChanged) {
        if (newValue instanceof List) {
            ((List)fSelectionUID).clear();
            Object oldValue = fValue;
            Collections.sort((List)newValue);
            fValue = newValue;
            checkValidity();            
            setValueAndFirePropertyChange(fValue, oldValue);
        } else {
            System.err.println("ConstrainedMultiSelection given a non-Vector value");
        }
    }
    
    public void setMinSelections(int min) {
        fMinSelections = min;
    }
    
    public void setMaxSelections(int max) {
        fMaxSelections = max;
    }
    
    /**
     *  Fills the value with the legal values whose ids are among the
     *  saved selection ids, removing each matched id from that list.
     */
    
    protected void setSelectionFromUID() {
        // Example: pending ids [b, z] with legal values a and b adds b to the value and leaves [z]
        // pending. Values added here are not re-sorted.
        boolean valueChanged = false;
        if (!((List)fSelectionUID).isEmpty()) {
            for (Object value : fLegalValues) {
                if (((List)fSelectionUID).contains(computeUID(value)) && !((List)fValue).contains(value)) {
                    ((List)fValue).add(value);
                    ((List)fSelectionUID).remove(computeUID(value));
                    valueChanged = true;
                }
            }
            // Validity and the change event are refreshed only when something was added.
            if (valueChanged) {
                checkValidity();
                firePropertyChange(null, fValue);
            }    
        }
    }
            
    /**
     * Returns a copy, so callers cannot alter the legal values through it.
     */
    public Vector getLegalValues() {
        return new Vector(fLegalValues);
    }    

    private TableCellEditor fTableEditor = null;

    /**
     * Override to provide custom table cell editors.
     */
    public TableCellEditor getTableCellEditor() {
        if (fTableEditor == null) {
            fTableEditor = new TinaConstrainedMultiSelectionDialogEditor();
        }
        return fTableEditor;
    }
}
