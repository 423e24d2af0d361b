/*
 * Common base for HST document form builders. Its static block registers HstFormCellEditorsInfo as
 * the FormCellEditorProvider adapter for HstFormBuilder.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;

public abstract class HstFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T> {

    static {
        TinaAdapterFactory.registerTinaAdapter(
                HstFormCellEditorsInfo.class, HstFormBuilder.class, FormCellEditorProvider.class);
    }

}
