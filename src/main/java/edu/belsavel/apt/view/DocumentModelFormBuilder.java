package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.TinaFormBuilder;

/**
 * <p> Generic form builder for document models that can be customized for particular types
 * of model. </p>
 */
public abstract class DocumentModelFormBuilder<T extends FormModel> extends TinaFormBuilder<T> {

    static {
        // The static block registers DocumentModelFormCellEditorsInfo as the
        // FormCellEditorProvider for this builder family as soon as the class loads.
        TinaAdapterFactory.registerTinaAdapter(DocumentModelFormCellEditorsInfo.class, DocumentModelFormBuilder.class, FormCellEditorProvider.class);
    }

    public DocumentModelFormBuilder() {
        Cosi.completeInitialization(this, DocumentModelFormBuilder.class);
    }


}
