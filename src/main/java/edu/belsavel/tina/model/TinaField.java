package edu.belsavel.tina.model;

import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.io.Serializable;
import java.util.Set;

/**
 * The smallest unit of data an APT Document can maintain. It is used to
 * implement all fields. A TinaField has zero to many values
 */
public interface TinaField<T> extends TinaCSHelp, Serializable, Diffable, Comparable<Object>, DiagnosticSource {
    /**
     * Names of field properties; code that compares against them depends on the exact text.
     */
    String ISVALID = "IsValid";
    String ISREQUIRED = "IsRequired";
    String ALLOWEDMODE = "AllowedMode";
    String ISEDITABLE = "IsEditable";
    String TOOLTIPTEXT = "ToolTipText";
    String LABELLOCATION = "LabelLocation";
    String VALUE = "Value";

    /**
     * UNSUPPORTED is a regex matching a run of one or more non-ASCII characters, so a whole run is
     * replaced at once. For example, two adjacent non-ASCII letters become a single REPLACEMENT.
     */
    public static final String UNSUPPORTED = "[^\\p{ASCII}]+";
    /**
     * In a replaceAll replacement only '$' and '\' are special, so this text goes in literally.
     * Used as a regex, its '|' and '*' would need quoting.
     */
    public static final String REPLACEMENT = "|*|";

    /**
     * Returns the 'label' for this field.
     *
     * @return String, The name of this field used for GUI display
     */
    public String getName();

    /**
     * Returns the value represented by this field for the proposal data object. The object type is contextural as all
     * subclasses must override and properly declare such.
     * <p>
     * In the case of fields displayed with an editing component in the GUI, the editing component's value is copied
     * from the field on componentActivated() and copied back into the field on componentDeactivated(). The value of
     * the editing component is changed as several parts of the model change their value (set by application code). The
     * display of the editing component is triggered by those parts calling fireStateChange() on the field.
     *
     * @return Object, the object instance represented by this field
     */
    public T getValue();

    /**
     * Sets the corresponding data object's value for this field to the passed in value.
     *
     * @param o Object, the reference to the new object value
     */
    public void setValue(T o);

    /**
     * Set the correspond value for this field by parsing the provided String. Such methods are useful for restoring
     * fields from disk or externally provided form values.
     *
     * @param serializedValue - String representation to parse
     */
    void setValueFromString(String serializedValue);

    /**
     * Returns text that describes this field to the user. The text will be displayed in the tool tip shown for the
     * field, and will likely contain HTML formatting. Returns null if no tool tip is to be displayed for this field.
     */
    public String getToolTipText();

    /**
     * Returns tool tip text but with HTML formatting (because tool tips support HTML formatting).
     */
    public String getHTMLFormattedToolTipText();

    /**
     * Sets the tool tip text for this field.
     *
     * @param text The tool tip text. If this parameter is null (or empty) then no tool tip will be displayed.
     *        Typically this text will include HTML formating
     */
    public void setToolTipText(String text);

    /**
     * Returns true if this field is editable, or false, if not. Non-editable fields are not displayed in the proposal
     * editor.
     */
    public boolean isEditable();

    /**
     * Sets whether this field is editable by calling setIsEditable(). This method exists to make it possible to have an
     * interface in Tina that defines this method. To determine whether a generic TinaField is editable (which can
     * happen if, for example, you are getting all of the properties of an element), first call instanceof to determine
     * whether the property type supports this interface. If "yes" then cast to that type and call this method to
     * configure the field's behavior. The default PropertyWrapper also supports this interface.
     *
     * @param isEditable If true, then this field can have its value edited. If false, its value cannot be edited.
     */
    public void setEditable(boolean isEditable);

    /**
     * Set whether this field represents requried information. Some fields won't accept user input unless they're marked
     * as required.
     */
    public void setRequired(boolean isRequired);

    /**
     * Returns the TinaDocumentElement object this field is in. For example, the TinaDocument that a PropertyWrapper object
     * is in.
     *
     * @return The TinaDocumentElement that contains the field.
     */
    public TinaDocumentElement getContainer();

    /**
     * The untargeted add and remove cover every event; the named variants must be removed with the
     * same name they were added under.
     */
    public void addStatusChangeListener(StatusChangeListener listener);

    void addStatusChangeListener(String propertyName, StatusChangeListener listener);

    public void removeStatusChangeListener(StatusChangeListener listener);

    void removeStatusChangeListener(String eventName, StatusChangeListener listener);

    /**
     * If no XML name was set, a translation of the GUI name is used instead, so renaming the label
     * can change the XML name.
     */
    String getXmlName();

    /**
     * Sets the XML name. If you don't set the XML name, then a translation of the GUI name is used.
     */
    void setXmlName(String xmlName);

    /**
     * Fields are cloned along with their owning element.
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * Adds issues if this and that are different (within the context of manager).
     *
     * @return True if they are different.
     */
    public boolean diff(DifferenceManager manager, Diffable that);

    /**
     * Modes are raw Enum values of any enum type, so the legal and current sets come back as raw
     * Sets, and callers cast their elements.
     */
    public void setLegalMode(Enum legalMode);

    public void addLegalMode(Enum legalMode);

    public void setCurrentMode(Enum currentMode);

    /**
     * Takes one mode plus optional others, so at least one mode is always given.
     */
    public void setCurrentModes(Enum currentMode, Enum... otherMode);

    public void addCurrentMode(Enum currentMode);

    public Set getLegalModes();

    public Set getCurrentModes();

    /**
     * Indicates whether the value is *specified* by whatever means is most appropriate (null/"" for strings
     * etc); a vehicle for this rather than iterating through the legal values, checking each for null, and
     * comparing against null, matters because the AllAccessor doesnt operate that way.
     */
    public boolean isSpecified();

    public boolean isAllowedMode();

    public void setValueFromSerializationString(String string);
}
