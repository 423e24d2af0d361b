/*
 * Builds the WFSC commissioning form: module, the embedded exposure subform, reacquisition,
 * expected WFC groups, and a WFC command count shown only with wavefront control. Because
 * shouldRebuildForm returns true whenever a model exists, that conditional row is laid out again
 * on each rebuild.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class WfscCommissioningTemplateFormBuilder extends JwstFormBuilder<WfscCommissioningTemplate> {

	/**
	 * Ends with a comma and space so getColumnSpec can append the final column; the exposure
	 * specification builder uses the same 115dlu label width.
	 */
	static final String sInitialColumnSpec = "right:115dlu, 5dlu, fill:max(75dlu;pref), ";

	public WfscCommissioningTemplateFormBuilder()
	{
		Cosi.completeInitialization(this, WfscCommissioningTemplateFormBuilder.class);
	}

    @Override
	protected String getColumnSpec()
	{
		return sInitialColumnSpec + "left:max(10dlu;pref):grow";
	}

    @Override
	protected void appendEditors()
	{
		appendFieldRow("Module", 1);
		appendForm(getFormModel().getExposure(), -1000);
		appendFieldRow("Reacquisition", 1);
		appendFieldRow("Expected No. of WFC Groups", 1);
		if (getFormModel().hasWavefrontControl()) {
			appendFieldRow("Expected No. of WFC Commands", 1);
		}
	}

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The result is unused; only a null model stops the rebuild.
            getFormModel().hasWavefrontControl();
            return true;
        }
        return false;
    }

}
