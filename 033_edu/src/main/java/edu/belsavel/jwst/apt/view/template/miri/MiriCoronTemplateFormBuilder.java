/*
 * Builds the MIRI coronagraphy template form in this order: the inherited target-acquisition
 * editors, an Object Type row, then the embedded exposure form.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;

public class MiriCoronTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriCoronTemplate> {
    public MiriCoronTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriCoronTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendTargetAcqEditors();

        appendFieldRow("Object Type", 1);
        appendForm(getFormModel().getExposure(), -1000);
    }
}
