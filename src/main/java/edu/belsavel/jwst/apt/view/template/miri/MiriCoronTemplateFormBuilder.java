/*
 * Builds the MIRI coronagraph template form on top of the target-acquisition builder. It appends
 * the target acquisition editors, then a quadrant row, the exposure and dither sub-forms, and the
 * Repeat observation editor. Where the quadrant row goes and which text is shown depend on whether
 * the observation is a background one. PSF references appear only for non-background observations.
 * shouldRebuildForm reads the quadrant, second-exposure request, PSF-reference flag and target
 * before returning the superclass's answer.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriQuadrant;

public class MiriCoronTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriCoronTemplate> {

	public MiriCoronTemplateFormBuilder() {
		super();
		Cosi.completeInitialization(this, MiriCoronTemplateFormBuilder.class);
	}

	@Override
	public void appendEditors() {

		appendSeparator("Target Acquisition Parameters");
		appendTargetAcqEditors();

		// A non-background template shows Acq Quadrant above the Coron Parameters separator. A
		// background template shows Background Quadrant below it.
		if (!getFormModel().isBackgroundObservation()){
		    appendFieldRow("Acq Quadrant", 1);
	        appendSeparator("Coron Parameters");
		} else {
		    appendSeparator("Coron Parameters");
		    appendFieldRow("Background Quadrant", 1);
		}

		appendForm(getFormModel().getExposure(), -1000);
		appendForm(getFormModel().getDither(), -1000);

        appendEditorAndLabel("Repeat observation", 1);
        MiriQuadrant quadrant = getFormModel().getQuadrant();

        // With no quadrant no text is added; otherwise the sentence names
        // quadrant.diagonalQuadrant(), worded as a repeat exposure for background templates and as
        // Target Acquisition otherwise.
        if (quadrant != null) {
                appendExplanatoryText(
                        String.format(getFormModel().isBackgroundObservation()
                                ? "with repeat exposure in quadrant %s.":"with Target Acquisition in quadrant %s.",
                        		quadrant.diagonalQuadrant()), -1000);
        }

        // This test reads the observation's background flag, not the template's.
        if (!getFormModel().getObservation().isBackgroundObservation()) {
            appendSeparator("PSF Reference Observations");
            appendForm(getFormModel().getPsfReferences(), -1000);
        }
	}

	@Override
    protected boolean shouldRebuildForm()
    {
		final MiriCoronTemplate formModel = getFormModel();
        if (formModel != null) {
        	formModel.getQuadrant();
        	formModel.getRequestSecondExposure();
        	formModel.isPsfReference();
        	formModel.getObservation().getTarget();
        }
        return super.shouldRebuildForm();
    }
}
