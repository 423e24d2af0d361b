/*
 * Holds the string keys for the properties of one exposure copy: its pattern points, copy, split
 * and orbit numbers, actual duration, POS TARG and aperture color.
 */
package edu.belsavel.hst.apt.model;

public interface HstExposureCopyConstants {
	public static final String PRIMARYPATTERNPOSITION = "Primary Pattern Point";
	public static final String SECONDARYPATTERNPOSITION = "Secondary Pattern Point";
	public static final String COPYNUMBER = "Copy Number";
	public static final String SPLITNUMBER = "SplitNumber";
	public static final String ORBITNUMBER = "Orbit Number";
	public static final String ACTUALTIME = "Actual Duration";
	/**
	 * Has the same text as POSTARG in HstExposureRequirementsConstants.
	 */
	public static final String POSTARG = "POS TARG";
    public static final String APERTURE_COLOR = "Aperture Color";
	public static final String EXISTS = "Exists";
}
