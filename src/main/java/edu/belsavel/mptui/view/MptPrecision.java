package edu.belsavel.mptui.view;

import java.text.DecimalFormat;

/**
 * Describes the precision that we care about for metrics.
 */
public class MptPrecision {

    /**
     * Both formats give four decimal places, e.g. 12.3 as "12.3000"; keep them in step.
     */
    public static final DecimalFormat APA_DEGREES_FORMAT = new DecimalFormat("0.0000");
    public static final String APA_DEGREES_STRING_FORMAT = "%.4f";

}
