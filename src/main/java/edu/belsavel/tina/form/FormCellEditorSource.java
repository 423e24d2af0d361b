/*
 * Looks up the table cell editor to use for a given field.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;

public interface FormCellEditorSource {

    public TinaTableCellEditor getCellEditor(TinaField<?> field);
}
