/*
 * Counts NIRSpec IRS2 packets per file from a fixed row total.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

/**
 * This class handles NIRSpec hi-speed rates.
 *
 */
public class NirSpecIrs2ExposureSsrDataRate extends NirSpecExposureSsrDataRate {

	protected static final Integer IRS2_TOTAL_ROWS = 1024;

	public NirSpecIrs2ExposureSsrDataRate(JwstExposureSpecification exposureSpec) {
		super(exposureSpec);
	}

	@Override
	protected void initializeNPacketsPerFile() {
		// Uses the fixed 1024 rows, not fRows; e.g. 300 rows per packet gives ceil(3.41) = 4.
		fNPacketsPerFile = (int) Math.ceil(IRS2_TOTAL_ROWS.doubleValue() / fRowsPerPacket);
	}
}
