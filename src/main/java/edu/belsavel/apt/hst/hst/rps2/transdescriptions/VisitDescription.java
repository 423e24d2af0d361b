/*
 * Wraps the visit-level form; TransDescriptionFile reads its num-orbits value to decide how many
 * timeline rows it builds.
 */
package edu.belsavel.apt.hst.hst.rps2.transdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;

public class VisitDescription implements TransDescription {
    
    // Class variables

    public static String NAME =         "Visit-Description";
    public static String NUMBER =       "number";
    public static String NUMORBITS =    "num-orbits";
    public static String TIME =         "time";

    // Instance variables

    private Form fForm =        null;

    /**
     * The form is not checked, so a null form fails on the first lookup.
     */
    public VisitDescription( Form fForm ) {
        super();
        this.fForm = fForm;
    }

    // TransDescription methods

    public Object getParameterValue( String name ) {
        return fForm.getParameterValue( name );
    }

}
