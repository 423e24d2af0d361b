/*
 * Edits a TinaCoordOffsetField in place with a new CoordinatesOffsetPanel for each edit. update
 * loads the field's offset into the panel. stopCellEditing hands off to the inherited pushValue,
 * and the overridden commitValue writes the panel's offset back to the field. When no table is
 * given, combo boxes in the panel end the edit on each action, and other child components start
 * and stop the field edit on permanent focus changes.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaCoordOffsetField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;

import jsky.science.CoordinatesOffset;
import jsky.util.gui.CoordinatesOffsetPanel;

public class TinaCoordOffsetEditor extends TinaFieldEditor {
	
	protected CoordinatesOffsetPanel fCoordPanel;
	protected TinaCoordOffsetField fTinaCoordinates;	
	
	public TinaCoordOffsetEditor() {
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		if (value instanceof TinaCoordOffsetField) {	
			fCoordPanel = new CoordinatesOffsetPanel();
			fTinaCoordinates = (TinaCoordOffsetField) value;
			
			update();

			// Component wiring happens only when no table is passed.
			if (table == null) {
 				for (int i=0; i<fCoordPanel.getComponents().length; i++) {
					Component lComponent = fCoordPanel.getComponent(i);
					if (lComponent instanceof JComboBox) {
 						((JComboBox)lComponent).addActionListener(new ActionListener() {
	 						public void actionPerformed(ActionEvent e) {
								stopCellEditing();	 							
	 						}				
 						} );
 					}
 					else {
 						lComponent.addFocusListener(new FocusAdapter() {
							public void focusGained(FocusEvent e) {
								if (!e.isTemporary()){
									startFieldEditing();								
								}
							}
							public void focusLost(FocusEvent e) {
								if (!e.isTemporary()){
									stopFieldEditing();								
								}
							}
						} );
 					}
				}
			}
		}
		return fCoordPanel;
	}

	/**
	 * Reports success every time, whatever pushValue does.
	 */
	public boolean stopCellEditing() {
		pushValue();
		return true;
	}

	@Override
	protected void commitValue() {
		fTinaCoordinates.setValue(getCellEditorValue());
	}

	public Object getCellEditorValue() {
		return fCoordPanel.getCoordinatesOffset();
	}
	
	/**
	 * Needs fCoordPanel and fTinaCoordinates to be set, which getTableCellEditorComponent does
	 * before calling it.
	 */
	public void update() {
		fCoordPanel.setCoordinatesOffset((CoordinatesOffset) fTinaCoordinates.getValue());		
	}	
}
