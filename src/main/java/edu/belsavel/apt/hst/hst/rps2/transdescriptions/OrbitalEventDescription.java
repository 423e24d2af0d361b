/*
 * Turns one parsed event form into a JDOM element for a timeline, and supplies the numbers
 * TransDescriptionFile uses to track each orbit's visibility. getEventType picks the element's tag
 * from the type parameter and, for some types, narrows it by sub-type or logsheet id through the
 * helper methods. getDomElement then copies selected parameters into child elements and skips
 * absent ones, except duration and layer, which always appear. Every value is read from the
 * wrapped form on each call, so nothing is cached.
 */
package edu.belsavel.apt.hst.hst.rps2.transdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;

import org.jdom2.Element;

public class OrbitalEventDescription implements TransDescription {

    // Class variables

    public static String NAME =         "Orbital-Event-Description";
        
    // Form parameters

    private static String ORBIT =           "orbit";
    private static String VISIT =           "visit";
    private static String EXPOSURE =        "exposure";
    private static String TYPE =            "type";
    private static String SUBTYPE =         "sub-type";
    private static String STARTOFFSET =     "start-offset";
    private static String DURATION =        "duration";
    private static String EXPTIME =         "exp-time";
    private static String LAYER =           "layer";
    private static String NOTES =           "notes";
    private static String LOGSHEETID =      "logsheet-id";
    private static String EXPOSUREID =      "exposure-id";
    private static String ALIGNMENTID =     "alignment-id";
    private static String OBSETID =         "obset-id";
    private static String SUID =            "su-id";
    private static String TARGET =          "target";
    private static String RA =              "ra";
    private static String DEC =             "dec";
    private static String CONFIG =          "config";
    private static String OPMODE =          "opmode";
    private static String APERTURES =       "apertures";
    private static String SPECELEMS =      "spec-elems";
    private static String ALTIME =          "al-time";

    // Instance variables

    private Form fForm =        null;

    public OrbitalEventDescription( Form fForm ) {
        super();
        this.fForm = fForm;
    }

    /**
     * Child elements are added in the order of the lookups below, and each child's text is the
     * value's toString().
     */
    public Element getDomElement() {
        String eventType = getEventType();
        Element e = new Element( eventType );
        Object parm;
        
        parm = getParameterValue( STARTOFFSET );
        if( parm != null ) e.addContent( new Element( "startTime" ).setText( parm.toString() ) );
        parm = getParameterValue( DURATION );
        // A missing duration still produces a duration child, set to 50.
        if( parm == null ) {
            e.addContent( new Element( "duration" ).setText( "50" ) );
        } else {
            e.addContent( new Element( "duration" ).setText( parm.toString() ) );
        }
        parm = getParameterValue( EXPTIME );
        if( parm != null ) e.addContent( new Element( "exposureTime" ).setText( parm.toString() ) );
        parm = getParameterValue( ORBIT );
        if( parm != null ) e.addContent( new Element( "timeLineRow" ).setText( parm.toString() ) );
        parm = getParameterValue( LAYER );
        // Every element gets a layer child, and it is written as 0 when no layer value is present.
        if( parm != null && eventType != "OrbitMemberDump" ) {
            e.addContent( new Element( "layer" ).setText( parm.toString() ) );
        } else {
            e.addContent( new Element( "layer" ).setText( "0" ) );
        }
        parm = getParameterValue( SUBTYPE );
        if( parm != null ) e.addContent( new Element( "subtype" ).setText( parm.toString() ) );
        parm = getParameterValue( EXPOSURE );
        if( parm != null ) e.addContent( new Element( "exposureNum" ).setText( parm.toString() ) );
        parm = getParameterValue( TARGET );
        if( parm != null ) e.addContent( new Element( "targetName" ).setText( parm.toString() ) );
        parm = getParameterValue( RA );
        if( parm != null ) e.addContent( new Element( "ra" ).setText( parm.toString() ) );
        parm = getParameterValue( DEC );
        if( parm != null ) e.addContent( new Element( "dec" ).setText( parm.toString() ) );
        parm = getParameterValue( CONFIG );
        if( parm != null ) e.addContent( new Element( "config" ).setText( parm.toString() ) );
        parm = getParameterValue( OPMODE );
        if( parm != null ) e.addContent( new Element( "opmode" ).setText( parm.toString() ) );
        parm = getParameterValue( ALTIME );
        if( parm != null ) e.addContent( new Element( "alignmentTime" ).setText( parm.toString() ) );
        
        return e;

    }
    
