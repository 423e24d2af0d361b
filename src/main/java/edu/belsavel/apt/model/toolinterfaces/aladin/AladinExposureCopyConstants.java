/*
 * Property names for one exposure copy: its copy, split and pattern-point indices, its position
 * offset, its aperture colour and an existence flag.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

public interface AladinExposureCopyConstants {

    public static final String COPYNUMBER = "Copy Number";
    /**
     * Written without a space, unlike Copy Number; lookups must use this exact spelling.
     */
    public static final String SPLITNUMBER = "SplitNumber";
    public static final String PRIMARYPATTERNPOSITION = "Primary Pattern Point";
    public static final String SECONDARYPATTERNPOSITION = "Secondary Pattern Point";
    public static final String POSTARG = "POS TARG";
    public static final String APERTURE_COLOR = "Aperture Color";

    public static final String EXISTS = "Exists";
}
