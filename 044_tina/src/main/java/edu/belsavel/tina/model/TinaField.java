package edu.belsavel.tina.model;

import edu.belsavel.tina.form.FormCell;
import edu.belsavel.util.differences.Diffable;

import java.io.Serializable;
import java.util.Set;

import javax.swing.table.TableCellEditor;

/**
 * A TinaField is the generic model object for a simple GUI element that displays and allows user input to that display.
 */
public interface TinaField<T> extends FormCell, TinaCSHelp, Serializable, Diffable, Comparable<Object> {

	/**
	 * The name of the boolean property set when this field's value may have changed
	 */
	public static final String ISVALID = "IsValid";

	/**
	 * The name of the "boolean property which indicates that this TinaFORM requires a value"
	 */
	public static final String ISREQUIRED = "IsRequired";

	/**
	 * The name of the "property that indicates a set of ENUMERATION's that indicate what MODE's are ALLOWED"
	 */
	public static final String ALLOWEDMODE = "AllowedMode";

	/**
	 * The name of the "property that indicates weather this FORM allows editing"
	 */
	public static final String ISEDITABLE = "IsEditable";

	/**
	 * The name of the "property that tooltipText"
	 */
	public static final String TOOLTIPTEXT = "ToolTipText";

	/**
	 * The name of the property for label location
	 */
	public static final String LABELLOCATION = "LabelLocation";
	
	/**
	 * Value
	 */
	public static final String VALUE = "Value";

	/*
	 * Protocol for interacting with users of this form
	 */
	String getName();

	/**
	 * Return the current, true form of this field.
	 */
	T getValue();

	/**
	 * Set the value of the field. The assumption is that this will involve an undoable edit.
	 */
	void setValue(T inputValue);

	/**
	 * Set the value of the field with an option in the case where an undoable edit is explicitly not the case
	 */
	void setValue(T inputValue, boolean inputFireEvent);

	/**
	 * Some fields may want process field values interactively according to a fields editor.
	 */
	public void setValueFromString(String inputValue);

	/*
	 * Protocol for properties
	 */
	String getToolTipText();

	String getHTMLFormattedToolTipText();

	public void setToolTipText(String inputText);

	boolean isEditable();

	void setEditable(boolean inputFlag);

	void setRequired(boolean inputFlag);

	TinaDocumentElement getContainer();

	void setContainer(TinaDocumentElement inputContainer);

	/**
	 * The unnamed form registers for all status changes, and the named form for one name. Remove a
	 * listener with the matching form.
	 */
	void addStatusChangeListener(StatusChangeListener inputObject);

	void addStatusChangeListener(String inputName, StatusChangeListener inputObject);

	void removeStatusChangeListener(StatusChangeListener inputObject);

	void removeStatusChangeListener(String inputName, StatusChangeListener inputObject);

	/*
	 * Return the TableCellEditor for this field, or null
	 */
	TableCellEditor getTableCellEditor();

	/**
	 * Return the xml name of the value wrapped by this field
	 */
	String getXmlName();

	/**
	 * Set the xml name of the value wrapped by this field
	 */
	void setXmlName(String inputXmlName);

	/**
	 * Return a deep copy of this TinaCell.
	 */
	Object clone() throws CloneNotSupportedException;

	/**
	 * This typed overload sits alongside the Diffable contract.
	 */
	boolean diff(TinaField inputObject);

	// ENUMERATION METHODS

	public void setLegalMode(Enum inputEnum);

	/**
	 * The first mode is a separate parameter, so callers must pass at least one mode. The rest are
	 * optional.
	 */
	public void setLegalModes(Enum inputEnum1, Enum... inpuntEnums);

	public void addLegalMode(Enum inputEnum);

	public void setCurrentMode(Enum inputEnum);

	public void setCurrentModes(Enum inputEnum1, Enum... inpuntEnums);

	public void addCurrentMode(Enum inputEnum);

	/**
	 * These are raw Sets of the enum values passed to the legal and current mode setters.
	 */
	public Set getLegalModes();

	public Set getCurrentModes();

	/**
	 * Pairs with setRequired and the ISREQUIRED property.
	 */
	public boolean isSpecified();
	
	public boolean isAllowedMode();
}
