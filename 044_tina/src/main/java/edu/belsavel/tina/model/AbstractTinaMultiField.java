package edu.belsavel.tina.model;

import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.tina.table.TinaMultiFieldDialogEditor;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

/**
 * Model of a field that can contain multiple instances of another
 * field type. The fields are added and removed by the user at will.
 * 
 */
public abstract class AbstractTinaMultiField<T extends PropertyChangeDispatcher> extends AbstractTinaField<List<T>> implements TinaMultiField<T>, PropertyChangeListener {

    // Used only to ask the editor that contains this to display or not display its small
    // edit button.
    private boolean fDisplayEditButton = true;
    
    /**
     * This is the live list returned by getValue(), so callers hold the same object that add and
     * remove operations mutate.
     */
    protected final List<T> fFields = CosiList.vector();
    
    protected Vector<TableModelListener> fTMListeners = new Vector<TableModelListener>();
    
    /**
     * Maps each examined Diagnosable to the diagnostics currently re-reported from this field on
     * its behalf.
     */
    private final Map<Diagnosable, Collection<Diagnostic>> fFieldDiags = new HashMap<Diagnosable, Collection<Diagnostic>>();
    /**
     * Keyed by identity, so two equal diagnostics from different fields each get their own private
     * key for DiagnosticManager.
     */
    private final Map<Diagnostic, Object> fDiagKeys = new IdentityHashMap<Diagnostic,Object>();
    
    public AbstractTinaMultiField(TinaDocumentElement parentField, String name) {
        super(parentField, name);
    }
    
    /**
     * Returns field values in a serializable form. Restoring fields
     * will be up to the TinaDocumentElement using this class.
     * 
     * A List is returned for convenience: the actual native type is
     * a Vector.
     */
    @Override
    public List<T> getValue() {
        return fFields;
    }

    /**
     * Sets values that were previously obtained from getValue().
     * Restoring fields will be up to the TinaDocumentElement using
     * this class.
     */
    @Override
    public void setValue(List<T> newValue) {
        setValue(newValue, true);
    }

    public void setDisplayEditButton(boolean displayEditButton) {
        fDisplayEditButton = displayEditButton;
    }

    public void setValue(List<T> newValue, boolean notifyChanges) {
        // If newValue is fFields itself, clearing fFields would also empty newValue, so identity
        // skips that case. notifyChanges is not consulted here.
        if (fFields != newValue) {
            // Copied before clearing, because fFields is mutated in place and super needs the
            // prior contents.
            Vector<T> oldValue = new Vector<T>(fFields);
            for (T field : oldValue) {
                field.removePropertyChangeListener(this);
                for (Diagnosable diagsToRemove : getFieldsToGetDiagsFrom(field)) {
                    removeAllDiagInfoForField(diagsToRemove);
                }
            }
            fFields.removeAll(fFields);
            fFields.addAll(newValue);
            for (T field : fFields) {
                field.addPropertyChangeListener(this);
            }
            super.setValue(newValue, oldValue);
            fireTableModelEvent(new TableModelEvent(this));
            checkForIncompleteFields();
        }
    }

    public TableCellEditor getTableCellEditor() {
        if (fTableEditor == null) {
            fTableEditor = new TinaMultiFieldDialogEditor(fDisplayEditButton);
        }
        return fTableEditor;
    }
    
    public boolean isCellEditable(int row, int column) {
        return true;
    }
    
    /**
     * Subclasses must override to return instances of their field class.
     */
    protected abstract T newField();

    public int addField() {
        return addField(newField());
    }
    
