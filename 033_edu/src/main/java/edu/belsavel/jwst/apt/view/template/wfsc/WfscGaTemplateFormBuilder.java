/*
 * Builds the WFSC GA template form as a GA Iteration Type row, then a NIRCam section with a Module
 * row and the embedded NIRCam exposure form. An FGS section with the embedded FGS exposure form
 * comes last.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class WfscGaTemplateFormBuilder extends JwstFormBuilder<WfscGaTemplate> {

    /**
     * These hold the heading texts for the two separator rows drawn with the same column spec.
     */
    private final String NIRCAM_HEADING = "NIRCam Parameters";
    private final String FGS_HEADING = "FGS Parameters";

    public WfscGaTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscGaTemplateFormBuilder.class);
    }


    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu, 50dlu, 3dlu, 35dlu, 3dlu, 140dlu, 3dlu, pref, fill:pref:grow";
    }


    protected void appendEditors() {
        appendFieldRow("GA Iteration Type", 3);

        appendSeparatorSameColumnSpec(NIRCAM_HEADING);

        appendFieldRow("Module", 1);

        appendForm(getFormModel().getNircamExposure(), -1000);

        appendSeparatorSameColumnSpec(FGS_HEADING);

        appendForm(getFormModel().getFgsExposure(), -1000);

    }


    @Override
    protected boolean shouldRebuildForm() {
        // While a model exists, the form always rebuilds, so both embedded exposure forms are
        // regenerated on each check.
        if (getFormModel() != null) {
            return true;
        }
        return false;
    }
}
