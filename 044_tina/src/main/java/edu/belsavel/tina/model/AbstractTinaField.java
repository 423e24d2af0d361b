package edu.belsavel.tina.model;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableCellEditor;

/**
 * The AbstractTinaField is a base class for all TinaField classes to extend.
 * This abstract class handles all the generic tasks implied by the TinaField
 * interface so subclasses need only worry about code that is specific to their
 * needs.
 * 
 */

public abstract class AbstractTinaField<T> implements TinaField<T>, Cloneable {

    /** The <code>String</code> name of the field. */
    protected String fName;

    /**
     * Stores whether the field is required, and consequently whether a null or
     * empty value gives rise to an error diagnostic.
     */
    protected boolean fIsRequired = false;

    /** Stores whether the field is editable. */
    protected boolean fIsEditable = true;


    /** The tool tip text. */
    protected String fToolTipText = null;

    /**
     * The <code>TinaCategory</code> containing this field. Can be
     * <code>null</code> for unattached fields.
     */
    private TinaDocumentElement fContainer;

    /**
     * The name used for serializing field data to XML. If this value is
     * <code>null</code> it will not be written to XML.
     */
    protected String fXmlName = null;

    /** The tag in the help set to use for help with this field. */
    protected String fHelpTag = null;

    /** The file containing the help tags for this field. */
    protected String fHelpSet = null;

    /**
     * The PropertyChangeSupport used to both fire and respond to property
     * change events.
     */
    protected PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(
            this);

    /**
     * The TableCellEditor used to display this field in the Template table, or
     * <code>null</code> for no special editor.
     */
    protected TableCellEditor fTableEditor = null;

    /** The modes in which a value may be specified, or <code>null</code> for any mode. */
    private EnumSet fLegalModes = null;

    /** The modes currently in effect, or <code>null</code> if none are set. */
    private EnumSet fCurrentModes = null;


    /**
     * Create an unnamed field with no container.
     */
    public AbstractTinaField() {
      super();
    }

    /**
     * Create a field with the given name, and parent category.
     */
    public AbstractTinaField(TinaDocumentElement pDocumentElement, String pName) {
        super();
        fName = pName;
        setContainer(pDocumentElement);
    }

    /**
     * Create a field with the given name, and parent category.
     */
    public AbstractTinaField(TinaDocumentElement pDocumentElement,
            String pName, boolean pIsRequired) {
        // Passing null rather than getValue() means a new required field always starts with the
        // required-field error raised. At this point subclass fields have not been initialized
        // yet.
        this(pDocumentElement, pName);
        fIsRequired = pIsRequired;
        if (fIsRequired) {
            checkRequiredValue(null);
        }
    }

    /**
     * @return The TinaCategory containing this field.
     */
    public TinaDocumentElement getContainer() {
        return fContainer;
    }

    /**
     * Sets the TinaCategory containing this field.
     */
    public void setContainer(TinaDocumentElement pContainer) {
        fContainer = pContainer;
    }

    /** @see TinaField#addStatusChangeListener(StatusChangeListener)*/
    public void addStatusChangeListener(StatusChangeListener pListener) {
        fPropertyChangeSupport.addPropertyChangeListener(pListener);
    }

    /** @see TinaField#addStatusChangeListener(String, StatusChangeListener)*/
    public void addStatusChangeListener(String pPropName,
            StatusChangeListener pListener) {
        fPropertyChangeSupport.addPropertyChangeListener(pPropName, pListener);
    }

    public void addPropertyChangeListener(String pPropName,
            PropertyChangeListener pListener) {
        fPropertyChangeSupport.addPropertyChangeListener(pPropName, pListener);
    }

    /** @see TinaField#removeStatusChangeListener(StatusChangeListener)*/
    public void removeStatusChangeListener(StatusChangeListener pListener) {
        fPropertyChangeSupport.removePropertyChangeListener(pListener);
    }

    /** @see TinaField#removeStatusChangeListener(String, StatusChangeListener)*/
    public void removeStatusChangeListener(String pPropName,
            StatusChangeListener pListener) {
        fPropertyChangeSupport.removePropertyChangeListener(pPropName,
                pListener);
    }

    public void removePropertyChangeListener(String pPropName,
            PropertyChangeListener pListener) {
        fPropertyChangeSupport.removePropertyChangeListener(pPropName,
                pListener);
    }

  /** Returns the name of this field. */
    public String getName() {
        return fName;
    }

