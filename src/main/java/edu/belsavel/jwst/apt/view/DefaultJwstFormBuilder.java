/*
 * A form builder that appends no editors of its own and completes its Cosi initialization once its
 * constructor finishes.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.form.FormModel;

public final class DefaultJwstFormBuilder<T extends FormModel> extends JwstFormBuilder<T> {

    public DefaultJwstFormBuilder() {
        super();
        Cosi.completeInitialization(this, DefaultJwstFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
    }
}
