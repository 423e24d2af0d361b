/*
 * Extends the editor source so callers can register, for a field class, a factory that produces
 * cell editors for fields of that class.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.util.datastructures.HelperFactory;

@SuppressWarnings("rawtypes")
public interface MutableFormCellEditorSource extends FormCellEditorSource {

    public <T extends TinaField, R extends TinaTableCellEditor> void setCellEditorFactory(Class<? extends T> fieldClass, HelperFactory<R, T> factory);

}
