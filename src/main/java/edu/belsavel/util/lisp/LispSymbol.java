package edu.belsavel.util.lisp;

/**
 * This is the representation for Lisp symbols.
 */

public class LispSymbol extends LispToken {
    /**
     * @param stringVal the symbol text.
     * @param quoted is this item quoted?
     */

    LispSymbol (String stringVal, boolean quoted) {
	super (stringVal, quoted);
    }

    //----------------------------------------------------------------------
    // Service methods.
    //----------------------------------------------------------------------

    /** Convert to a string. */

    public String toString () {
	return super.toString () + value ().toString ();
    }

    /**
     * Reports whether the symbol text reads as an int, else as a float, on standard output; an int
     * match stops before the float check.
     */
    public void play () {
	try {
	    int intVal = Integer.parseInt (stringVal ());
	    System.out.println ("Integer value found: " + intVal);
	} catch (NumberFormatException ex) {
	    try {
		float floatVal = Float.parseFloat (stringVal ());
		System.out.println ("Float value found: " + floatVal);
	    } catch (NumberFormatException ex2) {
		System.out.println ("Unable to parse value: " + stringVal ());
	    }
	}
    }
}
