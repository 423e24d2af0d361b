/*
 * Form builder whose editor step appends only the other editors; construction completes CoSI
 * initialization.
 */
package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Cosi;

public class DefaultTinaFormBuilder<T extends FormModel> extends TinaFormBuilder<T> {

    public DefaultTinaFormBuilder() {
        Cosi.completeInitialization(this, DefaultTinaFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendOtherEditors();
    }
}
