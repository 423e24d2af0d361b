/*
 * One lookup that maps a field to the table cell editor a form uses to edit it.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;

/**
 * What a form builder is adapted to in order to get the cell editor for each field of its form.
 */
public interface FormCellEditorProvider {

    public TinaTableCellEditor getCellEditor(TinaField<?> iField);
}
