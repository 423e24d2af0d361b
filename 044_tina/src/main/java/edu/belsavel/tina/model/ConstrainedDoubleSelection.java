/*
 * Variant of ConstrainedDouble that passes its value, range and required flag straight to the
 * parent constructor, and whose table cell editor is a ConstrainedDoubleEditor created on first
 * request and reused afterwards.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.ConstrainedDoubleEditor;

import javax.swing.table.TableCellEditor;

public class ConstrainedDoubleSelection extends ConstrainedDouble {

    public ConstrainedDoubleSelection(TinaDocumentElement document, String name, Double value, double min, double max, boolean required) {
        super(document, name, value, min, max, required);
    }

    @Override
    public TableCellEditor getTableCellEditor() {
        if (fTableEditor == null) {
            fTableEditor = new ConstrainedDoubleEditor();
        }
        return fTableEditor;
    }

}
