/*
 * Gives read access to one parsed event form by passing each parameter name straight to it. The
 * static strings hold the form name and keys such as ra, dec and aperture-trace-list.
 */
package edu.belsavel.apt.hst.hst.rps2.transdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;

public class FovEventDescription implements TransDescription {
    
    // Class variables
    public static String NAME =                 "Fov-Event-Description";
    public static String VISIT =                "visit";
    public static String AGGREGATENUMBER =      "aggregate-num";
    public static String SEQUENCEPOS =          "sequence-pos";
    public static String RA =                   "ra";
    public static String DEC =                  "dec";
    public static String APERTURETRACELIST =    "aperture-trace-list";

    // Instance variables
    private Form fForm =                        null;

    public FovEventDescription( Form form ) {
        super();
        fForm = form;
    }

    // TransDescription methods

    public Object getParameterValue( String name ) {
        return fForm.getParameterValue( name );
    }

}
