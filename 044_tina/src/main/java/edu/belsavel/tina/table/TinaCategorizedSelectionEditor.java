/*
 * Edits a categorized selection with two combo boxes that update rebuilds from the field. Choosing
 * a category stores it in the field and rebuilds both lists, so the second list shows that
 * category's legal values. Choosing a value ends editing, which writes the chosen item back to the
 * field. fUpdating is true during a rebuild, so the listeners ignore the action events the combo
 * boxes fire while items are removed, added and selected.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.CategorizedSelection;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * A TinaCategorizedSelectionEditor combines two combo boxes to edit CategorizedSelection
 * objects: the first combobox selects a category, the second selects one of
 * the legal values for that category.
 */
public class TinaCategorizedSelectionEditor extends AbstractCellEditor implements TinaTableCellEditor {

	protected JComboBox fCategory;
	protected JComboBox fSelection;
	protected CategorizedSelection fField;
	protected boolean fUpdating = false;
        
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof CategorizedSelection) {
			fField = (CategorizedSelection)value;
			fCategory = new JComboBox();
			fSelection = new JComboBox();
			// The maximum size keeps the horizontal box from stretching either combo box past 200
			// by 80.
			fCategory.setMaximumSize(new Dimension(200,80));
			fSelection.setMaximumSize(new Dimension(200,80));
			update();
			fCategory.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!fUpdating) {
						fField.setSelectedCategory((String)fCategory.getSelectedItem());
						update();
					}
				}
			});
			fSelection.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Editing ends only on a user choice made outside a rebuild whose event id has
					// the bit with value 8 set.
					if (!fUpdating && (e.getID() & 8) != 0) {
						stopCellEditing();
					}
				}
			});
	        
		}
		Box fComboPanel = Box.createHorizontalBox();
		fComboPanel.add(fCategory);
		fComboPanel.add(fSelection);
		return fComboPanel;
	}
	
	
    @SuppressWarnings("unchecked")
    public boolean stopCellEditing() {
		fField.setValue(getCellEditorValue());
		fSelection.transferFocus();
		return super.stopCellEditing();
	}
	
    @SuppressWarnings("unchecked")
    public Object getCellEditorValue() {
		return fSelection.getSelectedItem();
	}
	
	public void update() {
		try {
			fUpdating = true;
		    fCategory.removeAllItems();
		    Vector values = fField.getCategoryValues();
		    // A list with one entry or fewer is shown disabled, since there is nothing to choose.
		    fCategory.setEnabled(values.size() > 1);
		    for (Object v : values) {
		      fCategory.addItem(v);
		    }
	        fCategory.setSelectedItem(fField.getSelectedCategory());
	        fSelection.removeAllItems();
	        Vector legal = fField.getLegalValues();
	        if (legal == null) {   // No legal values available; leave the selection box empty
	        	return;
	        }
	        fSelection.setEnabled(legal.size() > 1);
	        for (Object l : legal) {
	        	fSelection.addItem(l);
	        }
	        fSelection.setSelectedItem(fField.getSelectedValue());
        } finally {
        	fUpdating = false;
        }
	}
	
	
    public boolean fillEditor() {
    	return true;
    }

}
