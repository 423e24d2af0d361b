/*
 * Adapter base through which a module supplies cell editors for a form. One map pairs TinaField
 * classes with factories that build table cell editors, and another collects editor hooks by field
 * name.
 */
package edu.belsavel.tina.form;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.util.datastructures.HelperMap;

/**
 * Used by Tina modules in order to supply their own cell editors
 * for a given implementation of the TinaElement interface.
 */
public abstract class FormCellEditorsInfo<F> extends AbstractTinaAdapter<F> implements FormCellEditorProvider {
    /**
     * Helpers are looked up by TinaField class; setCellEditorFactory registers the factory for one
     * such class.
     */
    protected final HelperMap<TinaTableCellEditor, TinaField<?>> TINA_HELPERS = new HelperMap(TinaField.class);
    /**
     * ArrayListMultimap keeps every hook registered under a field name, in order, duplicates
     * included.
     */
    protected final Multimap<String, EditorHook> fEditorHooks = ArrayListMultimap.create();

    public <T extends TinaField, R extends TinaTableCellEditor> void setCellEditorFactory(Class<? extends T> clazz, HelperFactory<R, T> factory) {
        TINA_HELPERS.setHelper(clazz, factory);
    }

    protected void registerEditorHookForField(String fieldName, EditorHook hook) {
        fEditorHooks.put(fieldName, hook);
    }

}
