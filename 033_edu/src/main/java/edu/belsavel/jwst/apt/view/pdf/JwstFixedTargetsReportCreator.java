/*
 * Adapts the shared fixed-target report to JWST. It supplies a flux header in micro-Jy and hands
 * each target's flux cell to JwstTargetFluxesReportCreator.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.pdf.PdfPCell;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.view.pdf.FixedTargetsReportCreator;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;

public class JwstFixedTargetsReportCreator extends FixedTargetsReportCreator {

	private static final JwstFixedTargetsReportCreator THE_FIXED_TARGETS_INFO_BOX_CREATOR_J = new JwstFixedTargetsReportCreator();

	public static final JwstFixedTargetsReportCreator getInstance() {
		return THE_FIXED_TARGETS_INFO_BOX_CREATOR_J;
	}

	protected JwstFixedTargetsReportCreator() {
		super();
	}

	@Override
	protected String getFluxesHeader() {
		return "Fluxes (micro-Jy)";
	}
	
	@Override
	protected PdfPCell formatFluxes(final FixedTarget target) {
		// The cast needs the target to be a JwstFixedTarget; any other FixedTarget throws
		// ClassCastException here.
		JwstFixedTarget specificTarget = (JwstFixedTarget)target;
		assert specificTarget != null;
		return JwstTargetFluxesReportCreator.formatFluxes(((JwstFixedTarget)target).getFluxInformation());
	}

}
