/*
 * Builds the MIRI LRS template form: inherited target-acquisition rows, then subarray, object type
 * and wavelength rows, then the model's dither and exposure sub-forms in that order.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;

public class MiriLrsTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriLrsTemplate> {

    public MiriLrsTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriLrsTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendTargetAcqEditors();
        appendFieldRow("Subarray", 1);
        appendFieldRow("Object Type", 1);
        appendFieldRow("Wavelength", 1);
        appendForm(getFormModel().getDither(), -1000);
        appendForm(getFormModel().getExposure(), -1000);
    }
}
