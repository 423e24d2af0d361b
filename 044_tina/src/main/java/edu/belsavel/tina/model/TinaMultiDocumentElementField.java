package edu.belsavel.tina.model;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public abstract class TinaMultiDocumentElementField<T extends TinaDocumentElement> extends AbstractTinaMultiField<T> {

	/**
	 * Constructor
	 */
	public TinaMultiDocumentElementField(TinaDocumentElement inputContainer, String inputName) {
		super(inputContainer, inputName);
	}

	/**
	 * Services provided to TableModel clients
	 */
	@Override
	public abstract int getColumnCount();

	/**
	 * Return the type of the indicated column
	 */
	public abstract Class<?> getColumnClass(int columnIndex);

	/**
	 * Set the value of the cell at the given row and column.
	 */
	public abstract void setValueAt(Object aValue, int rowIndex, int columnIndex);

	/**
	 * Return the name of the indicated column.
	 */
	public abstract String getColumnName(int columnIndex);

	/**
	 * Return the value of the cell at the given row and column.
	 */
	public abstract Object getValueAt(int rowIndex, int columnIndex);

	/**
	 * Define the editors that this table will use if asked for a default table cell editor or renderer.
	 */
	public abstract void configureDefaultEditors(JTable inputTable);

	/**
	 * Add a field, sometimes by creating a new object element that reflects the current state of the layout of the table. Convention is to return the new indexOf(inputNewElement). Return -1 if add failed.If this returns a valid index, then the implementation must have initialized fields in the row that are required. If a field cannot be
	 * initialized, a -1 return is in order. Add messages for some appropriate level of user error handling.
	 */
	@Override
	public int addField(T inputField) {

		T tempField = inputField;

		// IsValid indirectly monitors edits to every TinaCell in the table

		for (TinaField tempProperty : tempField.getProperties()) {
			// Listening to each property's ISVALID lets the table notice edits to any cell in the
			// new row.
			tempProperty.addPropertyChangeListener(TinaField.ISVALID, this);
		}

		// The row is appended, so the index reported below is normally the last one.
		fFields.add(tempField);
		// The old value is passed as null because fFields is the same list object before and after
		// the add.
		super.setValue(fFields, null);

		// Make the new child a child of this element.

		tempField.setParent(getContainer());
		// The row is also listened to as a whole, in addition to its properties' ISVALID events.
		tempField.addPropertyChangeListener(this);

		// Have the table inform listeners of the model change.

		int index = fFields.indexOf(tempField);
		// An INSERT event for this single row and all columns keeps attached JTables in step.
		fireTableModelEvent(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));

		// This runs after the insert, so the new row is included in the check.
		checkForIncompleteFields();

		return index;
	}

	/**
	 * Remove a field, detaching the listeners added to its properties.
	 */
	@Override
	protected void removeField(T inputField) {

		// IsValid indirectly monitors edits to every TinaCell in the table

		for (TinaField tempProperty : inputField.getProperties()) {
			// These removals must mirror the ISVALID listeners added in addField. Otherwise
			// removed rows keep notifying this field.
			tempProperty.removePropertyChangeListener(TinaField.ISVALID, this);
		}

		// The listeners are detached before the superclass removes the row.
		super.removeField(inputField);

	}
}