    /**
     * Adds a new field to the model and returns the index of the row in
     * the table where the corresponding value will be displayed.
     * 
     * @param field A TinaField to add.
     * @return The index of the table row where this field will be shown.
     */
    public int addField(T field) {
        // The listener is attached only after the field is in the list and super is notified.
        // indexOf returns the first match, so re-adding an already present field reports its
        // earlier row.
        fFields.add(field);
        super.setValue(fFields, null);
        field.addPropertyChangeListener(this);
        int row = fFields.indexOf(field);
        fireTableModelEvent(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        // Runs after insertion so the new field's diagnostics are picked up.
        checkForIncompleteFields();
        return row;
    }
    
    public void removeField(int row) {
        // An invalid row throws before anything changes. The DELETE event is fired after the field
        // is already gone.
        removeField(fFields.get(row));
        fireTableModelEvent(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
        
        // Table rows that hold removed diagnostics need to be repainted, but they are
        // removed already, so we can't easily fire changed events now.
        getContainer().firePropertyChange(new PropertyChangeEvent(getContainer(), "Diagnostics", null, null));
        
        checkForIncompleteFields();
    }
    
    protected void removeField(T field) {
        // Diagnostics are cleared before the listener is detached, so no stale entries stay
        // attributed to this field.
        fFields.remove(field);

        // Remove any outstanding diags attached to the field we're removing
        for (Diagnosable diagsToRemove : getFieldsToGetDiagsFrom(field)) {
            removeAllDiagInfoForField(diagsToRemove);
        }

        super.setValue(fFields, null);
        field.removePropertyChangeListener(this);
    }
    
    @Override
    protected boolean valueIsValidRequiredValue(List<T> value) {
        // An optional field is always valid. A required one needs a non-null, non-empty list.
        return !fIsRequired || ((value != null) && !value.isEmpty());
    }
    
    /**
     * Follows the model and propagates appropriate diagnostics
     */
    public void checkForIncompleteFields() {
        /*
         * When the contents of a TinaMutiField changes, we must take the following steps, one for each field in the multi-field:
         * 
         * (1) build up a list of fields in this multi-field for which we are reporting diagnostics.
         * 
         * (2) go over that list, and for each field, compare our known list of diagnostics to the current list.
         * 
         * (3) remove diagnostics that are on our old list and no longer on the diagnostic list for that field.
         * 
         * (4) report diagnostics that are on the list for the field but are not yet reported from here.
         */

        // Step (1)
        List<Diagnosable> fieldsToExamine = getFieldsToGetDiagsFrom();

        // Step (2)
        for (Diagnosable field : fieldsToExamine) {
            // This is a copy, so removeDiagnostic can change the stored collection during the
            // loop.
            Collection<Diagnostic> diagsAlreadyReported = getExistingDiagsForField(field);

            // Step (3)
            Collection<Diagnostic> diagsNotReported = new ArrayList<Diagnostic>(diagsAlreadyReported);
            diagsNotReported.removeAll(field.getDiagnostics());
            for (Diagnostic diagToRemove : diagsNotReported) {
                removeDiagnostic(field, diagToRemove);
            }

            // Step (4)
            for (Diagnostic diagToTransfer : (List<Diagnostic>) (List) field.getDiagnostics()) {
                transferDiagnostic(field, diagToTransfer);
            }
        }
    }

    private final List<Diagnosable> getFieldsToGetDiagsFrom() {
        List<Diagnosable> fieldsToExamine = new ArrayList<Diagnosable>();
        for (T field : fFields) {
            fieldsToExamine.addAll(getFieldsToGetDiagsFrom(field));
        }
        return fieldsToExamine;
    }

    /**
     * Override to expose nested Diagnosables. By default this is the field itself when it is
     * Diagnosable, otherwise an empty list.
     */
    protected List<Diagnosable> getFieldsToGetDiagsFrom(T field) {
        if (field instanceof Diagnosable) {
            return Arrays.asList(new Diagnosable[] {(Diagnosable) field});
        }
        return Arrays.asList(new Diagnosable[0]);
    }
    
    public void diagnosticChange(Diagnostic oldDiagnostic, Diagnostic newDiagnostic) {
        super.diagnosticChange(oldDiagnostic, newDiagnostic);
    }
    
    private void removeAllDiagInfoForField(Diagnosable field) {
        for (Diagnostic diagToRemove : getExistingDiagsForField(field)) {
            removeDiagnostic(field, diagToRemove);
        }
        // Drops the entry, so a removed field leaves nothing in the map.
        fFieldDiags.remove(field);
    }

    private Collection<Diagnostic> ensureDiagCollection(Diagnosable field) {
        Collection<Diagnostic> diagCollection = fFieldDiags.get(field);
        if (diagCollection == null) {
            diagCollection = new ArrayList<Diagnostic>();
            fFieldDiags.put(field, diagCollection);
        }
        return diagCollection;
    }
    
    private void transferDiagnostic(Diagnosable field, Diagnostic diagToTransfer) {
        DiagnosticManager.addDiagnostic(this, getKeyForDiag(diagToTransfer), field, diagToTransfer.getSeverity(), diagToTransfer.getText(), diagToTransfer.getExplanation());
        // Keeps the per-field collection free of duplicates across repeated checks.
        if (!ensureDiagCollection(field).contains(diagToTransfer)) {
            ensureDiagCollection(field).add(diagToTransfer);
        }
    }

    private void removeDiagnostic(Diagnosable field, Diagnostic diagToRemove) {
        DiagnosticManager.removeDiagnostic(this, getKeyForDiag(diagToRemove));
        // Forgetting the key means a later re-report of the same diagnostic gets a fresh key.
        fDiagKeys.remove(diagToRemove);
        ensureDiagCollection(field).remove(diagToRemove);
    }

    private Collection<Diagnostic> getExistingDiagsForField(Diagnosable field) {
        return new ArrayList<Diagnostic>(ensureDiagCollection(field));
    }

    private Object getKeyForDiag(Diagnostic diagToTransfer) {
        Object key = fDiagKeys.get(diagToTransfer);
        if (key == null) {
            key = new Object();
            fDiagKeys.put(diagToTransfer, key);
        }
        return key;
    }

    public int getRowCount() {
        return fFields.size();
    }

    public void addTableModelListener(TableModelListener listener) {
        fTMListeners.add(listener);
    }

    public void removeTableModelListener(TableModelListener listener) {
        fTMListeners.remove(listener);
    }
    
    protected void fireTableModelEvent(TableModelEvent evt) {
        for (TableModelListener listener : fTMListeners) {
            listener.tableChanged(evt);
        }
    }

    /**
     * Treats two fields of the same class as equal if they contain the
     * same values. Values are likely to be composite objects so we use
     * the toString() value for comparison.
     */
    @Override
    public boolean diff(TinaField anotherField) {
        // Returns true when the fields differ. Fields of the same class compare by their
        // toString() text.
        if (getClass() == anotherField.getClass()) {
            return !toString().equals(anotherField.toString());
        } else {
            return super.diff(anotherField);
        }
    }
    
    // Expose this so the containing editor can pass changes (such as from
    // the status labels) to its listeners)
    public void addPropertyChangeListener(PropertyChangeListener l) {
        fPropertyChangeSupport.addPropertyChangeListener(l);
    }

    // Likewise expose removing a listener
    public void removePropertyChangeListener(PropertyChangeListener l) {
        fPropertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Any child change re-syncs diagnostics and is re-fired to this field's listeners with only
     * the old and new values.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        checkForIncompleteFields();
        firePropertyChange(evt.getOldValue(), evt.getNewValue());
    }
    
    @Override
    public boolean isSpecified() {
        // Specified means at least one field, regardless of the fields' contents.
        return !fFields.isEmpty();
    }

}
