package edu.belsavel.tina.model;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Base field. Keeps its own required, editable and mode diagnostics and forwards value changes to
 * its container. Equality is by identity.
 */
public abstract class AbstractTinaField<T> implements TinaField<T>, Cloneable {

    // The name of the field
    protected final String fName;

    // Flag to indicate if this field is required (optional fields still need
    // to be valid if they are non-null)
    protected boolean fIsRequired = false;

    // A flag to indicate if the field is editable
    private final CosiBoolean fIsEditable = CosiBoolean.make("Tina Field is Editable Flag", true);

    // The tool tip text
    protected String fToolTipText = null;

    // Containing component for this field
    private TinaDocumentElement fContainer;

    // The name of the XML element whose text value maps to this field.
    // Only non-null if explicitly set.
    protected String fXmlName = null;

    // The HTML help topic for this field, null by default
    protected String fHelpTag = null;

    // The HTML help set for this field, null by default
    protected String fHelpSet = null;

    // No-op
    public void diagnosticAdded(Object key, Diagnostic diag) {
    }

    // No-op
    public void diagnosticRemoved(Object key, Diagnostic diag) {
    }

    public String getDiagnosticSourceName() {
        return "";
    }

    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    /**
     * Created in a field initializer, so it exists before any constructor body runs.
     */
    protected PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * Stands for the value in CoSI: constraints that read the value through valueAccessed run
     * again after valueChanged.
     */
    private final CosiSimulatedProperty fValueProperty = CosiSimulatedProperty.named("Tina Field Value");

    /**
     * Subclasses call this whenever they hand out the value.
     */
    protected void valueAccessed() {
        fValueProperty.valueAccessed();
    }

    protected void valueChanged() {
        fValueProperty.valueChanged();
    }

    // The DiagnosticSupport
    private final DiagnosableMapSupport fDiagnosticMap;

    public Diagnostic addDiagnostic(final Object iKey, final Diagnostic iDiagnostic) {
        return fDiagnosticMap.addDiagnostic(iKey, iDiagnostic);
    }

    public void removeDiagnostic(final Object iKey) {
        fDiagnosticMap.removeDiagnostic(iKey);
    }

    public Object getDiagnosticKey(final Diagnostic iFindMyKey) {
        return fDiagnosticMap.getKey(iFindMyKey);
    }

    /**
     * Unnamed field without a container. Messages built from fName will read "null".
     */
    public AbstractTinaField() {
        fName = null;
        fDiagnosticMap = new DiagnosableMapSupport("(Unnamed) Tina Field");
    }

    // Minimal constructor
    public AbstractTinaField(TinaDocumentElement iContainer, String iName) {
        // Interned so that equal names share one String instance.
        fName = iName == null ? null : iName.intern();
        if (iContainer == null) {
            fDiagnosticMap = new DiagnosableMapSupport(fName + "(no container)");
        } else {
            // The label includes the container's class to tell apart fields that share a name.
            fDiagnosticMap = new DiagnosableMapSupport(fName + "(container=" + iContainer.getClass().getSimpleName() + ")");
        }
        // The container is set only after the diagnostic map exists.
        setContainer(iContainer);
    }

    public AbstractTinaField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        this(iContainer, iName);

