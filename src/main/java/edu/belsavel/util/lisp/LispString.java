package edu.belsavel.util.lisp;

//======================================================================
/**
 * This is the representation for Lisp strings.
 */

public class LispString extends LispToken {
    /**
     * @param stringVal the string.
     * @param quoted is this item quoted?
     */

    public LispString (String stringVal, boolean quoted) {
	// Holds the text between the double quotes, without the quotes.
	super (stringVal, quoted);
    }

    //----------------------------------------------------------------------
    // Service methods.
    //----------------------------------------------------------------------

    /** Convert to string. */

    public String toString () {
	// Adds the quotes back around the value, after any leading quote mark.
	return super.toString () + '"' + value ().toString () + '"';
    }

    /** Access to the underlying string value. */

    public String stringVal () {
        // Returns the bare text, unlike the base class, which returns the printed form.
        return (String) value ();
    }
}
