package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaJComponentField;

import java.awt.Component;

import javax.swing.JTable;

/**
 *  A <code>TinaJComponentFieldEditor</code> provides an editor for a
 *  field which extends TinaJComponentField. For most operations it
 *  assumes that the field is not editable; users of this class
 *  should extend this class if they wish to support editing
 *  the field.
 */
public class TinaJComponentFieldEditor extends TinaFieldEditor {

    ////////////////////////////////////////////////////////////////////////
    //
    // DATA MEMBERS...

    /**
     * The field edited by this editor.
     */
    private TinaJComponentField fField = null;

    ////////////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTORS...

	public TinaJComponentFieldEditor(TinaJComponentField iField) {
		// iField must not be null, because getTableCellEditorComponent dereferences it.
		fField = iField;
	}
	
    ////////////////////////////////////////////////////////////////////////
    //
    // TinaConfigurableTable CONTRACT IMPLEMENTATION...

    /**
     * For this class, we'll just ignore this...
     */
    public void update() {
        
    }

    /**
     * Always returns the field's own component. The table's value is ignored, and because editing
     * never starts here, this editor never becomes ACTIVE_EDITOR.
     */
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean iIsSelected, int iRow, int iColumn) {
        /*
         * No start editing here. We need editing to continue until another Editor is created by the 
         * 	table's cell editor management.
         */
    	
    	return fField.getValue();
    }

    /**
     * Nothing is committed from this editor.
     */
    public Object getCellEditorValue() {
        return null; // We aren't actually editing this value...
    }
}
