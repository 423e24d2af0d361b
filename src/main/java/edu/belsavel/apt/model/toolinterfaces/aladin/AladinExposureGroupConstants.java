/*
 * Property names for an exposure group: its member list, its primary parallel exposure, and its
 * parallel or pattern role.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

public interface AladinExposureGroupConstants {

    public static final String EXPOSURES = "Exposures";
    public static final String PRIMARY_PARALLEL_EXPOSURE = "PrimaryParallel";
    public static final String PARALLEL = "Parallel";
    /**
     * This is the only name here that starts with a lower-case letter.
     */
    public static final String SELECTED_PATTERN = "selectedPattern";
    public static final String PATTERN = "Pattern";
}
