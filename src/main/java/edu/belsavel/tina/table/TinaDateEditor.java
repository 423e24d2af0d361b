/*
 * Shows a date field in a beveled text field. A Date value is formatted with the shared full date
 * format in upper case, while any other value shows the field's tool tip text in gray as a
 * placeholder.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.TinaConstants;

import java.awt.Color;
import java.util.Date;

import javax.swing.border.BevelBorder;

public class TinaDateEditor extends DefaultTinaFieldEditor {

    public TinaDateEditor() {
        super();
        
    	fTextField.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    public void update() {

        Object lValue = fField.getValue();
        if (lValue instanceof Date) {
            fTextField.setText(TinaConstants.sDateFormatFull.format(lValue).toUpperCase());
        } else {
        	fTextField.setForeground(Color.GRAY);
            fTextField.setText(fField.getToolTipText());
        }
        fTextField.setEditable(fField.isEditable());
        fTextField.setToolTipText(fField.getHTMLFormattedToolTipText());
    }
    
	public void startFieldEditing() {
		fTextField.setForeground(Color.BLACK);
		String fieldText = fTextField.getText();
		String toolTip = fField.getToolTipText();
		// The placeholder is cleared only while the text still equals the tool tip, so a typed or
		// formatted date stays.
		if (fieldText.equals(toolTip)) {
			fTextField.setText("");
		}
		super.startFieldEditing();
	}
}
