/*
 * Edits a TinaCoordinatesField in place with a new CoordinatesPanel for each edit. update loads
 * the field's coordinates and its editable state into the panel. A Coordinates property change
 * from the panel ends the field edit, which first asks the panel to commit its pending entry. When
 * no table is passed, each child component is enabled from the field's editable flag, and each
 * text field gets focus borders, starts the field edit on focus, and shows a format tooltip.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaCoordinatesField;
import edu.belsavel.tina.view.CoordinatesPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jsky.science.Coordinates;

public class TinaCoordinatesEditor extends TinaFieldEditor {

	protected CoordinatesPanel fCoordPanel;
	protected TinaCoordinatesField fTinaCoordinates;	
	protected JTable fJTable;
	protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
	protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
	
	public TinaCoordinatesEditor() {
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		if (value instanceof TinaCoordinatesField) {	
			fCoordPanel = new CoordinatesPanel();
			fTinaCoordinates = (TinaCoordinatesField) value;

			update();

			fCoordPanel.addPropertyChangeListener("Coordinates", new PropertyChangeListener() { //$NON-NLS-1$
				public void propertyChange(PropertyChangeEvent e) {
					stopFieldEditing();					
				}
			} );

 			// Per-component enabling and focus wiring happen only when no table is passed; cells
 			// inside a JTable skip them.
 			if (table == null) {
 				for (int i=0; i<fCoordPanel.getComponents().length; i++) {
 					final Component lComponent = fCoordPanel.getComponent(i);
					lComponent.setEnabled(fTinaCoordinates.isEditable());
 					
 					if (lComponent instanceof JTextField) {
	 					lComponent.addFocusListener(new FocusAdapter() {
							public void focusLost(FocusEvent e) {
								if (!e.isTemporary()) {
									if (fTinaCoordinates.isEditable()) {
										((JTextField)lComponent).setBorder(DEFAULTBORDER);
									}
								}
							} 
						} );

	 					lComponent.addFocusListener(new FocusAdapter() {
							public void focusGained(FocusEvent e) {
								if (!e.isTemporary()) {
									if (fTinaCoordinates.isEditable()) {
										((JTextField)lComponent).setBorder(SELECTEDBORDER);
										startFieldEditing();								
									}
								}
							} 
						} );
	 					
	 					((JTextField) lComponent).setToolTipText(
	 						"Format: 12 34 56.7, 12:34:56.7, or decimal degrees (degrees are converted to HMS/DMS)");
	 				}
			    }
			}			
		}
		return fCoordPanel;
	}

	/**
	 * Has the panel commit typed coordinates before the base class ends the edit.
	 */
	public void stopFieldEditing() {
		fCoordPanel.commitNewCoordinates();
		super.stopFieldEditing();
	}

	/**
	 * Writes the panel's coordinates to the field and reports success without calling a base
	 * stopCellEditing.
	 */
	public boolean stopCellEditing() {
		fTinaCoordinates.setValue(getCellEditorValue());
		return true;
	}

	public Object getCellEditorValue() {
		return fCoordPanel.getCoordinates();
	}
	
	/**
	 * Needs fCoordPanel and fTinaCoordinates to be set, which getTableCellEditorComponent does
	 * before calling it.
	 */
	public void update() {
		fCoordPanel.setCoordinates((Coordinates) fTinaCoordinates.getValue());		
		fCoordPanel.setEnabled(fTinaCoordinates.isEditable());
	}	
}
