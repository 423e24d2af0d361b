/*
 * Holds the string keys for exposure group properties and group kinds: exposures, patterns,
 * sequences, parallels, and shared alignment, obset or guide stars.
 */
package edu.belsavel.hst.apt.model;

public interface HstExposureGroupConstants {
    public static final String EXPOSURES = "Exposures";
    public static final String PRIMARY_PARALLEL_EXPOSURE = "PrimaryParallel";
    public static final String PATTERN = "Pattern";
    /**
     * The text Sequence differs from the text of SEQUENCE, so the two are separate keys.
     */
    public static final String OLD_SEQUENCE_NAME = "Sequence";
    public static final String SEQUENCE = "Non-Interruptible Sequence";
    public static final String PARALLEL = "Parallel";
    public static final String SAME_ALIGNMENT = "Same Alignment";
    public static final String SAME_OBSET = "Same Obset";
    public static final String SAME_GUIDE_STARS = "Same Guide Stars";

    /**
     * Unlike the other keys, this text is a camel-case identifier rather than words with spaces.
     */
    public static final String SELECTED_PATTERN = "selectedPattern";
}
