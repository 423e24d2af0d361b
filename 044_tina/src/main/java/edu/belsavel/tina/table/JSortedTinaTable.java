/*
 * Sortable table over a DefaultTinaTableModel that picks the renderer and the editor for each cell
 * from the cell's value. Boolean fields get check boxes, and other Tina fields get a text renderer
 * colored by editability and diagnostic severity. Editing uses the editor the field supplies. When
 * editing starts, the editor component gets focus and a TinaFieldEditor is told to begin field
 * editing.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class JSortedTinaTable extends SortedJTable {


    public JSortedTinaTable(DefaultTinaTableModel defaultTinaTableModel) {
    	super(defaultTinaTableModel);
    }

    /**
     * Boolean fields are shown as check boxes; other Tina fields are colored
     * by their editability and diagnostic severity.
     */
    @SuppressWarnings("unchecked")
    public TableCellRenderer getCellRenderer(int row, int col) {
    	// A new renderer is made on every call, so colors set for one cell never carry over to
    	// another.
    	Object objectValue = getValueAt(row, col);
    	if (objectValue instanceof TinaBooleanField) {
    		return new CheckBoxRenderer();
    	} else if (objectValue instanceof TinaField) {
    		return new javax.swing.table.DefaultTableCellRenderer() {

				// The default renderer calls setValue after applying its normal colors, so these
				// backgrounds win. They are set in order, so when both severity checks pass the
				// difference color replaces the invalid color, which replaces the disabled color.
				public void setValue(Object val) {
					TinaField tf = (TinaField)val;
					this.setText(tf.toString());
					if (!tf.isEditable()) {
						setBackground(TinaConstants.DISABLEDCOLOR);
					}
					if ((tf.getMaximumDiagnosticSeverity().getSeverityNumber() >= Diagnostic.ERROR.getSeverityNumber()) && DiagnosticManager.shouldDisplay(tf.getMaximumDiagnosticSeverity())) {
						setBackground(TinaConstants.INVALIDCOLOR);
					}
					if ((tf.getMaximumDiagnosticSeverity().getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber()) && DiagnosticManager.shouldDisplay(tf.getMaximumDiagnosticSeverity())) {
						setBackground(TinaConstants.DIFFERENCECOLOR);
					}
				}
    			
    		};
    	} else {
    		return new DefaultTableCellRenderer();
    	}
    }

    public TableCellEditor getCellEditor(int row, int col) {
    	// Assumes the cell holds a TinaField. A field without its own editor falls back to the
    	// table's String editor.
    	TinaField tf = (TinaField)getValueAt(row, col);
    	TableCellEditor cellEditor = tf.getTableCellEditor();
    	if (cellEditor == null) {
    		cellEditor = getDefaultEditor(String.class);
    	}
    	return cellEditor;
    }
	
    /**
     * Focus the editor and start field editing when editing begins.
     */
    @SuppressWarnings("unchecked")
    public boolean editCellAt(int row, int column, EventObject e) {
        // cellEditor is set by the superclass call, so it is checked only after that call
        // succeeds.
        if (super.editCellAt(row, column, e)) {
            getEditorComponent().requestFocus();
            if (this.cellEditor instanceof TinaFieldEditor) {
	            ((TinaFieldEditor)this.cellEditor).startFieldEditing();
            }
            return true;
        } else {
        	return false;
        }
	}			

    /**
     * 
     * CheckBoxRenderer is a TableCellRenderer that returns a JCheckBox.
     * Use this when the appropriate data type is Boolean.
     * 
     */
    private class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {

        	// A non-editable field is drawn disabled, and the field's inner value decides the
        	// check; a null value shows unchecked.
        	if (value instanceof TinaField) {
        		setEnabled(((TinaField)value).isEditable());
        		value = ((TinaField)value).getValue();
        	}
        	
        	if (isSelected) {
        		setForeground(table.getSelectionForeground());
        		super.setBackground(table.getSelectionBackground());
        	} else {
        		setForeground(table.getForeground());
        		setBackground(table.getBackground());
        	}

        	setSelected((value != null && ((Boolean)value).booleanValue()));
        	setHorizontalAlignment(JLabel.LEFT);

        	return this;
        }
    }
}
