/*
 * Wraps a Swing component as the value of a form field so a table can show it through its own cell
 * editor. Changes go through the two-argument setValue, which stores the new component and passes
 * new and old values to the superclass only when they differ.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaJComponentFieldEditor;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;

/**
 * A model obj for a field with name and a tooltip
 */
public class TinaJComponentField extends AbstractTinaField<JComponent> {

	private JComponent fComponent = null;

	public TinaJComponentField(TinaDocumentElement inputContainer, String inputName, JComponent inputComponent) {
		super(inputContainer, inputName);
		fComponent = inputComponent;
	}

	@Override
	public JComponent getValue() {
		return fComponent;
	}

	@Override
	public void setValue(JComponent inputValue) {
		setValue(inputValue, true);
	}

	@Override
	public void setValue(JComponent inputValue, boolean inputFireEvent) {
		JComponent tempValue = inputValue;
		// The null test comes first so equals is never called on a null current value; clearing a
		// set component still counts as a change because equals(null) is false.
		if ((fComponent == null && tempValue != null)
				|| (fComponent != null && !fComponent.equals(tempValue))) {
			JComponent tempOldValue = fComponent;
			fComponent = tempValue;
			super.setValue(tempValue, tempOldValue);
		}
	}

	/**
	 * Return the TableCellEditor for this field, or null
	 */
	@Override
	public TableCellEditor getTableCellEditor() {
		// The editor is built on first request and then reused, so every caller gets the same
		// editor bound to this field.
		if (fTableEditor == null) {
			fTableEditor = new TinaJComponentFieldEditor(this);
		}
		return fTableEditor;
	}

}
