/*
 * Builds the MIRI imager internal flat template form: a Flat Suite field row, followed by the
 * template's exposure form appended below it.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagerInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriImagerFlatTemplateFormBuilder<T extends MiriImagerInternalFlatTemplate> extends JwstFormBuilder<MiriImagerInternalFlatTemplate> {

    public MiriImagerFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriImagerFlatTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Flat Suite", 1);

        appendForm(getFormModel().getExposure(), -1000);
    }

}
