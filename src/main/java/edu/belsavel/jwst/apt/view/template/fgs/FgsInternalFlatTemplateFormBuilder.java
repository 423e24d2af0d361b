/*
 * Lays out the FGS internal-flat template form as Detector and Calibration Type rows, followed by
 * the form built for the template's dither. The dither form is appended after the rows, so it
 * appears below them.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class FgsInternalFlatTemplateFormBuilder extends JwstFormBuilder<FgsInternalFlatTemplate> {

	public FgsInternalFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsInternalFlatTemplateFormBuilder.class);
    }

	protected void appendEditors() {
		appendFieldRow("Detector", 1);
		appendFieldRow("Calibration Type", 1);
		
		appendForm(getFormModel().getDither(), -1000);
	}
}
