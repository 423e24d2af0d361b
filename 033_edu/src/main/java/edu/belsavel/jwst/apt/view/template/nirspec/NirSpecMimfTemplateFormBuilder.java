/*
 * Builds the MIMF template form. It adds MSA File, MIMF Search and Subarray rows between two
 * 5-pixel vertical struts, then an "Exposure Duration" section holding the exposure's embedded
 * form.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import javax.swing.Box;

public class NirSpecMimfTemplateFormBuilder<T extends NirSpecMimfTemplate> extends JwstFormBuilder<NirSpecMimfTemplate> {

    public NirSpecMimfTemplateFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecMimfTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        // The struts before and after the field rows add fixed vertical spacing.
        append(Box.createVerticalStrut(5), -1000);

        appendFieldRow("MSA File", -1000);
        appendFieldRow("MIMF Search", 1);
        appendFieldRow("Subarray", 1);

        append(Box.createVerticalStrut(5), -1000);

        appendSeparator("Exposure Duration");
        appendExpTime();
        nextLine(1);
    }

    protected void appendExpTime() {
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
        // Ties the exposure's diagnostics to the "Exposure Duration" separator, which must be
        // appended first.
        addDiagnosableToCurrentSeparator(getFormModel().getExposure());
    }

}
