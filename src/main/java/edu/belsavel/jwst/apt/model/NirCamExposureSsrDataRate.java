/*
 * Sizes NIRCam exposure data using subarray rows, columns and per-output image and packet limits
 * looked up from the PRD manager, which the constructor stores before calling initializeFields.
 * When an exposure has more than one frame, the overrides change how buffers, images and files are
 * counted. They also size one frame-0 file per integration on its own, while single-frame
 * exposures fall back to the superclass.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;

/**
 * This class handles NIRCam hi-speed rates.
 *
 */
public class NirCamExposureSsrDataRate extends JwstExposureSsrDataRate {

	private Integer fNOutputs;

	public NirCamExposureSsrDataRate(NirCamExposureSpecification exposureSpec) {
		super(exposureSpec);

		fSubarray = exposureSpec.getSubarray().getId();
		fNOutputs = exposureSpec.getNumberOfDetectorOutputs();

		Project project = exposureSpec.getOss();
		fRows = Integer.valueOf(JWST_PRD_MANAGER.getNirCamRows(fSubarray, project)).doubleValue();
		fColumns = JWST_PRD_MANAGER.getNirCamColumns(fSubarray, project);
		fNImagesMax = JWST_PRD_MANAGER.getNirCamNImagesMax(fSubarray, fNOutputs, project);
		fRowsPerPacketMax = JWST_PRD_MANAGER.getNirCamNRowsPktMax(fSubarray, fNOutputs, project);

		initializeFields();
	}

	@Override
	protected Integer getTotalBuffers() {
		// With more than one frame, one buffer fewer than the superclass total is reported.
		return (fNFrames.intValue() > 1) ? Integer.valueOf(super.getTotalBuffers().intValue() - 1) : super.getTotalBuffers();
	}

	@Override
	protected void initializeTotalImages() {
		if (fNFrames.intValue() > 1)
			fTotalImages = fGroups;
		else
			super.initializeTotalImages();
	}

	@Override
	protected void initializeTotalFiles() {
		if (fNFrames.intValue() > 1)
			fTotalFiles = fIntegrations * (1 + fGroups / fNImages);
		else
			super.initializeTotalFiles();
	}

	@Override
	protected void initializeRowsPerPacket() {
		// Lower the rows per packet until it divides the rows per file evenly and is a multiple of the rows
		this.fRowsPerPacket = Math.min(fRowsPerPacketMax, fRowsPerFile);
		// Example: max 50, 96 rows per file, 32 rows: steps 50 down to 32, which divides 96 and is
		// a multiple of 32; the loop also stops below fRows.
		while (this.fRowsPerPacket >= fRows && (fRowsPerFile % this.fRowsPerPacket != 0
				|| this.fRowsPerPacket % fRows != 0.0))
				this.fRowsPerPacket--;
	}

	private Double getDataVolumePerFrame0FileBytes() {
		// Packet count is rows over rows per packet rounded up; that per-packet cost plus pixel
		// bytes and a fixed term is scaled by 1.25.
		return (((fColumns * fRows * BYTES_PER_PIXEL) + ((Math.ceil(fRows / fRowsPerPacket.doubleValue()) * 13.4)) + 138.8) * 1.25);
	}

	@Override
	protected Double getDataVolumePerExposureMb() {
		if (fNFrames > 1) {
			// One frame-0 file per integration; the remaining files use the ordinary per-file
			// size.
			Integer totalFrame0Files = fIntegrations;
			Integer totalRemainingFiles = fTotalFiles - totalFrame0Files;
			return ((getDataVolumePerFrame0FileBytes() * totalFrame0Files) + (getDataVolumePerFileBytes() * totalRemainingFiles)) * 1e-06
					* fNumberOfDetectors;
		} else
			return super.getDataVolumePerExposureMb();
	}

	@Override
	protected String getDataRateParameterText(Double dataVolumePerVisitGb) {
		String text = super.getDataRateParameterText(dataVolumePerVisitGb);
		Integer totalFrame0Files = fIntegrations;
		Integer totalRemainingFiles = fTotalFiles - totalFrame0Files;
		return text + "DataVolumePerFrame0FileBytes: " + getDataVolumePerFrame0FileBytes() + "\n" +
				"TotalFrame0Files: " + totalFrame0Files + "\n" +
				"TotalRemainingFiles: " + totalRemainingFiles + "\n";
	}
}
