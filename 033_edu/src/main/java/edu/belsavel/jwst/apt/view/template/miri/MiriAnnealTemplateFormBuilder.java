/*
 * Builds the MIRI anneal template form, which shows only one field row, Detector, and uses no
 * custom column layout or exposure table.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriAnnealTemplateFormBuilder<T extends MiriAnnealTemplate> extends JwstFormBuilder<MiriAnnealTemplate> {

    public MiriAnnealTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriAnnealTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Detector", 1);
    }

}
