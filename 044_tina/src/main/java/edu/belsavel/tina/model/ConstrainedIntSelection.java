package edu.belsavel.tina.model;

import edu.belsavel.tina.table.ConstrainedIntegerEditor;

import javax.swing.table.TableCellEditor;

/**
 * A ConstrainedInt that supplies its own table cell editor.
 *
 */
public class ConstrainedIntSelection extends ConstrainedInt {
    
    /**
     * The range is checked once, at construction.
     */
    public ConstrainedIntSelection(TinaDocumentElement element, String name,
            Integer value, int min, int max, boolean required) {
        super(element, name, value, min, max, required);
    }
    
    /**
     * Returns the table cell editor, creating it on first use.
     */ 
    @Override
    public TableCellEditor getTableCellEditor() {
        // Returns the same ConstrainedIntegerEditor on every call after the first.
        if (fTableEditor == null) {
            fTableEditor = new ConstrainedIntegerEditor();
        }
        return fTableEditor;
    }
}
