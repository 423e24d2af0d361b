package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.form.FormModel;

/**
 * <p> Default form builder for a document model.
 * See {@link DocumentModelFormBuilder DocumentModelFormBuilder}
 * for details. </p>
 */
public class DefaultDocumentModelFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T> {

    /**
     * Each constructor in this hierarchy passes its own class to completeInitialization, as this
     * one does.
     */
    public DefaultDocumentModelFormBuilder() {
        Cosi.completeInitialization(this, DefaultDocumentModelFormBuilder.class);
    }

    /**
     * <p> Adds no editors. </p>
     */
    protected void appendEditors() {
    }

}
