/*
 * Shows a TinaLabelField as a read-only JLabel inside a table cell. The label is built once with
 * the field's text and icon, and each request for the editor component refreshes only the text
 * before returning the same label.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaLabelField;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class TinaLabelFieldEditor extends TinaFieldEditor {
    ////////////////////////////////////////////////////////////////////////
    //
    // DATA MEMBERS...

    /**
     * The field edited by this editor.
     */
    private TinaLabelField fField = null;
    
    private JLabel fLabel = null;

    ////////////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTORS...

	public TinaLabelFieldEditor(TinaLabelField iField) {
		fField = iField;
		fLabel = new JLabel(this.getFieldText(), this.getFieldIcon(), SwingConstants.LEFT); 
	}
	
	public void update() {
		fLabel.setText(this.getFieldText());
	}
	
	private String getFieldText()
	{
		// A null field yields empty text, so the label can still be built and refreshed.
		return fField == null ? "" : fField.getValue();
	}
	
	private Icon getFieldIcon()
	{
		return fField == null ? null : fField.getIcon();
	}
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean iIsSelected, int iRow, int iColumn) {
        update();
        return fLabel;
    }

    public Object getCellEditorValue() {
    	// The edited value is the label text itself, read again from the field.
    	return this.getFieldText();
    }


}
