/*
 * Generic form builder whose editor step just hands off to the base class's appendOtherEditors,
 * for any FormModel subtype.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.form.FormModel;

public class DefaultHstFormBuilder<T extends FormModel> extends HstFormBuilder<T> {

    public DefaultHstFormBuilder() {
        Cosi.completeInitialization(this, DefaultHstFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendOtherEditors();
    }

}
