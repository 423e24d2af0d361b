/*
 * Builds a three-row form for a MIRI exposure specification. The rows are the filter, the number
 * of integrations and the photon collecting time, and the last two field names come from the
 * specification's exposure type.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class MiriFlatExposureSpecFormBuilder extends JwstExposureSpecificationFormBuilder<MiriExposureSpecification> {

	public MiriFlatExposureSpecFormBuilder() {
		super();
		Cosi.completeInitialization(this, MiriFlatExposureSpecFormBuilder.class);
	}

	@Override
	public void appendEditors() {
		appendFieldRow("Filter", 1);
		appendFieldRow(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
		appendFieldRow(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);
	}
}
