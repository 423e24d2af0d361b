/*
 * Builds the FGS internal flat template form with two field rows, Detector followed by Calibration
 * Type.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class FgsFlatTemplateFormBuilder<T extends FgsInternalFlatTemplate> extends JwstFormBuilder<FgsInternalFlatTemplate> {

    public FgsFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsFlatTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Detector", 1);
        appendFieldRow("Calibration Type", 1);
    }

}
