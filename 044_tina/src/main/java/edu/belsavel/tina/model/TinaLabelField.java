/*
 * Holds a label text and an icon for one form row. Only the text is the field's value; the icon is
 * fixed at construction and has no setter. Text changes reach the superclass, with new and old
 * values, only when the text really differs. The table editor is built once, on first request.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaLabelFieldEditor;

import javax.swing.Icon;
import javax.swing.table.TableCellEditor;

/**
 * A model obj for a field with name and a tooltip
 */
public class TinaLabelField extends AbstractTinaField<String> {

	private String fLabel = null;
	private Icon fIcon = null;

	public TinaLabelField(TinaDocumentElement inputContainer, String inputName, String inputText, Icon inputIcon) {
		super(inputContainer, inputName);
		fLabel = inputText;
		fIcon = inputIcon;
	}

	@Override
	public String getValue() {
		return fLabel;
	}
	
	public Icon getIcon() {
		return fIcon;
	}

	@Override
	public void setValue(String inputValue) {
		setValue(inputValue, true);
	}

	@Override
	public void setValue(String inputValue, boolean inputFireEvent) {
		String tempValue = inputValue;
		// Strings are compared with equals, so setting equal text held in a different String
		// object does nothing. Setting null after some text counts as a change.
		if ((fLabel == null && tempValue != null)
				|| (fLabel != null && !fLabel.equals(tempValue))) {
			String tempOldValue = fLabel;
			fLabel = tempValue;
			super.setValue(tempValue, tempOldValue);
		}
	}

	/**
	 * Return the TableCellEditor for this field, or null.
	 */
	@Override
	public TableCellEditor getTableCellEditor() {
		// Built lazily and cached, so repeated calls return one editor tied to this field.
		if (fTableEditor == null) {
			fTableEditor = new TinaLabelFieldEditor(this);
		}
		return fTableEditor;
	}

}