        fIsRequired = iIsRequired;
        // Checks null because the field has no value yet, so a required field starts out with its
        // error.
        if (fIsRequired) {
            checkRequiredValue(null);
        }
    }

    /**
     * Return the TinaDocumentElement of which this component is a part
     */
    @Override
    public TinaDocumentElement getContainer() {
        return fContainer;
    }

    /**
     * Sets the specified container as the parent of this field.
     */
    public void setContainer(TinaDocumentElement iContainer) {
        fContainer = iContainer;
    }

    /**
     * Adds a PropertyChangeListener to the listener list for all status
     * property changes.
     */
    @Override
    public void addStatusChangeListener(StatusChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iListener);
    }

    /**
     * Adds a StatusChangeListener to the listener list for the specified
     * property.
     */
    @Override
    public void addStatusChangeListener(String iProperty, StatusChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iProperty, iListener);
    }

    /**
     * Another name for addStatusChangeListener, doing the same thing, just for
     * the sake of arguments
     */
    @Override
    public void addPropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iProperty, iListener);
    }

    /**
     * Removes a PropertyChangeListener from the listener list for all status
     * property changes.
     */
    @Override
    public void removeStatusChangeListener(StatusChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iListener);
    }

    /**
     * Removes a StatusChangeListener from the listener list for the specified
     * property.
     */
    @Override
    public void removeStatusChangeListener(String iProperty, StatusChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
    }

    /**
     * Another name for removeStatusChangeListener, doing the same thing, just
     * for the sake of arguments
     */
    @Override
    public void removePropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
    }

    /*
     * ****************************************************************** field
     * accessors
     */

    /**
     * Return the name of the field
     */
    @Override
    public String getName() {
        return fName;
    }

    /*
     * ************************************************************* editable
     * accessors
     */

    /**
     * Return the isEditable boolean for this field
     */
    @Override
    public boolean isEditable() {
        // A field is editable only if its own flag is set and its container, when present, is
        // editable too.
        return (getContainer() == null || getContainer().isEditable()) && fIsEditable.get();
    }

    /**
     * Sets the value of the isEditable property for this field. This is a
     * boolean property that indicates if the field value is editable by the
     * user.
     */
    @Override
    public void setEditable(boolean iIsEditable) {
        // No event when the flag already holds the requested value.
        if (iIsEditable != ((Boolean) fIsEditable.getWithoutDependencies()).booleanValue()) {
            fIsEditable.set(iIsEditable);
            fireStatusChange("IsEditable", !iIsEditable, iIsEditable);
        }
    }

    /*
     * ************************************************************ required
     * accessors
     */

    /**
     * Return whether this field is required or not
     */
    protected boolean isRequired() {
        return fIsRequired;
    }

    /**
     * Set the required flag
     */
    @Override
    public void setRequired(boolean iIsRequired) {
        if (iIsRequired != fIsRequired) {
            fIsRequired = iIsRequired;
            // The flag is stored first because valueIsValidRequiredValue reads it; the current
            // value is then rechecked so the error appears or clears at once.
            checkRequiredValue(getValue());
            fireStatusChange("IsRequired", !fIsRequired, fIsRequired);
        }
    }

    /*
     * *********************************************************************
     * diagnostics and property change handling
     */

    /*
     * A required field needs a value that is neither null nor "". Subclasses
     * may override this to define their own notion of a valid required value.
     */
    protected boolean valueIsValidRequiredValue(T iValue) {
        // A field that is not required always passes. A blank string such as " " counts as a
        // value; only null and "" fail.
        return (!fIsRequired) || ((iValue != null) && (!"".equals(iValue)));
    }

    /**
     * Check the specified value and put up an error if the field is required
     * but the value does not satisfy this requirement.
     */
    protected void checkRequiredValue(T iValue) {
        // Called on every check, valid or not; the last argument says whether the error applies.
        DiagnosticManager.ensureDiagnostic(this, "IsRequired", this, Diagnostic.ERROR, fName + " is a required field.",
                "This field may not be left empty. Please enter a suitable value.", !valueIsValidRequiredValue(iValue));
    }

    /*
     * Warn when the value contains the marker for replaced unicode characters.
     */
    protected void checkUnicode(final String iValue) {
        // A null value never gets the warning. The marker text also serves as the diagnostic key.
        boolean lDiagNeeded = iValue != null && iValue.contains("|*|");
        DiagnosticManager.ensureDiagnostic(this, "|*|", this, Diagnostic.WARNING,
                CosiFieldDiagnosticText.UNICODE_REPLACED.getText(getName()), CosiFieldDiagnosticText.UNICODE_REPLACED.getExplanation(), lDiagNeeded);
    }

    /**
     * Fires a PropertyChangeEvent indicating that the value has/will change
     * from iOldValue to iNewValue.
     */
    protected void firePropertyChange(Object iOldValue, Object iNewValue) {
        // Without a container no value event goes out, and only this field's own status listeners
        // hear of the change. The event's source is the container and its property name is the
        // field name.
        if (getContainer() != null) {
            getContainer().firePropertyChange(new PropertyChangeEvent(getContainer(), fName, iOldValue, iNewValue));
        }
    }

    /**
     * Fires a PropertyChangeEvent indicating that a status change has
     * occurred/will occur from iOldValue to iNewValue.
     */
    protected void fireStatusChange(String iProperty, Object iOldValue, Object iNewValue) {
        fPropertyChangeSupport.firePropertyChange(iProperty, iOldValue, iNewValue);
    }

    protected void fireStatusChange(String iProperty, boolean iOldValue, boolean iNewValue) {
        fPropertyChangeSupport.firePropertyChange(iProperty, iOldValue, iNewValue);
    }

    /**
     * The arguments are (new, old), the reverse of firePropertyChange. Diagnostics are updated
     * before any listener is told.
     */
    protected void setValueAndFirePropertyChange(T iNewValue, T iOldValue) {
        if (fIsRequired) {
            checkRequiredValue(iNewValue);
        }
        // The mode check reads getValue() through isSpecified, not iNewValue, so call this only
        // after the new value is stored.
        checkAllowedMode(true);
        valueChanged();
        firePropertyChange(iOldValue, iNewValue);
        fireStatusChange("Value", iOldValue, iNewValue);
    }

    @Override
    public void setValueFromString(String value) {
        // The unchecked cast suits only String-valued fields; subclasses with other value types
        // override this.
        setValue((T) value);
    }

    // Return the tool tip text
    @Override
    public String getToolTipText() {
        return fToolTipText;
    }

    // Formatted html version of tool tip text
    @Override
    public String getHTMLFormattedToolTipText() {
        // Example: name "Exposure" with tip "in seconds" gives "<html>Exposure: in seconds" plus
        // any diagnostic text, then "</html>".
        StringBuffer lToolTip = new StringBuffer("<html>" + getName());

        if (getToolTipText() != null) {
            lToolTip.append(": " + getToolTipText());
        }

        final String lDiagToolTip = DiagnosticViews.asToolTip(getDiagnostics(), false,
                DiagnosticViews.DiagnosticPrinter.AS_STRING);
        if (lDiagToolTip != null) {
            lToolTip.append(lDiagToolTip);
        }

        lToolTip.append("</html>");
        return lToolTip.toString();
    }

    // Set the tool tip text
    @Override
    public void setToolTipText(String iToolTip) {
        String lOldToolTipText = fToolTipText;
        fToolTipText = iToolTip;
        fireStatusChange("ToolTipText", lOldToolTipText, fToolTipText);
    }

    @Override
    public int compareTo(Object iOther) {
        // Non-fields, or values that are null or not Comparable, compare as 0. This ordering does
        // not match the identity-based equals.
        if (iOther instanceof TinaField<?>) {
            Object lValue = getValue();
            Object lOtherValue = ((TinaField<?>) iOther).getValue();
            if ((lValue instanceof Comparable) && (lOtherValue instanceof Comparable)) {
                return ((Comparable) lValue).compareTo(lOtherValue);
            }
        }
        return 0;
    }

    @Override
    public String getNameForDiagnostic() {
        // Requires a container; the name is taken from it.
        return getContainer().getNameForDiagnostic();
    }

    /**
     * Return the contents of the value() field for this TinaField
     */
    @Override
    public String toString() {
        // A null value prints as "", so an unset field shows as empty.
        if (getValue() == null) {
            return "";
        }

        return getValue().toString();
    }

    /**
     * Return the name used to match this field to an XML element.
     */
    @Override
    public String getXmlName() {
        return fXmlName;
    }

    /**
     * Set the name of the Xml element that provides the value for this field.
     * Used when the XML name is different from the internal name of the
     * field/property.
     */
    @Override
    public void setXmlName(String iXmlName) {
        fXmlName = iXmlName;
    }

    /**
     * Set the helpSet and the helpTag
     */
    @Override
    public void setHelpSetAndTag(String iHelpTag, String iHelpSet) {
        // Interned like the field name. A null help set or tag stays null.
        fHelpSet = iHelpSet == null ? null : iHelpSet.intern();
        fHelpTag = iHelpTag == null ? null : iHelpTag.intern();
    }

    /**
     * Assign a help topic for an unsupported field. Register with the Help
     * Manager so the problem will be reported.
     */
    @Override
    public void setHelpSetAndTagUnsupported(final String iHelpTag, final String iHelpSet) {
        setHelpSetAndTag(iHelpTag, iHelpSet);
        HelpManager.unsupportedHelpTopic(iHelpTag, iHelpSet);
    }

    /**
     * Topic set with setHelpInfo; else the help set and tag, if given.
     */
    private HelpInfo fHelpInfo = null;

    @Override
    public void setHelpInfo(HelpInfo iHelpInfo) {
        fHelpInfo = iHelpInfo;
    }

    @Override
    public HelpInfo getHelpInfo() {
        if (fHelpInfo == null && fHelpTag != null) {
            return new HelpInfo.JavaHelpInfo(fHelpSet, fHelpTag);
        }
        return fHelpInfo;
    }

    /**
     * Retrieve the help set for this field
     */
    @Override
    public String getHelpSet() {
        return fHelpSet;
    }

    /**
     * Retrieve the help tag for this field
     */
    @Override
    public String getHelpTag() {
        return fHelpTag;
    }

    /**
     * Return a list of diagnostics associated with the name of this
     * DiagnosticElement
     */
    @Override
    public List<Diagnostic> getDiagnostics() {
        return fDiagnosticMap.getDiagnostics();
    }

    /**
     * Returns true if Tina should display the diagnostic
     */
    public boolean shouldDisplay(Diagnostic diagnostic) {
        // With no container every diagnostic is shown.
        if (getContainer() != null) {
            // The container knows more about how diagnostics should be
            // displayed, so ask up the hierarchy.
            return getContainer().shouldDisplay(diagnostic);
        }
        return true;
    }

    /**
     * Return the maximum severity of all diagnostics attached to this element.
     */
    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }

    /**
     * Return whether this TinaElement or any TinaElements below it currently
     * have errors.
     */
    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }

    /**
     * Return whether this TinaElement or any TinaElements below it have any
     * diagnostics.
     */
    public boolean hasDiagnostics() {
        return DiagnosticManager.hasDiagnostics(this);
    }

    public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag) {
        // The field's own listeners hear of the change first. The report then goes to the nearest
        // active ancestor, starting from the container, and is dropped if no ancestor is active.
        fireStatusChange("IsValid", iOldDiag, iNewDiag);

        TinaDocumentElement lVisible = getContainer();
        while ((lVisible != null) && (!lVisible.isActive())) {
            lVisible = lVisible.getParent();
        }
        if (lVisible != null) {
            lVisible.propertyDiagnosticChange(this, iOldDiag, iNewDiag);
        }
    }

    /**
     * Returns a shallow copy of this field.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow: the clone shares the diagnostic map, the change support (whose source stays the
        // original), the editable flag and the mode sets with the original.
        return super.clone();
    }

    /**
     * Returns true when the values differ. null and "" count as the same. Otherwise the values are
     * compared by toString, so 5 and "5" do not differ.
     */
    public static boolean diffObjects(Object iThisValue, Object iThatValue) {
        if (iThisValue == null || "".equals(iThisValue)) {
            return (iThatValue != null) && (!"".equals(iThatValue));
        }
        if (iThatValue == null || "".equals(iThatValue)) {
            return (iThisValue != null) && (!"".equals(iThisValue));
        }
        return !iThisValue.toString().equals(iThatValue.toString());
    }

    @Override
    public final boolean diff(DifferenceManager iManager, Diffable lThat) {
        // Anything that is not a TinaField, null included, counts as different.
        if (lThat instanceof TinaField<?>) {
            return diffTinaField(iManager, (TinaField<?>) lThat);
        }
        return true;
    }

    /**
     * Fields that need the manager override this form; by default the manager is not used.
     */
    protected boolean diffTinaField(DifferenceManager iManager, TinaField<?> iField) {
        return diffTinaField(iField);
    }

    protected boolean diffTinaField(TinaField<?> iField) {
        return diffObjects(getValue(), iField.getValue());
    }

    protected boolean matches(TinaField<?> iField) {
        // Fields are paired by name only; their values are compared separately through diff.
        return getName().equals(iField.getName());
    }

    @Override
    public boolean matches(Diffable lThat) {
        if (lThat instanceof TinaField<?>) {
            return matches((TinaField<?>) lThat);
        }
        return false;
    }

    public boolean hasDifferences(boolean iIncludeChildren) {
        // Differences are recorded as diagnostics; any severity at or above ADDED counts.
        // iIncludeChildren is ignored because fields have no children.
        return getMaximumDiagnosticSeverity().getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber();
    }

    @Override
    public List<Diffable> getChildrenForDiff() {
        // null means the field has no children to diff.
        return null;
    }

    public List<Diffable> getFieldsForDiff() {
        return null;
    }

    public void diffChildren(DifferenceManager iManager, Diffable lThat) {
        // nothing to do here
    }

    /*
     * ************************************************************ modes
     */

    /**
     * The legal modes and the current modes of this field; null if not set.
     */
    private EnumSet fLegalModes = null;
    /**
     * null means not set, which checkAllowedMode treats as allowing everything; this is different
     * from an empty set.
     */
    private EnumSet fCurrentModes = null;

    /**
     * Replace the legal modes for this field with the argument mode, and
     * check the field
     *
     * @param iLegalMode
     *            the new legal mode
     */
    @Override
    public void setLegalMode(Enum iLegalMode) {
        // Replaces any earlier legal modes. EnumSet.of rejects null with NullPointerException.
        fLegalModes = EnumSet.of(iLegalMode);
        checkAllowedMode(true);
    }

    /**
     * Add the argument mode to the list of legal modes for this field, and
     * check the field
     *
     * @param iLegalMode
     *            the new legal mode
     */
    @Override
    public void addLegalMode(Enum iLegalMode) {
        if (fLegalModes == null) {
            fLegalModes = EnumSet.of(iLegalMode);
        } else {
            // All modes in one set must come from the same enum; EnumSet.add throws
            // ClassCastException otherwise.
            fLegalModes.add(iLegalMode);
        }
        checkAllowedMode(true);
    }

    /**
     * Replace the current modes for this field with the argument mode, and
     * check the field
     *
     * @param iCurrentMode
     *            the new current mode
     */
    @Override
    public void setCurrentMode(Enum iCurrentMode) {
        fCurrentModes = EnumSet.of(iCurrentMode);
        checkAllowedMode(true);
    }

    /**
     * Replace the current modes for this field with the argument modes, and
     * check the field
     *
     * @param iFirstMode
     *            the first new current mode
     * @param iRestOfModes
     *            the other new current modes
     */
    @Override
    public void setCurrentModes(Enum iFirstMode, Enum... iRestOfModes) {
        // The first mode and the rest must all come from one enum type.
        fCurrentModes = EnumSet.of(iFirstMode, iRestOfModes);
        checkAllowedMode(true);
    }

    /**
     * Add the argument mode to the list of current modes for this field, and
     * check the field
     *
     * @param iCurrentMode
     *            the new current mode
     */
    @Override
    public void addCurrentMode(Enum iCurrentMode) {
        if (fCurrentModes == null) {
            fCurrentModes = EnumSet.of(iCurrentMode);
        } else {
            fCurrentModes.add(iCurrentMode);
        }
        checkAllowedMode(true);
    }

    /**
     * @return all of the legal modes for this element
     */
    @Override
    public EnumSet getLegalModes() {
        return fLegalModes;
    }

    /**
     * @return all of the current modes for this element
     */
    @Override
    public EnumSet getCurrentModes() {
        return fCurrentModes;
    }

    /**
     * Does the element have a specified value?
     *
     * @return true if specified, false if not
     */
    @Override
    public boolean isSpecified() {
        // Same emptiness rule as the required check: null and "" are unspecified.
        return (getValue() != null) && (!"".equals(getValue()));
    }

    /**
     * Is the element in an allowed mode?
     *
     * @return true if one of the current modes is a legal mode
     */
    @Override
    public boolean isAllowedMode() {
        // Only tests the modes; the diagnostic is left as it is.
        return checkAllowedMode(false);
    }

    /**
     * Check to see if this element may be specified in the current mode.
     * If iEnsureDiagnostic is true, add a diagnostic to report that the element
     * is not allowed in this mode, when the element has a value.
     *
     * @param iEnsureDiagnostic
     *            the flag telling whether the diagnostic is to be added.
     * @return true if the element may be set in the current mode, false if not.
     *         Also returns true if no legal modes or no current modes are set
     */
    protected boolean checkAllowedMode(boolean iEnsureDiagnostic) {
        // the default behavior is to ignore current modes if no legal modes are
        // specified
        String lMessage = "no message defined";
        boolean lAllowed = true;
        // If either set is unset, the field is allowed. Otherwise the loop stops at the first
        // current mode that is legal. Example: current {A, B}, legal {B}: A fails, then B passes.
        if ((fLegalModes != null) && (fCurrentModes != null)) {
            String lModeString = "";
            String lSeparator = "";
            Iterator lIter = fCurrentModes.iterator();
            lAllowed = false;
            while (!lAllowed && lIter.hasNext()) {
                Object lMode = lIter.next();
                lAllowed = fLegalModes.contains(lMode);
                lModeString += lSeparator + lMode.toString() + " mode";
                lSeparator = " or ";
            }
            // Used only when the field is not allowed; the loop then ran through every current
            // mode, giving e.g. "X may not be specified in A mode or B mode."
            lMessage = fName + " may not be specified in " + lModeString + ".";
        }
        if (iEnsureDiagnostic) {
            // The error applies only when the mode is not allowed and the field has a value; an
            // empty field in a wrong mode is fine.
            DiagnosticManager.ensureDiagnostic(this, "AllowedMode", this, Diagnostic.ERROR, lMessage,
                    "Please clear the value or change the mode.  Legal mode(s) for this field:  " + fLegalModes,
                    (!lAllowed && isSpecified()));
        }
        return lAllowed;
    }

    /*
     * equals and hashCode are final and identity based.
     */

    /** Returns the identity hashcode of this field. */
    @Override
    public final int hashCode() {
        // Identity-based and final, so a field's hash stays stable as its value changes, and two
        // fields with equal values are still distinct keys.
        return super.hashCode();
    }

    /**
     * Compares this field to the specified object.
     *
     * @return true if the objects are the same.
     */
    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Default implementation of {@link #setValueFromSerializationString}, calls
     * {@link #setValueFromString(String)}.
     */
    @Override
    public void setValueFromSerializationString(final String iValue) {
        // Serialized strings are parsed like ordinary input unless a subclass overrides this.
        setValueFromString(iValue);
    }

}
