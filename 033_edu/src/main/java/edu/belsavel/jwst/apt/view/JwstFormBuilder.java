/*
 * Base class for JWST form builders, holding the shared "Exposure Time" label. At class load it
 * registers JwstFormCellEditorsInfo as the FormCellEditorProvider adapter for JwstFormBuilder.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;

public abstract class JwstFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T>  {

    protected static final String EXPOSURE_TIME_LABEL = "Exposure Time";

    static {
        TinaAdapterFactory.registerTinaAdapter(JwstFormCellEditorsInfo.class, JwstFormBuilder.class, FormCellEditorProvider.class);
    }



}
