/*
 * String names for exposure properties. They cover links to the containing elements, instrument
 * settings, position offsets and shared-position links, spatial scan parameters, and a few flags.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

public interface AladinExposureConstants {

    public static final String LABEL = "Label";
    /**
     * Has the same text as NUMBER in AladinObservationConstants and AladinVisitConstants, so the
     * name alone does not say which element it belongs to.
     */
    public static final String NUMBER = "Number";

    public static final String PARALLEL_GROUP = "ParallelGroup";
    public static final String PATTERN_GROUP = "PatternGroup";

    public static final String TARGET = "Target";
    public static final String VISIT = "Visit";

    //exposure info
    public static final String NIC_FOCUS = "NicFocus";
    public static final String FOV_OFFSET = "FovOffset";
    public static final String NO_DISPLAY = "NoDisplay";
    public static final String APERTURE = "Aperture";
    public static final String CONFIG = "Config";
    public static final String CROSSEDFILTER = "Crossed Filter";
    public static final String POLARIZER = "Polarizer";
    public static final String SPECTRALELEMENT = "Spectral Element";
    /**
     * Has the same text as AladinExposureCopyConstants.POSTARG, so both constants match the same
     * property name.
     */
    public static final String POSTARG = "POS TARG";
    public static final String SAMEPOSAS = "Same POS As";
    public static final String SPATIALSCAN = "Spatial Scan";
    /**
     * The scan rate, orientation, direction, line separation, line count and width are each a
     * separate property name.
     */
    public static final String SPATIALSCAN_RATE = "Scan rate";
    public static final String SPATIALSCAN_ORIENT = "Scan orient";
    public static final String SPATIALSCAN_DIRECTION = "Scan direction";
    public static final String SPATIALSCAN_LINE_SEP = "Scan line separation";
    public static final String SPATIALSCAN_NUMLINES = "Scan number of lines";
    public static final String SPATIALSCAN_WIDTH = "Scan width";
    public static final String EXPOSURE_TIME_FOR_SPATIAL_SCAN = "Exposure Time For Spatial Scan";
    /**
     * Worded as a sentence, unlike the names around it; lookups must match this exact text.
     */
    public static final String SPATIAL_SCANS_WERE_UPDATED = "Spatial scans were updated";

    //exposure misc info
    public static final String PARALLEL_OBSERVATION = "Parallel Observation";

    public static final String MSA_POINTS = "MsaPoints";
}
