/*
 * Shows two rows for a shutter offset element, one for the dispersion field and one for the
 * cross-dispersion field, with the span chosen automatically.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.MsaShutterOffsetTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class MsaShutterOffsetTdeFormBuilder extends JwstFormBuilder<MsaShutterOffsetTde> {

	public MsaShutterOffsetTdeFormBuilder() {
		Cosi.completeInitialization(this, MsaShutterOffsetTdeFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		appendFieldRowAutoSpan("Dispersion");
		appendFieldRowAutoSpan("Cross-Dispersion");
	}
}
