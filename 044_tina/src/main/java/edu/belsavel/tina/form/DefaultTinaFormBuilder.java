/*
 * Form builder whose appendEditors hook is left empty, so it adds no editors of its own; each
 * constructor ends by calling Cosi.completeInitialization with this class.
 */
package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Cosi;

public class DefaultTinaFormBuilder<T extends FormModel> extends TinaFormBuilder<T> {

    public DefaultTinaFormBuilder() {
        Cosi.completeInitialization(this, DefaultTinaFormBuilder.class);
    }

    public DefaultTinaFormBuilder(FormCellEditorSource editorSource) {
        super(editorSource);
        Cosi.completeInitialization(this, DefaultTinaFormBuilder.class);
    }

    protected void appendEditors() {
        // no editors defined here
    }

}
