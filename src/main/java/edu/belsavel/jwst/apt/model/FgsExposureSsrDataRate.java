package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

/**
 * Rows, columns, image and packet limits come from FGS lookups keyed by subarray and OSS project.
 */
public class FgsExposureSsrDataRate extends JwstExposureSsrDataRate {

	public FgsExposureSsrDataRate(JwstExposureSpecification exposureSpec) {
		super(exposureSpec);

		Project OSS = exposureSpec.getOss();

		fRows = (double) JWST_PRD_MANAGER.getFgsRows(fSubarray, OSS);
		fColumns = JWST_PRD_MANAGER.getFgsColumns(fSubarray, OSS);
		fNImagesMax = JWST_PRD_MANAGER.getFgsNImagesMax(fSubarray, OSS);
		fRowsPerPacketMax = JWST_PRD_MANAGER.getFgsNRowsPktMax(fSubarray, OSS);

		// This must run after the FGS limits are assigned, because field initialization reads
		// them.
		initializeFields();
	}

	@Override
	protected void initializeRowsPerPacket() {
		// start at the smaller of fRowsPerPacketMax and fRowsPerFile, then step down by fRows (by one once a step of fRows
		// would reach zero or below) until it divides fRowsPerFile
		fRowsPerPacket = Math.min(fRowsPerPacketMax.intValue(), fRowsPerFile.intValue());
		while (fRowsPerFile.intValue() % fRowsPerPacket.intValue() != 0) {
			fRowsPerPacket = fRowsPerPacket.intValue() > fRows.intValue() ? fRowsPerPacket.intValue() - fRows.intValue() : fRowsPerPacket.intValue() - 1;
		}
	}
}
