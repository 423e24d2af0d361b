package edu.belsavel.util.lisp;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

/**
 * Base of every parsed element: a value, a quoted flag and an optional caller-attached datum not
 * used by parsing.
 */
public abstract class LispToken {
    //----------------------------------------------------------------------
    // Instance variables.
    //----------------------------------------------------------------------

    /** Is this item quoted? */

    private boolean isQuotedP = false;

    /** The value of the object. */

    private Object value;
    
    /** Extra data attached to the object. */

    private Object auxiliaryData = null;
    
    //----------------------------------------------------------------------
    // Initializers
    //----------------------------------------------------------------------

    /**
     * @param val the value of the token.
     * @param quoted is this item quoted?
     */

    LispToken (Object val, boolean quoted) {
	isQuotedP = quoted;
	value = val;
    }

    //----------------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------------

    public boolean isQuoted () { return isQuotedP; }
	
    //----------------------------------------------------------------------
    // Methods
    //----------------------------------------------------------------------

    /** Convert to string. */

    public String toString () {
	// Subclasses prefix their printed form with this, so a quoted item prints with a leading quote
	// mark.
	return isQuotedP ? "'" : "";
    }

    /** Set the value. */

    public void value (Object value) { this.value = value; }
    
    /** Access to the underlying value. */

    public Object value () { return value; }
    
    /** Access to the underlying string value. */

    public String stringVal () {
	// By default the string value is the printed form, so a quoted symbol's stringVal includes the
	// quote mark.
	return toString ();
    }

    /** Convert to a string sequence.  Default wraps the string value. */

    public String[] stringSeqVal () {
	String[] args = new String[1];
	args [0] = stringVal ();
	return args;
    }

    //----------------------------------------------------------------------
    // Comparison
    //----------------------------------------------------------------------

    /** Are the two objects identical? */

    public boolean equals (Object object) {
	// Compares class and stringVal, so the quoted flag counts for symbols but not for strings; a
	// null argument throws.
	return object.getClass ().equals (getClass ()) &&
	    ((LispToken) object).stringVal ().equals (stringVal ());
    }

    public void auxiliaryData (Object data) {auxiliaryData = data;}
    public Object auxiliaryData () {return auxiliaryData;}
    
    /**
     * Gives a long if the text parses as int, else a double, else a string; with a null ORB it
     * logs and returns null.
     */
    public Any anyVal (ORB orb) {
	Any any = null;
	if (orb==null) {System.err.println ("ORB unavailable to create Any value for LispSymbol.");}
	else {
	    any = orb.create_any ();
	    try {
	        any.insert_long (Integer.parseInt (stringVal ()));
	    } catch (NumberFormatException ex) {
		try {
		    any.insert_double (Double.parseDouble (stringVal ()));
	        } catch (NumberFormatException ex2) {
		    // Uses a new Any so the string is not placed in one already touched by the failed
		    // inserts.
		    any = orb.create_any ();
		    any.insert_string (stringVal ());
		}
	    }
	}
	return any;
    }
    
    /**
     * Needs a String value; a non-numeric value logs and gives 0, which cannot be told apart from
     * a real 0.
     */
    public int intVal () {
    	try {
    		return new Integer ((String) value ()).intValue ();
    	} catch (NumberFormatException ex) {
    		System.err.println ("LispToken <" + toString () + "> cannot be converted to int.");
    		return 0;
    	}
    }
    
}
