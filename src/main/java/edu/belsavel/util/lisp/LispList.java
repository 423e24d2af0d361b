package edu.belsavel.util.lisp;

import java.util.Iterator;
import java.util.Vector;

/**
 * Lisp list: a vector of expressions.
 */

public class LispList extends LispToken implements Iterable  {
    /**
     * @param vval a vector of LispObjects
     * @param quoted is this item quoted?
     */

    LispList (Vector vval, boolean quoted) {
	super (vval, quoted);
    }
    
    /** Convert to string. */

    public String toString () {
	return super.toString () + "(" + toStringNoParens () + ")";
    }

    /**
     * Joins elements with single spaces and no parentheses or quote mark; an empty list gives an
     * empty string.
     */
    public String toStringNoParens () {
	String rep = "";
	Iterator it = iterator ();
	String sep = "";
	while (it.hasNext ()) {
	    rep += sep + it.next ().toString ();
	    sep = " ";
	}
	return rep;
    }

    //----------------------------------------------------------------------
    // Basic operations on the list.
    //----------------------------------------------------------------------

    /** Return an iterator over the elements in the list.  Presumes that
     *  value can be cast to a vector sequence.
     */

    public Iterator iterator () {
	// The value must be a Vector, as the constructor sets it; anything else stored through
	// value(Object) fails with a ClassCastException here.
	Vector vval = (Vector) value ();
	return vval.iterator ();
    }
    
    /** Convert to a string sequence.  Presumes that the each member of
     *  the underlying list is also a LispToken.
     */

    public String[] stringSeqVal () {
	// Every element must be a LispToken; each contributes its own stringVal, so a nested list
	// contributes its printed form.
	Vector vval = (Vector) value ();
	String[] args = new String[vval.size ()];
	Iterator it = iterator ();
	int i = 0;
	while (it.hasNext ()) {
            args [i++] = ((LispToken) it.next ()).stringVal ();
	}
	return args;
    }

    //----------------------------------------------------------------------
    // Comparison
    //----------------------------------------------------------------------

    /** True if the underlying elements are equal. */

    public boolean equals (Object object) {
	// Lists of different classes are never equal; a null argument throws instead of returning
	// false.
	if (object.getClass ().equals (getClass ())) {
	    boolean isEqual = true;
	    LispList otherList = (LispList) object;
	    Iterator thisItr = iterator ();
	    Iterator otherItr = otherList.iterator ();
	    while (isEqual && thisItr.hasNext () && otherItr.hasNext ()) {
		LispToken thisToken = (LispToken) thisItr.next ();
		LispToken otherToken = (LispToken) otherItr.next ();
		isEqual = thisToken.equals (otherToken);
	    }
	    // Equal only when both iterators ran out together, so a list that is a prefix of the other
	    // is not equal; two empty lists are equal.
	    return isEqual && !(thisItr.hasNext () != otherItr.hasNext ());
	}
	else return false;
    }
}
