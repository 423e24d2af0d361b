/*
 * Holds the string keys for exposure specification properties, plus one regular expression that
 * checks a name for allowed characters.
 */
package edu.belsavel.hst.apt.model;

import java.util.regex.Pattern;

public interface HstExposureSpecificationConstants {
	public static final String AVAILABILITY = "AVAILABILITY";
	public static final String VISIT = "Visit";
	public static final String NUMBER = "Number";
	public static final String LABEL = "Label";
	public static final String TARGET = "Target";
	public static final String NUMBEROFITERATIONS = "No. Of Iterations";
	public static final String EXPOSURETIME = "Exposure Time";
	public static final String USE_DEFAULT_TIME = "Use Default Time";
	public static final String OPTIONAL_PARAMETERS = "Optional Parameters";
	public static final String COMMENTS = "Comments";
	/**
	 * The keys from here on are camel-case identifiers, not text with spaces. ETC_RUN_NUM is an
	 * exception and contains a # sign.
	 */
	public static final String ACTUAL_DURATIONS_NOT_ALLOWED = "ActualDurationsNotAllowed";
	public static final String PARALLEL_GROUP = "ParallelGroup";
	public static final String PATTERN_GROUP = "PatternGroup";
	public static final String NIC_FOCUS = "NicFocus";
	public static final String FOV_OFFSET = "FovOffset";
	public static final String NO_DISPLAY = "NoDisplay";
	public static final String ETC_RUN_NUM = "ETC Run #";
	public static final String MSA_POINTS = "MsaPoints";

	// Accepts only letters, digits and dots
	public static final Pattern WHITESPACE_IS_ILLEGAL = Pattern.compile("^[a-zA-Z0-9\\.]+$");
}
