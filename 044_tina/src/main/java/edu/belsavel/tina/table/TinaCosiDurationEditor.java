package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.Duration;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 *
 * An editor for Duration fields
 */
@SuppressWarnings("serial")
public class TinaCosiDurationEditor extends DefaultTinaCosiFieldEditor<Duration> {
	
	/**
	 * The combo box for the units for this duration
	 */
	protected JComboBox fUnits = new JComboBox(Duration.getUnitsVector());
	
    public TinaCosiDurationEditor() {
        super();
        
        // Set listeners
        fUnits.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent iE) {
                // Picking a unit ends editing at once, so the value is committed with the newly
                // chosen unit.
                stopFieldEditing();
            }
        });
        Cosi.completeInitialization(this, TinaCosiDurationEditor.class);
    }

    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean iIsSelected, int iRow, int iColumn) {
    	
    	// Create a Box with the superclass's editor component and the units JComboBox
    	Box lBox = Box.createHorizontalBox();
       // A fresh Box is built per call, but fUnits is the same component each time. Adding it here
       // detaches it from any earlier box.
       lBox.add(super.getTableCellEditorComponent(iTable, iValue, iIsSelected, iRow, iColumn));
        lBox.add(fUnits);
        
        return lBox;
    }
    
    /**
     *  Update the contents of this editor from the current value of the
     *  underlying field
     */
    public void update() {
    	// With no field, the text and the unit keep their previous contents. With no duration, the
    	// text is cleared and the unit is left for the next entry.
    	if(fField.get() == null) {
    		return;
    	}
        Duration lDuration = (Duration)((CosiTinaField)fField.get()).get();

        fTextField.setText(lDuration == null ? "" : lDuration.getStringValue());
        fTextField.setEditable(((CosiTinaField)fField.get()).isEditable());
        fTextField.setBackground((((CosiTinaField)fField.get()).isEditable() ? EDITABLE_BACKGROUND : UNEDITABLE_BACKGROUND));
        fTextField.setToolTipText(((CosiTinaField)fField.get()).getHTMLFormattedToolTipText());
        if (lDuration != null) {
            fUnits.setSelectedItem(lDuration.getUnits());
        }
    }

    /**
     *  Return a <code>String</code> holding the string form of the edited
     *  value extracted from the text field and combo box.
     */
    public String getCellEditorValue() {
        String lQuantText = fTextField.getText();
        String lUnitsText = (String)fUnits.getSelectedItem();
        
        // Null or blank text yields null rather than a string holding "null" or only the unit. Otherwise the quantity and
        // unit are joined by one space, e.g. "5" becomes "5 " followed by the unit.
        if (lQuantText == null || lQuantText.trim().length() == 0) {
            return null;
        }
        return lQuantText + " " + lUnitsText;
    }
}