    /**
     * Comparisons are case-sensitive and put the constant first, so a missing type (null) or an
     * unlisted one falls through to OrbitMemberExposure. For example, type "sam" with sub-type
     * "offset-small" gives OrbitMemberOffsetManeuver.
     */
    protected String getEventType() {
        
        String type = (String)getParameterValue( TYPE );
        
        if( "gap".equals( type ) ) {
            return getGapEventType();
        } else if( "exposure".equals( type ) ) {
            return "OrbitMemberExposure";
        } else if( "readout".equals( type ) ) {
            return "OrbitMemberReadout";
        } else if( "pcs-acq".equals( type ) ) {
            return getPCSEventType();
        } else if( "sam".equals( type ) ) {
            return getSamEventType();
        } else if( "label".equals( type ) ) {
            return "OrbitMemberLimit";
        } else if( "occultation".equals( type ) ) {
            return "OrbitMemberOccultation";
        } else {
            return "OrbitMemberExposure";
        }
        
    }
    
    protected String getSamEventType() {
        String type = (String)getParameterValue( SUBTYPE );
        // A sub-type containing "offset" anywhere counts as an offset, while a null or any other
        // sub-type gives a pointing maneuver.
        if( ( type != null ) && ( type.contains( "offset" ) ) ) {
            return "OrbitMemberOffsetManeuver";
        } else {
            return "OrbitMemberPointingManeuver";
        }
    }
    
    /**
     * The exact matches are tested before the "overhead" substring check. A gap with no sub-type,
     * or one that matches none of the tests, becomes OrbitMemberDump.
     */
    protected String getGapEventType() {
        String subtype = (String)getParameterValue( SUBTYPE );
        
        if( "reconfig".equals( subtype ) ) {
            return "OrbitMemberReconfig";
        } else if( "Moving Target Tracking".equals( subtype ) ) {
            return "OrbitMemberMovingTargetTracking";
        } else if( ( subtype != null ) && ( subtype.contains( "overhead" ) ) ) {
            return this.getOverheadEventType();
        } else {
            return "OrbitMemberDump";
        }
    }
    
    /**
     * The logsheet id picks the overhead kind: "SETUP" exactly, any id ending in "HOME", or
     * exactly "FOM". Every other id, null included, becomes generic exposure overhead.
     */
    protected String getOverheadEventType() {
        String type = (String)getParameterValue( LOGSHEETID );
        
        if( "SETUP".equals( type ) ) {
            return "OrbitMemberSetup";
        } else if( ( type != null ) && ( type.endsWith( "HOME" ) ) ) {
            return "OrbitMemberHome";
        } else if( ( type != null ) && ( type.equals( "FOM" ) ) ) {
            return "OrbitMemberFom";
        } else {
            return "OrbitMemberExposureOverhead";
        }
    }
    
    /**
     * Only a sub-type of exactly "acq" is an acquisition; null or any other sub-type counts as a
     * reacquisition.
     */
    protected String getPCSEventType() {
        if( "acq".equals( ( (String)getParameterValue( SUBTYPE ) ) ) ) {
            return "OrbitMemberPcsAcq";
        } else {
            return "OrbitMemberPcsReacq";
        }
    }
    
    // Generate useful values we've got to calculate for ourselves
    
    protected int getStartOffset() {
        // A missing start offset reads as 0, and a non-numeric string throws
        // NumberFormatException.
        String startOffset = (String)getParameterValue( STARTOFFSET );
        return ( startOffset == null ) ? 0 : Integer.parseInt(startOffset);
    }
    
    protected int getDuration() {
        // An absent duration gives 0 here, while getDomElement writes 50 in the same case.
        String duration = (String)getParameterValue( DURATION );
        return ( duration == null ) ? 0 : Integer.parseInt(duration);
    }
    
    protected int getOrbitNumber() {
        // Orbits count from 1, and a missing orbit defaults to 1, so the caller's index orbitNum -
        // 1 lands on the first row.
        String number = (String)getParameterValue( ORBIT );
        return ( number == null ) ? 1 : Integer.parseInt(number);
    }
    
    protected int getMaxVisibility() {
        // Only "external" events count, as start plus duration; for example, start-offset 300 and
        // duration 2400 give 2700. Every other event returns 0 and so never raises an orbit's
        // maximum.
        if( "external".equals( getParameterValue( SUBTYPE ) ) ) {
            return getStartOffset() + getDuration();
        } else {
            return 0;
        }
    }

    // TransDescription methods

    public Object getParameterValue( String name ) {
            return fForm.getParameterValue( name );
    }

}
