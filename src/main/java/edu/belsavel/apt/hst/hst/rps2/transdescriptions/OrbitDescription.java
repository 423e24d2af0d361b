/*
 * Adapts one parsed form to TransDescription. TransDescriptionFile builds one of these for each
 * form whose name matches NAME, ignoring case, and every lookup goes straight to the form.
 */
package edu.belsavel.apt.hst.hst.rps2.transdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

public class OrbitDescription implements TransDescription {

    // Class variables

    public static String NAME =         "Orbit-Description";
    private static String NUMBER =      "number";
    private static String VISIT =       "visit";
    private static String VISIBILITY =  "visibility";
    private static String NUMLAYERS =   "num-layers";

    // Instance variables

    private Form fForm =        null;

    /**
     * Keeps the given form as it is, so a null form only fails later, on the first lookup.
     */
    public OrbitDescription( Form fForm ) throws Rps2LispFormException {
        super();
        this.fForm = fForm;
    }

    // TransDescription methods

    public Object getParameterValue( String name ) {
        return fForm.getParameterValue( name );
    }

}
