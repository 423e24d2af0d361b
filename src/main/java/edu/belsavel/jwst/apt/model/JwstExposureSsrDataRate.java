/*
 * Estimates an exposure's recorder data rate in MB per second. The constructor copies readout,
 * subarray and count parameters from the exposure and its observation. fRows, fColumns,
 * fNImagesMax and fRowsPerPacketMax are never assigned here, so a subclass must set them and then
 * call initializeFields before getExposureSsrDataRateMbPerSec. The rate is data volume per
 * exposure divided by duration per exposure. Setting the system property
 * print.jwst.data.rate.params to true prints every parameter.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.JwstPrdManager;

public abstract class JwstExposureSsrDataRate {

	protected static final Integer BYTES_PER_PIXEL = 2;
	protected static final JwstPrdManager JWST_PRD_MANAGER = JwstPrdManager.getInstance();

	/**
	 * The data volume per file is multiplied by this factor after the packet and file overheads
	 * are added.
	 */
	protected static final double SPW_OVERHEAD_FACTOR = 1.25;
	protected static final double FILE_HEADER_FOOTER_OVERHEAD_BYTES = 138.8;
	protected static final double PACKET_HEADER_OVERHEAD_BYTES = 13.4;
	/**
	 * Converts bytes to decimal megabytes.
	 */
	protected static final double BYTES_TO_MB_CONVERSION_FACTOR = 1E-6;

	// Hardcoded value of three buffers...one is subtracted when used
	private static final Integer TOTAL_BUFFERS = 3;

	/*
	 * Instance variables for calculations and diagnostic data...convenient for debug
	 * as they have been populated before any calculations begin.
	 */
	// Instance variables from the exposure's observation
	protected Integer fObservationNumber;
	protected String fTemplate;

	// Instance variables from exposure
	protected Integer fExposureNumber;
	protected String fReadoutPattern;
	protected String fSubarray;
	protected Integer fGroups;
	protected Integer fIntegrations;
	protected Integer fNFrames;
	protected Double fFrameReadTime;
	protected Integer fGroupGap;
	protected Integer fNumResets2;
	protected Integer fNumberOfDetectors;

	protected Double fRows;
	protected Integer fColumns;
	protected Integer fNImagesMax;
	protected Integer fRowsPerPacketMax;
	private final String fPcsMode;

	// Instance variables calculated in initializeFields
	protected Integer fNImages;
	protected Integer fTotalImages;
	protected Integer fRowsPerPacket;
	protected Integer fRowsPerFile;
	protected Integer fNPacketsPerFile;
	protected Integer fTotalFiles;

	protected JwstExposureSsrDataRate(JwstExposureSpecification exposure) {

		// Data from the exposure specification
		this.fReadoutPattern = exposure.getReadoutPattern().toString();
		this.fSubarray = exposure.getSubarray().toString();
		this.fGroups = exposure.getNumberOfGroups();
		this.fIntegrations = exposure.getNumberOfIntegrations();
		this.fNFrames = exposure.getReadoutPattern().getNFrame();
		this.fFrameReadTime = exposure.getFrameReadTime();
		this.fGroupGap = exposure.getReadoutPattern().getGroupGap();
		this.fNumResets2 = exposure.getReadoutPattern().getNumResets2();
		this.fNumberOfDetectors = exposure.getNumberOfScas();

		// Data from the observation
		this.fObservationNumber = exposure.getObservation().getNumber();
		this.fTemplate = exposure.getObservation().getTemplate().toString();
		this.fExposureNumber = exposure.getNumber();
		this.fPcsMode = exposure.getObservation().getPcsMode().toString();

	}

	/**
	 * Gives 2, which caps how many buffered files add to the end of the duration.
	 */
	protected Integer getTotalBuffers() {
		return TOTAL_BUFFERS - 1;
	}

	/**
	 * The order is required: NImages needs the total image count, total files needs NImages, rows
	 * per file needs NImages, and the packet values need rows per file.
	 */
	protected void initializeFields() {

		initializeTotalImages();

		initializeNImages();

		initializeTotalFiles();

		// fRows is a Double, so the product is truncated to an int.
		this.fRowsPerFile = Double.valueOf(this.fNImages * this.fRows).intValue();

		initializeRowsPerPacket();

		initializeNPacketsPerFile();

	}

	protected void initializeTotalImages() {
		this.fTotalImages = this.fGroups * this.fIntegrations;
	}

	protected void initializeNImages() {
		// Example: 10 groups times 3 integrations gives 30 images. With NImagesMax 8, the loop
		// tries 8 and then 7 and settles on 6, so there are 5 files. A total of zero makes the
		// modulo divide by zero, which throws ArithmeticException.
		this.fNImages = Math.min(this.fNImagesMax, this.fTotalImages);

		// Looking for max number of images <= NImagesMax that divides evenly into total number of images
		while (this.fTotalImages % this.fNImages != 0) {
			this.fNImages--;
		}
	}

	protected void initializeTotalFiles() {
		this.fTotalFiles = this.fTotalImages / this.fNImages;
	}

	protected void initializeRowsPerPacket() {
		// With 64 rows, a maximum of 100 and NImages 6, rows per file is 384, so a packet holds
		// 100 rows.
		if (this.fRows >= this.fRowsPerPacketMax) {
			this.fRowsPerPacket = this.fRowsPerPacketMax;
		} else {
			this.fRowsPerPacket = Math.min(this.fRowsPerPacketMax, this.fRowsPerFile);
		}
	}

	protected void initializeNPacketsPerFile() {
		// Rounds up: 384 / 100 gives 4 packets.
		this.fNPacketsPerFile = (int) Math.ceil(this.fRowsPerFile / (double) this.fRowsPerPacket);
	}

	/**
	 * Pixels times 2 bytes over NImages images, plus 13.4 bytes per packet and 138.8 bytes per
	 * file, all times 1.25.
	 */
	protected Double getDataVolumePerFileBytes() {

		// Result calculating
		Double result = ((this.fColumns * this.fRows * BYTES_PER_PIXEL * this.fNImages) + (PACKET_HEADER_OVERHEAD_BYTES * this.fNPacketsPerFile) + FILE_HEADER_FOOTER_OVERHEAD_BYTES) * SPW_OVERHEAD_FACTOR;

		return result;

	}

	protected Double getDataVolumePerExposureMb() {
		// Scales one file's volume by the file count and the detector count, then converts to MB.
		return getDataVolumePerFileBytes() * this.fTotalFiles * BYTES_TO_MB_CONVERSION_FACTOR * this.fNumberOfDetectors;
	}

	/**
	 * Each integration spans groups*(NFrames+GroupGap)-GroupGap frames plus NumResets2; the last
	 * reset is removed. Example: 10 groups, NFrames 1, gap 0, resets 1 and 3 integrations give
	 * 33-1 = 32 frames. The end term adds min(files, 2)*NImages frames.
	 */
	private Double getDurationPerExposure() {

		// Calculate intermediate groups duration
		Double groupsDuration = (((this.fGroups * (this.fNFrames + this.fGroupGap) - this.fGroupGap + this.fNumResets2) * this.fIntegrations) - this.fNumResets2) * this.fFrameReadTime;


		// Calculate end buffered images duration
		Double endDuration = Math.min(this.fTotalFiles, this.getTotalBuffers()) * this.fNImages * this.fFrameReadTime;

		// Result calculating
		return groupsDuration + endDuration;
	}

	/**
	 * Parameters are printed after the rate is computed, so the printed text includes the result.
	 */
	public Double getExposureSsrDataRateMbPerSec() {

		// Calculate the exposure's SSR data rate
		final Double exposureDataMegabytesPerSecond = (getDataVolumePerExposureMb() / getDurationPerExposure());

		printDataRateParameters(exposureDataMegabytesPerSecond);

		return exposureDataMegabytesPerSecond;

	}

	protected void printDataRateParameters(Double result) {
		// Printing happens only when the property is exactly "true".
		if (System.getProperty("print.jwst.data.rate.params", "false").equals("true")) {

			System.out.print(getDataRateParameterText(result));

		}
	}

	protected String getDataRateParameterText(Double result) {
		// Building the text recomputes the volumes and the duration rather than reusing cached
		// values.
		String returnText="\nObservation: " + this.fObservationNumber;
		returnText += "\nTemplate: " + this.fTemplate;
		returnText += "\nExposure: " + this.fExposureNumber;
		returnText += "\nPCS Mode: " + this.fPcsMode;
		returnText += "\nSubarray: " + this.fSubarray;
		returnText += "\nReadoutPattern: " + this.fReadoutPattern;
		returnText += "\nGroups: " + this.fGroups;
		returnText += "\nIntegrations: " + this.fIntegrations;
		returnText += "\nNFrames: " + this.fNFrames;
		returnText += "\nFrameReadTime: " + this.fFrameReadTime;
		returnText += "\nGroupGap: " + this.fGroupGap;
		returnText += "\nNumResets2: " + this.fNumResets2;
		returnText += "\nNumberOfDetectors: " + this.fNumberOfDetectors;
		returnText += "\nRows: " + this.fRows;
		returnText += "\nColumns: " + this.fColumns;
		returnText += "\nNImagesMax: " + this.fNImagesMax;
		returnText += "\nNImages: " + this.fNImages;
		returnText += "\nTotalImages: " + this.fTotalImages;
		returnText += "\nRowsPerPacketMax: " + this.fRowsPerPacketMax;
		returnText += "\nRowsPerPacket: " + this.fRowsPerPacket;
		returnText += "\nRowsPerFile: " + this.fRowsPerFile;
		returnText += "\nNPacketsPerFile: " + this.fNPacketsPerFile;
		returnText += "\nTotalFiles: " + this.fTotalFiles;
		returnText += "\nDataVolumePerFileBytes: " + getDataVolumePerFileBytes();
		returnText += "\nDataVolumePerExposureMB: " + getDataVolumePerExposureMb();
		returnText += "\nDurationPerExposure: " + getDurationPerExposure();
		returnText += "\nDataRateMB/sec: " + result+"\n";
		return returnText;
	}

}
