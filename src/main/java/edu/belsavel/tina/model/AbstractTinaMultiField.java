/*
 * Holds an ordered list of property-change dispatchers as one field value, shows it as a Swing
 * table model, and copies each subfield's diagnostics onto itself. Adding, inserting, replacing or
 * removing entries registers or unregisters this object as the entry's property-change listener.
 * Each of these then fires a property change and a TableModelEvent, and calls
 * checkForIncompleteFields. That method compares each Diagnosable subfield's current diagnostics
 * with those recorded in fFieldDiags, drops stale copies and re-adds current ones under keys held
 * in fDiagKeys. Any change a subfield reports comes back through propertyChange, which runs the
 * same sync.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.differences.DifferenceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class AbstractTinaMultiField<T extends PropertyChangeDispatcher>
        extends AbstractTinaField<List<T>>
        implements TinaMultiField<T>, PropertyChangeListener {

    private boolean fDisplayEditButton = true;
    /**
     * The same list object is always returned by getValue; setValue replaces its contents rather
     * than the reference, so holders of the list see every change.
     */
    protected final List<T> fFields = CosiList.vector();
    protected List<TableModelListener> fTMListeners = new Vector<>();

    /**
     * Per subfield, the diagnostics last copied onto this field; checkForIncompleteFields compares
     * these with the subfield's current ones to find stale entries.
     */
    private final Map<Diagnosable, Collection<Diagnostic>> fFieldDiags = new HashMap<>();
    /**
     * Maps each copied diagnostic to the identity key its copy was registered under here, so the
     * copy can later be removed by that key.
     */
    private final Map<Diagnostic, Object> fDiagKeys = new HashMap<>();

    public AbstractTinaMultiField(TinaDocumentElement aContainer, String aName) {
        super(aContainer, aName);
    }

    @Override
    public List<T> getValue() {
        valueAccessed();
        return fFields;
    }

    public void setDisplayEditButton(boolean aDisplayEdit) {
        fDisplayEditButton = aDisplayEdit;
    }

    @Override
    public void setValue(List<T> aFields) {
        // Identity check: passing back the list from getValue does nothing, because clearing
        // fFields would also empty the argument.
        if (fFields != aFields) {
            // Snapshot taken before fFields is cleared; it drives unregistering and is sent as the
            // old value of the property change.
            List<T> oldValue = new Vector<T>(fFields);
            for (T old : oldValue) {
                for (Diagnosable f : getFieldsToGetDiagsFrom(old)) {
                    removeAllDiagInfoForField(f);
                }
                if (old != null) {
                    old.removePropertyChangeListener(this);
                }
            }
            // Removing the list's own elements from itself empties it.
            fFields.removeAll(fFields);
            fFields.addAll(aFields);
            for (T field : fFields) {
                // Null entries may be stored; they get no listener and are skipped by the
                // diagnostic sync.
                if (field != null) {
                    field.addPropertyChangeListener(this);
                }
            }
            super.setValueAndFirePropertyChange(aFields, oldValue);
            fireTableModelEvent(new TableModelEvent(this));
            checkForIncompleteFields();
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    /**
     * @param dispatcher element to add.
     * @return index of new element in {@link #getValue()}
     * @throws NullPointerException if {@code dispatcher} is {@code null}.
     */
    @Override
    public int addField(T dispatcher) {
        // The returned index comes from indexOf, so a dispatcher already present reports its first
        // position, e.g. adding X to [X, Y] returns 0, not 2.
        fFields.add(dispatcher);
        return notifyAboutChange(dispatcher);
    }

    /**
     * This method is called from both addField and insertField so that they do the same thing
     * after they each perform their own magic to get the new field into the array.
     *
     * @param aField The field that has been added to this model.
     * @return The index in the array of the new field.
     */
    private int notifyAboutChange(T aField) {
        // Old value is null, so the event carries only the current list.
        super.setValueAndFirePropertyChange(fFields, null);

        aField.addPropertyChangeListener(this);
        int index = fFields.indexOf(aField);
        fireTableModelEvent(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));

        checkForIncompleteFields();
        return index;
    }

    @Override
    public void insertField(int aIndex, T aNewField) {
        fFields.add(aIndex, aNewField);
        int indexOfNewField = notifyAboutChange(aNewField);
        valueChanged();
        // Holds unless an equal element sits before aIndex, e.g. inserting X at 2 into [X, Y]
        // yields indexOf 0.
        assert indexOfNewField == aIndex;
    }

    @Override
    public T getField(int aIndex) {
        valueAccessed();
        return fFields.get(aIndex);
    }

    @Override
    public Object getFieldValue(T aField) {
        return null;
    }

    @Override
    public void setFieldValue(T aField, Object aValue) {
    }

    @Override
    public void removeField(int aIndex) {
        // Removal goes by element, so List.remove drops the first equal entry, and that entry's
        // diagnostics are cleared before the table event fires.
        removeField(fFields.get(aIndex));
        fireTableModelEvent(new TableModelEvent(this, aIndex, aIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
        // Tells the container its diagnostics may have changed, with null old and new values.
        getContainer().firePropertyChange(new PropertyChangeEvent(getContainer(), "Diagnostics", null, null));
        checkForIncompleteFields();
    }

    @Deprecated
    protected void removeField(T aField) {
        fFields.remove(aField);

        // Remove all field diagnostics for the removed field
        for (Diagnosable f : getFieldsToGetDiagsFrom(aField)) {
            removeAllDiagInfoForField(f);
        }
        super.setValueAndFirePropertyChange(fFields, null);
        // Unregistered after removal so the removed entry's later changes no longer reach
        // propertyChange.
        aField.removePropertyChangeListener(this);
        valueChanged();
    }

    @Override
    protected boolean valueIsValidRequiredValue(List<T> aValue) {
        // When required, both null and an empty list fail; when not required any value passes.
        return !fIsRequired || ((aValue != null) && !aValue.isEmpty());
    }

    /**
     * In addition to the norm diags from the source/container, 
     * all incomplete/invalid fields send their diagnostics up the hierachy.
     *
     */
    public void checkForIncompleteFields() {
        for (Diagnosable field : getFieldsToGetDiagsFrom()) {
            Collection<Diagnostic> oldDiags = getExistingDiagsForField(field);
            // oldDiags is a copy, so this leaves only recorded diagnostics the field no longer
            // reports. Example: recorded {A, B}, current {B, C}: A is removed, then B and C are
            // transferred, B reusing its key.
            oldDiags.removeAll(field.getDiagnostics());
            for (Diagnostic stale : oldDiags) {
                removeDiagnostic(field, stale);
            }

            for (Diagnostic diag : field.getDiagnostics()) {
                transferDiagnostic(field, diag);
            }
        }
    }

    /**
     * @return every subfield for which {@link #checkForIncompleteFields()}
     * should collect diagnostics.
     */
    private final List<Diagnosable> getFieldsToGetDiagsFrom() {
        List<Diagnosable> result = new ArrayList<>();
        for (T field : fFields) {
            if (field != null) {
                result.addAll(getFieldsToGetDiagsFrom(field));
            }
        }
        return result;
    }

    /**
     * @return every subfield of {@code field} for which {@link #checkForIncompleteFields()}
     * should collect diagnostics.
     */
    protected List<? extends Diagnosable> getFieldsToGetDiagsFrom(T field) {
        // Default: a Diagnosable entry contributes itself and any other entry contributes nothing;
        // subclasses can override to return nested parts.
        if (field instanceof Diagnosable) {
            return Arrays.asList((Diagnosable) field);
        } else {
            return Arrays.asList();
        }
    }

    @Override
    public void diagnosticChange(Diagnostic aOldDiagnostic, Diagnostic aNewDiagnostic) {
        super.diagnosticChange(aOldDiagnostic, aNewDiagnostic);
    }

    private void removeAllDiagInfoForField(Diagnosable field) {
        // Iterates a copy because removeDiagnostic mutates the recorded collection.
        for (Diagnostic oldDiagnostic : getExistingDiagsForField(field)) {
            removeDiagnostic(field, oldDiagnostic);
        }
        fFieldDiags.remove(field);
    }

    private Collection<Diagnostic> ensureDiagCollection(Diagnosable component) {
        Collection<Diagnostic> collection = fFieldDiags.get(component);
        if (collection == null) {
            collection = new ArrayList<>();
            fFieldDiags.put(component, collection);
        }
        return collection;
    }

    private void transferDiagnostic(Diagnosable component, Diagnostic diagnostic) {
        // Copy the subfield's diagnostic onto this field under a key of its own.
        DiagnosticManager.addDiagnostic(this,
                getKeyForDiag(diagnostic),
                new DiagnosticSource.DiagnosticSourceWithoutTracking(""),
                diagnostic.getSeverity(),
                diagnostic.getText(),
                diagnostic.getExplanation());
        // transferDiagnostic runs on every sync, so this check keeps the recorded collection free
        // of repeats.
        if (!ensureDiagCollection(component).contains(diagnostic)) {
            ensureDiagCollection(component).add(diagnostic);
        }
    }

    private void removeDiagnostic(Diagnosable component, Diagnostic diagnostic) {
        // Passes the same key used when the copy was added, so the matching copy on this field is
        // the one removed.
        removeDiagnostic(getKeyForDiag(diagnostic));
        // Forgetting the key means a diagnostic that reappears later gets a fresh key.
        fDiagKeys.remove(diagnostic);
        ensureDiagCollection(component).remove(diagnostic);
    }

    private Collection<Diagnostic> getExistingDiagsForField(Diagnosable field) {
        // use a copy for two reasons: 1) it's safer, and 2) the returned diag is
        // modified during iterations
        return new ArrayList<Diagnostic>(ensureDiagCollection(field));
    }

    private Object getKeyForDiag(Diagnostic diagnostic) {
        // Lookup uses the Diagnostic's equals and hashCode, so equal diagnostics share one key.
        Object key = fDiagKeys.get(diagnostic);
        if (key == null) {
            key = new Object();
            fDiagKeys.put(diagnostic, key);
        }
        return key;
    }

    //
    //TableModel interface
    //
    @Override
    public int getRowCount() {
        // One row per entry, null entries included.
        return fFields.size();
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        fTMListeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        fTMListeners.remove(l);
    }

    protected void fireTableModelEvent(TableModelEvent tme) {
        for (TableModelListener listener : fTMListeners) {
            listener.tableChanged(tme);
        }
    }

    @Override
    public boolean diffTinaField(DifferenceManager differenceManager, TinaField otherTinaField) {
        // Same-class fields count as different exactly when their toString results differ.
        if (getClass() == otherTinaField.getClass()) {
            return !(this.toString().equals(otherTinaField.toString()));
        } else {
            return super.diffTinaField(differenceManager, otherTinaField);
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any subfield change resyncs diagnostics before forwarding the event's old and new values
        // as this field's own change.
        checkForIncompleteFields();

        firePropertyChange(evt.getOldValue(), evt.getNewValue());

        // Events named Diagnostics are forwarded but do not mark the value as changed.
        if (!Objects.equals("Diagnostics", evt.getPropertyName())) {
            valueChanged();
        }
    }

    @Override
    public boolean isSpecified() {
        // Any entry counts as specified, even a null one.
        return !fFields.isEmpty();
    }
}
