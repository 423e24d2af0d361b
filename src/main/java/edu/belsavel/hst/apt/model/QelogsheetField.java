/*
 * Adapts a list of Qelogsheet rows into a two-column parameter/value table for a JTable editor.
 * Reads hand back each row's field objects rather than plain strings, and writes go through the
 * row's setters. configureDefaultEditors registers one editor per column class, so the parameter
 * column gets a selection editor and the value column a plain field editor.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;

import javax.swing.JTable;

public class QelogsheetField extends AbstractTinaMultiField<Qelogsheet> {

    public QelogsheetField(TinaDocumentElement parent, String name) {
        super(parent, name);
        setDisplayEditButton(false);
    }

    /*
     * TinaMultiField method implementations
     */

    @Override
    public int getColumnCount() {
        return 2;
    }

    /**
     * Return the class of values in the specified column.
     */
    @Override
    public Class<? extends TinaField> getColumnClass(int column) {
        // Column 0 reports ConstrainedString so that the selection editor registered in
        // configureDefaultEditors is used for it. Every other index, including out-of-range ones,
        // falls back to DefaultTinaField.
        switch (column) {
        case 0: 
            return ConstrainedString.class;
        case 1:
            return DefaultTinaField.class;
        }
        return DefaultTinaField.class;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Writes to rows at or past the end of fFields, and to columns other than 0 and 1, are
        // silently dropped. A non-String value makes the cast throw ClassCastException.
        if (row < fFields.size()) {
        	Qelogsheet qelogsheet = fFields.get(row);
            switch (column) {
                case 0:
                    qelogsheet.setParam((String) value);
                    break;
                case 1:
                    qelogsheet.setValue((String) value);
                    break;
                default: 
                	break;
            }
        } else {
            return;
        }

   }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case 0: 
            return "Parameter";
        default:
            return "Value";
        }
    }

    /**
     * The new row is marked embedded before it is added to the container, and it is returned so
     * the caller can fill it in.
     */
    public Qelogsheet newField() {
        Qelogsheet qelogsheet = new Qelogsheet();
        qelogsheet.setEmbedded(true);
        getContainer().add(qelogsheet, true);
        return qelogsheet;
    }
    

    @Override
    public Object getValueAt(int row, int column) {
        // Returns the field object itself, not its text, so the editor chosen by the column class
        // can work on it. Any column other than 0 yields the value field.
        Qelogsheet qelogsheet = fFields.get(row);
        
        switch (column) {
        case 0: 
            return qelogsheet.fQelogParam;
        default:
            return qelogsheet.fQelogValue;
        }
    }
    
  

    public void configureDefaultEditors(JTable table) {
        table.setDefaultEditor(DefaultTinaField.class, new DefaultTinaFieldEditor());
        table.setDefaultEditor(ConstrainedString.class, new TinaConstrainedSelectionEditor());
    }

}
