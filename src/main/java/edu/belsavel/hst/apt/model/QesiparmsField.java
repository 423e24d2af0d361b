/*
 * Presents a list of Qesiparm pairs as a two-column Parameter/Value table, with both columns
 * edited through the plain DefaultTinaField editor. Reads return each pair's field objects, and
 * writes go through the pair's setters so property changes fire. newField appends a new embedded
 * pair to the container.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;

import javax.swing.JTable;

public class QesiparmsField extends AbstractTinaMultiField<Qesiparm> {

    public QesiparmsField(TinaDocumentElement parent, String name) {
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
        // Both columns, and any out-of-range index, report DefaultTinaField, so the single editor
        // registered in configureDefaultEditors covers the whole table.
        switch (column) {
        case 0: 
        case 1:
            return DefaultTinaField.class;
        }
        return DefaultTinaField.class;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Rows at or past the end of fFields, and unknown columns, are ignored. A non-String value
        // makes the cast throw ClassCastException.
        if (row < fFields.size()) {
        	Qesiparm qesiparm = fFields.get(row);
            switch (column) {
                case 0:
                    qesiparm.setParam((String) value);
                    break;
                case 1:
                    qesiparm.setValue((String) value);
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

    public Qesiparm newField() {
        Qesiparm qesiparm = new Qesiparm();
        qesiparm.setEmbedded(true);
        getContainer().add(qesiparm, true);
        return qesiparm;
    }
    

    @Override
    public Object getValueAt(int row, int column) {
        // Returns the pair's field objects so the editor can edit them directly. Column 0 gives
        // the parameter field and every other index the value field.
        Qesiparm qesiparm = fFields.get(row);
        
        switch (column) {
        case 0: 
            return qesiparm.fQesiParam;
        default:
            return qesiparm.fQesiValue;
        }
    }
    
  
    public void configureDefaultEditors(JTable table) {
        table.setDefaultEditor(DefaultTinaField.class, new DefaultTinaFieldEditor());
    }


}
