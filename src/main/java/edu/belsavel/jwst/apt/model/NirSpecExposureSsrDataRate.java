package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

/**
 * This class handles NIRSpec hi-speed rates.
 *
 */
public class NirSpecExposureSsrDataRate extends JwstExposureSsrDataRate {

	public NirSpecExposureSsrDataRate(JwstExposureSpecification exposureSpec) {
		super(exposureSpec);

		fSubarray = exposureSpec.getSubarray().getSubarrayName();

		Project project = exposureSpec.getOss();
		fRows = Integer.valueOf(JWST_PRD_MANAGER.getNirSpecRows(fSubarray, fReadoutPattern, project)).doubleValue();
		fColumns = JWST_PRD_MANAGER.getNirSpecColumns(fSubarray, fReadoutPattern, project);
		fNImagesMax = JWST_PRD_MANAGER.getNirSpecNImagesMax(fSubarray, fReadoutPattern, project);
		fRowsPerPacketMax = JWST_PRD_MANAGER.getNirSpecNRowsPktMax(fSubarray, fReadoutPattern, project);

		initializeFields();
	}

	@Override
	protected void initializeRowsPerPacket() {
		// Steps down by whole multiples of fRows until the packet divides the rows per file; once a
		// step of fRows would reach zero or below, it steps down by one instead.
		fRowsPerPacket = Math.min(fRowsPerPacketMax.intValue(), fRowsPerFile.intValue());
		while (fRowsPerFile  % fRowsPerPacket != 0) {
			fRowsPerPacket -=  fRowsPerPacket > fRows.intValue() ? fRows.intValue() : 1;
		}
	}
}