    /**
     * @return true if this field is editable, false if it is not.
     */
    public boolean isEditable() {
        // Both conditions must hold: a read-only container makes every field in it read-only. An
        // unattached field depends only on its own flag.
        return (getContainer() == null || getContainer().isEditable())
                && fIsEditable;
    }

    /**
     * Set whether the field is editable.
     * 
     * @param pIsEditable
     *            Whether this field should be editable.
     */
    public void setEditable(boolean pIsEditable) {
        if (pIsEditable != fIsEditable) {
            fIsEditable = pIsEditable;
            // The method reaches here only on a real change, so the old value is the negation of
            // the new one.
            fireStatusChange("IsEditable", !fIsEditable, fIsEditable);  //$NON-NLS-1$
        }
    }

    /**
     * Gets whether the field is required.
     * 
     * @return <code>true</code> if the field is required; otherwise,
     *         <code>false</code> .
     */
    protected boolean isRequired() {
        return fIsRequired;
    }

    /**
     * Sets whether the field is required.
     * 
     * @param pIsRequired
     *            Whether the field is required.
     */
    public void setRequired(boolean pIsRequired) {
        if (pIsRequired != fIsRequired) {
            fIsRequired = pIsRequired;
            // The diagnostic is updated before listeners hear of the change. Turning the flag off
            // clears the error, because every value is then valid.
            checkRequiredValue(getValue());
            fireStatusChange("IsRequired", !fIsRequired, fIsRequired); //$NON-NLS-1$
        }
    }

    /**
     * Returns <code>true</code> if the value is valid for the current
     * required setting; otherwise <code>false</code> .
     * <p>
     * This method should not interact with the diagnostic system.
     * 
     * @param pValue
     *            The value to check.
     * @return <code>true</code> if the value is valid; otherwise,
     *         <code>false</code> .
     */
    protected boolean valueIsValidRequiredValue(T pValue) {
        // Only null and the empty string count as missing. For example, "" fails and " " passes,
        // and a non-String value is missing only when it is null.
        return !fIsRequired
                || (pValue != null && !"".equals(pValue)); //$NON-NLS-1$
    }

    /**
     * Checks whether the value is valid for the current required setting; if
     * not an error diagnostic is set up.
     * 
     * @param pValue
     *            The value to check.
     */
    protected void checkRequiredValue(T pValue) {
        // This runs on every relevant change. The last argument, whether the value fails the
        // check, decides if the error is present.
        DiagnosticManager.ensureDiagnostic(this, "IsRequired", this, //$NON-NLS-1$
                Diagnostic.ERROR, fName + " is a required field", //$NON-NLS-1$
                "This field may not be left empty. Please enter a suitable value.", //$NON-NLS-1$
                !valueIsValidRequiredValue(pValue));
    }

    /**
     * Fires a PropertyChangeEvent on the document with the given old and new
     * values.
     * 
     * @param pOldValue
     *            The old value of the field.
     * @param pNewValue
     *            The new value of the field.
     */
    protected void firePropertyChange(Object pOldValue, Object pNewValue) {
        // An unattached field fires nothing to a container. Its own status listeners still receive
        // the "Value" event.
        if (getContainer() != null) {
            getContainer().firePropertyChange(
                    new PropertyChangeEvent(getContainer(), fName, pOldValue,
                            pNewValue));
        }
    }

    /**
     * Fires a PropertyChangeEvent with the given old and new values.
     * 
     * @param pObservedPropertyName
     *            The name of the property that has changed.
     * @param pOldValue
     *            The old value of the property.
     * @param pNewValue
     *            The new value of the property.
     */
    protected void fireStatusChange(String pObservedPropertyName,
            Object pOldValue, Object pNewValue) {
        fPropertyChangeSupport.firePropertyChange(pObservedPropertyName,
                pOldValue, pNewValue);
    }

    /**
     * Fires a PropertyChangeEvent with the given old and new values.
     * 
     * @param pObservedPropertyName
     *            The name of the property that has changed.
     * @param pOldValue
     *            The old value of the property.
     * @param pNewValue
     *            The new value of the property.
     */
    protected void fireStatusChange(String pObservedPropertyName,
            boolean pOldValue, boolean pNewValue) {
        fPropertyChangeSupport.firePropertyChange(pObservedPropertyName,
                pOldValue, pNewValue);
    }

