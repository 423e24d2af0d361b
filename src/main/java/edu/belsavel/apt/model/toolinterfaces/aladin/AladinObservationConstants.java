/*
 * Property names for an observation's number, orientation and same-orientation flag; NUMBER and
 * ORIENT match those in AladinVisitConstants.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

public interface AladinObservationConstants {
    public static final String NUMBER = "Number";
    public static final String ORIENT = "Orient";

    public static final String SAMEORIENT = "Same Orient";
}
