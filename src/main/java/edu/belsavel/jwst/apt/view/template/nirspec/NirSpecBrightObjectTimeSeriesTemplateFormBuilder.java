/*
 * Builds the NirSpec bright object time series template form. It shows the conditional target
 * acquisition section, then a science section with the Subarray row followed by the embedded
 * exposure form. The target acquisition editors embed the acquisition exposure's form and attach
 * it to the current separator.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.tina.form.FormFactory;

public class NirSpecBrightObjectTimeSeriesTemplateFormBuilder<T extends NirSpecBrightObjectTimeSeriesTemplate> extends NirSpecTargetAcqTemplateFormBuilder<NirSpecBrightObjectTimeSeriesTemplate> {

    public NirSpecBrightObjectTimeSeriesTemplateFormBuilder() {
        super();
        Cosi.completeInitialization(this, NirSpecBrightObjectTimeSeriesTemplateFormBuilder.class);
    }
    
    @Override
    protected void appendEditors() {
    	appendConditionalTaMethod();
    	appendScienceParameters();
    }
    
    @Override
    protected void appendTargetAcqEditors() {
        appendSeparator("Target Acquisition Parameters");
        append(FormFactory.getForm(getFormModel().getAcqExposure(), this, false), -1000);
        // Attaching the acquisition exposure to the separator ties its diagnostics to the Target
        // Acquisition section.
        addDiagnosableToCurrentSeparator(getFormModel().getAcqExposure());
    }
    
    /**
     * Adds the Subarray field row, then the exposure's own form, without a dither or sequence
     * table.
     */
    protected void appendScienceParameters() {
    	appendSeparator("Science Parameters");
    	appendFieldRow("Subarray", 1);
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
    }
}
