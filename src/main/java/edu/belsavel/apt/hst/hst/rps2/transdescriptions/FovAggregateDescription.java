/*
 * Wraps one parsed form as a TransDescription and passes every parameter lookup to that form. The
 * public string constants hold the form name and the parameter keys that callers pass in.
 */
package edu.belsavel.apt.hst.hst.rps2.transdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;

public class FovAggregateDescription implements TransDescription {

    // Class variables
    public static String NAME =             "Fov-Aggregate-Description";
    public static String VISIT =            "visit";
    public static String EXPLIST =          "exp-list";
    public static String NUMBER =           "number";
    public static String TYPE =             "type";
    public static String SUBTYPE =          "sub-type";
    public static String NUMBERAPERTURES =  "number-apertures";
    public static String PRIMARYAPERTURE =  "primary-aperture";

    // Instance variables
    private Form fForm =                null;

    /**
     * The form is stored without a check, so a null form makes each later getParameterValue call
     * throw NullPointerException.
     */
    public FovAggregateDescription( Form form ) {
        super();
        fForm = form;
    }

    // TransDescription methods

    public Object getParameterValue( String name ) {
        return fForm.getParameterValue( name );
    }

}
