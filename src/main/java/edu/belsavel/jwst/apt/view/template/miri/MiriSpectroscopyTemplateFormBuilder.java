/*
 * Builds the MIRI spectroscopy template form by adding the inherited target-acquisition editors,
 * then object type and wavelength rows, then exposure time.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;

public class MiriSpectroscopyTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder {

    public MiriSpectroscopyTemplateFormBuilder() {
    	Cosi.completeInitialization(this, MiriSpectroscopyTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        // Target ACQ
        appendTargetAcqEditors();

        appendFieldRow("Object Type", 1);
        appendFieldRow("Wavelength", 1);
        appendExposureTime();
    }
}
