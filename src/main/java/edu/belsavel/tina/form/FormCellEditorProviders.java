/*
 * Registers a FormCellEditorsInfo class with TinaAdapterFactory as the FormCellEditorProvider
 * adapter for a given form builder class.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.adapter.TinaAdapterFactory;

public class FormCellEditorProviders {

    public static <T extends TinaFormBuilder> void register(Class<? extends FormCellEditorsInfo> infoClass, Class<T> elementClass) {
        TinaAdapterFactory.registerTinaAdapter(infoClass, elementClass, FormCellEditorProvider.class);
    }

}
