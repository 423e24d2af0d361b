/*
 * Builds the WFSC commissioning template form as a Module row, then the exposure's own form
 * embedded inline, then a Reacquisition row. It asks for a rebuild whenever a form model is
 * present.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class WfscCommissioningTemplateFormBuilder extends JwstFormBuilder<WfscCommissioningTemplate> {

    public WfscCommissioningTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscCommissioningTemplateFormBuilder.class);
    }


    protected void appendEditors() {
        appendFieldRow("Module", 1);

        // Order matters here: the embedded exposure form must sit between the Module and
        // Reacquisition rows.
        appendForm(getFormModel().getExposure(), -1000);

        appendFieldRow("Reacquisition", 1);

    }


    @Override
    protected boolean shouldRebuildForm() {
        // Once a model is set, every check returns true, so the form is rebuilt on each check; it
        // returns false only while the model is null.
        if (getFormModel() != null) {
            return true;
        }
        return false;
    }

}
