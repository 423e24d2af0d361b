/*
 * String labels for JWST forms. The private constructor blocks instances, and both exposure labels
 * share the text "Exposures".
 */
package edu.belsavel.jwst.apt.view;

public final class JwstFormConstants {

    private JwstFormConstants() {

    }

    public static final String DARK_EXPOSURE_LABEL = "Exposures";
    public static final String IMAGING_EXPOSURE_LABEL = "Exposures";

    public static final String FILTER_LABEL = "Filters";
    public static final String DITHER_LABEL = "Dithers";
}
