/*
 * Cell editor bound to a single TinaColor, given at construction, which it edits through one
 * shared ColorPanel. A color picked in the panel is written to the field and ends editing. A
 * change of the field's Value property is copied back to the panel, so the two stay in step
 * without update doing anything.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaColor;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;

public class TinaColorEditor extends AbstractCellEditor implements TinaTableCellEditor{

	TinaColor fColor = null;

    ColorPanel fColorPanel = new ColorPanel(null);
    
	public TinaColorEditor(TinaColor color) {
		this.fColor = color;
		fColorPanel.setColor(this.fColor.getValue());
	    fColorPanel.addPropertyChangeListener(new PropertyChangeListener() {
	            public void propertyChange(PropertyChangeEvent e) {
	                if ("ColorPanel.ColorChangedProperty".equals(e.getPropertyName())) { //$NON-NLS-1$
	                	if (Color.white.equals(fColorPanel.getColor())){
	                		//White is stored as null.
	                		fColor.setValue(null);
	                	} else
	                		fColor.setValue(fColorPanel.getColor());
	                	stopCellEditing();
	                }
	            }
	    });
		
		fColor.addPropertyChangeListener("Value", new PropertyChangeListener() { //$NON-NLS-1$
            public void propertyChange(PropertyChangeEvent e) {
                fColorPanel.setColor(fColor.getValue());
            }
        });
	}
	
    public void update() { /* no-op*/ }
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The table, value and cell are ignored: every cell edited with this editor shows the same
		// panel and field.
		return fColorPanel;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// This is the panel's own color, so white is returned as white even though the field
		// stores null.
		return fColorPanel.getColor();
	}

	public boolean fillEditor() {
		return true;
	}

}