    /**
     * Handles the details of changing the value. Includes checking required
     * status, and firing events - but performs no comparison of oldValue and
     * newValue.
     * 
     * @param pNewValue
     *            The new value to set.
     * @param pOldValue
     *            The old value to replace.
     */
    protected void setValue(T pNewValue, T pOldValue) {
        // No old/new comparison happens here, so callers must skip calls that don't change
        // anything.
        if (fIsRequired) {
            checkRequiredValue(pNewValue);
        }
        // The mode check reads the value through isSpecified(), that is getValue(). A subclass
        // must therefore store the new value before calling this, or the mode error reflects the
        // old value.
        checkAllowedMode(true);
        firePropertyChange(pOldValue, pNewValue);
        fireStatusChange("Value", pOldValue, pNewValue);                  //$NON-NLS-1$
    }

    /**
     * Sets the value based on a <code>String</code> value.
     * 
     * @param pString
     *            The string value to set as the value.
     */
    
    public void setValueFromString(String pString) {
        // The cast is unchecked under erasure, so the string is stored as T unchanged. This suits
        // only fields whose T is String unless a subclass overrides it.
        setValue((T) pString);
    }

    /** Returns the tool tip text. */
    
    public String getToolTipText() {
        return fToolTipText;
    }

    /**
     * Get the tooltip text formatted with HTML and possibly including the value
     * as well. This text is generated with the assumption that it will be the
     * complete tooltip text - so it determines here whether to include the name
     * of the field and/or the value, etc.
     * 
     * @return An HTML-formated text suitable for using directly as the tool tip
     *         text on a Java component.
     */
    public String getHTMLFormattedToolTipText() {
        StringBuffer result = new StringBuffer("<html>" + getName()); //$NON-NLS-1$

        // If there is tip text, display it.
        if (getToolTipText() != null) {
            result.append(": " + getToolTipText()); //$NON-NLS-1$
        }

        // If there are any errors for this field, add them to the tooltip.
        String diagnostics = DiagnosticViews.asToolTip(getDiagnostics(), false,
                DiagnosticViews.DiagnosticPrinter.AS_STRING);
        // A null result is taken to mean there is nothing to add.
        if (diagnostics != null) {
            result.append(diagnostics);
        }

        result.append("</html>"); //$NON-NLS-1$
        return result.toString();
    }

    /** Sets the tool tip text. */
    
    public void setToolTipText(String pToolTipText) {
        // The old text is kept so the event can carry both the old and the new value.
        final String KEEP = fToolTipText;
        fToolTipText = pToolTipText;
        fireStatusChange("ToolTipText", KEEP, fToolTipText);
    }

    /** @see Comparable#compareTo(Object)*/
    
    public int compareTo(Object o) {
        // Non-field arguments, and values that are not both Comparable, compare as equal (0). Two
        // Comparable values of different types, such as a String and an Integer, may throw
        // ClassCastException.
        if (o instanceof TinaField) {
            Object ours = getValue();
            Object theirs = ((TinaField) o).getValue();

            if ((ours instanceof Comparable) && (theirs instanceof Comparable)) {
                return ((Comparable) ours).compareTo(theirs);
            }
        }

        return 0;
    }

    /**
     * @return A name suitable for using to describe this field in diagnostics.
     */
    
    public String getNameForDiagnostic() {

        // This requires a container; an unattached field has no name for diagnostics.
        return getContainer().getNameForDiagnostic();
    }

    /** Returns the field value as a string. */
    
    @Override
    public String toString() {
        // A null value is shown as the empty string.
        if (getValue() == null) {
            return "";          //$NON-NLS-1$
        } else {
            return getValue().toString();
        }
    }


    //
    // TABLE EDITING METHODS
    //

    /** Returns the current table cell editor. */
    
    public TableCellEditor getTableCellEditor() {
        // The default editor is created on first request and then reused.
        if (fTableEditor == null) {
            fTableEditor = new DefaultTinaFieldEditor();
        }
        return fTableEditor;
    }


    //
    // XML SERIALIZATION METHODS
    //

    /**
     * @return The name of this field for serialization to XML.
     */
    
    public String getXmlName() {
        return fXmlName;
    }

    /**
     * Sets the name of this field for serialization to XML.
     * 
     * @param pXmlName
     *            The name of this field for serialization to XML.
     */
    public void setXmlName(String pXmlName) {
        fXmlName = pXmlName;
    }

