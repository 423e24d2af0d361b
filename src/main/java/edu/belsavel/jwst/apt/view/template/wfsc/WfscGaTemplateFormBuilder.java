/*
 * Builds the guide star acquisition template form. It shows the iteration type and an optional WFC
 * commands row, small-angle-maneuver offsets for BSCORRECT, then NIRCam and FGS sections with
 * their nested exposure forms.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class WfscGaTemplateFormBuilder extends JwstFormBuilder<WfscGaTemplate>{

	private final String NIRCAM_HEADING = "NIRCam Parameters";
	private final String FGS_HEADING = "FGS Parameters";


	@Override
	protected String getColumnSpec() {
		return "right:pref, 5dlu, fill:max(50dlu;pref), 3dlu, 50dlu, 3dlu, fill:pref:grow";
	}
	
	@Override
	protected void appendEditors() {
		appendFieldRow("GA Iteration Type", 3);
		if (getFormModel().hasWavefrontControl()) appendFieldRow("Expected No. of WFC Commands", 3);

		// Only BSCORRECT adds the maneuver rows; a null iteration type adds none.
		if ((getFormModel().getGaIterationType() != null) &&
				(getFormModel().getGaIterationType() == WfscGaTemplate.WfscGaIterationType.BSCORRECT)) {
			setLeadingColumnOffset(2);
			append(new JLabel("Delta x"));
			append(new JLabel("Delta y"));
			nextLine(1);
			
			setLeadingColumnOffset(0);
			appendFieldLabel("Small Angle Maneuver");
			appendFieldEditor("Delta x", 1);
			appendFieldEditor("Delta y", 1);
			append(new JLabel("arcsec"));
			nextLine(1);
		}
		
		// This column spec starts with a 64dlu label column and a 75dlu field column, matching the
		// nested NIRCam exposure form so the module row lines up with it.
		appendNamedSeparatorWithColumnSpec(NIRCAM_HEADING, "right:64dlu, 5dlu, 75dlu,left:max(10dlu;pref):grow");
		appendFieldRow("Module", 1);
		appendForm(getFormModel().getNircamExposure(), -1000);
		
		// The FGS section keeps the NIRCam section's column spec.
		appendSeparatorSameColumnSpec(FGS_HEADING);
		appendForm(getFormModel().getFgsExposure(), -1000);
	}

	@Override
	protected boolean shouldRebuildForm() {
		if (getFormModel() != null) {
			// Read the values the form layout depends on so that changes to them trigger a rebuild
			getFormModel().getGaIterationType();
			getFormModel().hasWavefrontControl();
			// Unlike the fine-phasing builder, this does not consult the superclass: it asks for a
			// rebuild whenever a model exists and never without one.
			return true;
		} else return false;
	}

	public WfscGaTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscGaTemplateFormBuilder.class);
        }
	
}