    /**
     * Sets the help tag and set for this field.
     * 
     * @param pHelpTag
     *            The help tag for this field.
     * @param pHelpSet
     *            The file name of the help set containing help for this field.
     */
    public void setHelpSetAndTag(String pHelpTag, String pHelpSet) {
        fHelpTag = pHelpTag;
        fHelpSet = pHelpSet;
    }

    /**
     * @return The name of the help set for this field.
     */
    
    public String getHelpSet() {
        return fHelpSet;
    }

    /**
     * @return The help set tag for this field.
     */
    
    public String getHelpTag() {
        return fHelpTag;
    }

    /** @see edu.belsavel.util.diagnostics.Diagnostician#getDiagnostics() */
    public List<Diagnostic> getDiagnostics() {
        return DiagnosticManager.getDiagnostics(this);
    }

    /**
     * @return The most severe diagnostic associated with this field.
     */
    
    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }

    /** @see edu.belsavel.util.diagnostics.Diagnostician#numberOfDiagnosticsOfSeverity(Severity)
     */
    
    public int numberOfDiagnosticsOfSeverity(Severity pSeverity) {
        return DiagnosticManager.numberOfDiagnosticsOfSeverity(this, pSeverity);
    }

    /** @see edu.belsavel.util.diagnostics.Diagnostician#numberOfDiagnosticsOfSeverity(Severity, boolean) */
    public int numberOfDiagnosticsOfSeverity(Severity pSeverity, boolean pRecursive) {
        // The recursive flag has no effect here; the count is the same either way.
        return numberOfDiagnosticsOfSeverity(pSeverity);
    }

    /** @see edu.belsavel.util.diagnostics.Diagnostician#hasErrors()*/
    
    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }

    /** @see edu.belsavel.util.diagnostics.Diagnostician#hasDiagnostics()*/
    
    public boolean hasDiagnostics() {
        return DiagnosticManager.hasDiagnostics(this);
    }

    
    /** @see edu.belsavel.util.diagnostics.Diagnostician#diagnosticChange(edu.belsavel.util.diagnostics.Diagnostic, edu.belsavel.util.diagnostics.Diagnostic) */
    
    public void diagnosticChange(Diagnostic pOldDiagnostic,
            Diagnostic pNewDiagnostic) {
        // The field's own listeners hear the change first, then the nearest visible container.
        fireStatusChange("IsValid", pOldDiagnostic, pNewDiagnostic); //$NON-NLS-1$

        //Notify the containers (they may or may not be being displayed)
        TinaDocumentElement container = getContainer();
        
        //Walk the container hierarchy until we find one that is visible in a UI
        //  that can display diagnostics (which are subscribed to the top-level
        //  element).
        while(container != null && !container.isVisible()) {
          container = container.getParent();
        }
        
        // If no ancestor is visible, no container is notified.
        if(container != null) {
          container.propertyDiagnosticChange(this, pOldDiagnostic, pNewDiagnostic);
        }
    }

    /**
     * Returns a clone of this instance. <b>Should be overridden in each
     * subclass to be fully correct! </b>
     */
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns <code>true</code> if two objects are different. Null and the
     * empty string are considered to be equivalent.
     * 
     * @param pA
     *            An object to compare.
     * @param pB
     *            An object to compare.
     * @return <code>true</code> if the objects are different .
     */
    public static boolean diff(Object pA, Object pB) {
        // Null and "" are treated as the same, and other values are compared by toString(). For
        // example, diff(null, "") is false, diff(1, "1") is false and diff("", "x") is true.
        if (pA == null || "".equals(pA)) {       //$NON-NLS-1$
            return !(pB == null || "".equals(pB)); //$NON-NLS-1$
        } else if (pB == null || "".equals(pB)) {   //$NON-NLS-1$
            // pA is non-empty in this branch, so this always returns true.
            return !("".equals(pA)); //$NON-NLS-1$
        } else {
            return !pA.toString().equals(pB.toString());
        }
    }

    /** @see edu.belsavel.util.differences.Diffable#diff(edu.belsavel.util.differences.Diffable) */
    public boolean diff(TinaField pOther) {
        return diff(getValue(), pOther.getValue());
    }

    /** @see Diffable#diff(edu.belsavel.util.differences.Diffable) */
    
    public boolean diff(Diffable pOther) {
        // Anything that is not a field always counts as different.
        if (pOther instanceof TinaField) {
            return diff((TinaField) pOther);
        } else {
            return true;
        }
    }

    /** Returns whether a field is considered to match this one. */
    protected boolean matches(TinaField pOther) {
        // Fields match by name only; their values are ignored.
        return getName().equals(pOther.getName());
    }

    /** @see edu.belsavel.util.differences.Diffable#matches(edu.belsavel.util.differences.Diffable) */
    public boolean matches(Diffable pOther) {
        if (pOther instanceof TinaField) {
            return matches((TinaField) pOther);
        } else {
            return false;
        }
    }

    /** @see Diffable#hasDifferences(boolean) */
    
    public boolean hasDifferences(boolean pFullCompare) {
        // Any diagnostic at or above ADDED severity counts as a difference. The pFullCompare flag
        // has no effect.
        return getMaximumDiagnosticSeverity().
          getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber();
    }

    /** @see TinaField#setLegalMode(Enum) */
    public void setLegalMode(Enum pMode) {
        // This replaces any earlier legal modes.
        fLegalModes = EnumSet.of(pMode);
        checkAllowedMode(true);
    }

    /** @see TinaField#setLegalModes(Enum, Enum[]) */
    public void setLegalModes(Enum pMode, Enum... pModes) {
        // EnumSet.of requires all the modes to share one enum type.
        fLegalModes = EnumSet.of(pMode, pModes);
        checkAllowedMode(true);
    }

    /** @see TinaField#addLegalMode(Enum) */
    public void addLegalMode(Enum pMode) {
        // A null set means every mode is legal, so adding the first mode switches the field to a
        // restricted set.
        if (fLegalModes == null) {
            fLegalModes = EnumSet.of(pMode);
        } else {
            // The live set is changed in place, and it is the same object getLegalModes() returns.
            fLegalModes.add(pMode);
        }
        checkAllowedMode(true);
    }

    /** @see TinaField#setCurrentMode(Enum) */
    public void setCurrentMode(Enum pMode) {
        fCurrentModes = EnumSet.of(pMode);
        checkAllowedMode(true);
    }

    /** @see TinaField#setCurrentModes(Enum, Enum[]) */
    public void setCurrentModes(Enum pMode, Enum... pModes) {
        fCurrentModes = EnumSet.of(pMode, pModes);
        checkAllowedMode(true);
    }

    /** @see TinaField#addCurrentMode(Enum) */
    public void addCurrentMode(Enum pMode) {
        if (fCurrentModes == null) {
            fCurrentModes = EnumSet.of(pMode);
        } else {
            fCurrentModes.add(pMode);
        }
        checkAllowedMode(true);
    }

    /** @see TinaField#getLegalModes() */
    public EnumSet getLegalModes() {
        return fLegalModes;
    }

    /** @see TinaField#getCurrentModes() */
    public EnumSet getCurrentModes() {
        return fCurrentModes;
    }

    /** @see TinaField#isSpecified() */
    public boolean isSpecified() {
        return getValue() != null && !"".equals(getValue());
    }

    /** @see TinaField#isAllowedMode() */
    public boolean isAllowedMode() {
        return checkAllowedMode(false);
    }

    /**
     * Check whether the current modes are allowed, and optionally report any
     * error as a diagnostic.
     * 
     * @return True if the current mode is allowed.
     */
    protected boolean checkAllowedMode(boolean pAddDiagnostics) {
        String message = "no message defined";
        boolean allowed = true;

        // If either set is null, the mode is allowed. The placeholder message is then never shown,
        // because the error condition is false.
        if (fLegalModes != null && fCurrentModes != null) {
            String s = ""; //$NON-NLS-1$
            String sep = ""; //$NON-NLS-1$
            Iterator i = fCurrentModes.iterator();
            allowed = false;
            // The mode is allowed as soon as any current mode is legal. When none is legal, the
            // message lists all of them. For example, current {A, B} with legal {C} gives "X may
            // not be specified in A mode or B mode.".
            while (!allowed && i.hasNext()) {
                Object x = i.next();
                allowed = fLegalModes.contains(x);
                s = s + sep + x.toString() + " mode";
                sep = " or ";
            }
            message = fName + " may not be specified in " + s + ".";
        }
        if (pAddDiagnostics) {
            DiagnosticManager.ensureDiagnostic(this, "AllowedMode", this, //$NON-NLS-1$
                    Diagnostic.ERROR, message,
                    "Please clear the value or change the mode.  Legal mode(s) for this field:  "
                            + fLegalModes, (!allowed) && isSpecified());
        } // if pAddDiagnostics
        // The return value ignores whether a value is present.
        return allowed;
    }

}
