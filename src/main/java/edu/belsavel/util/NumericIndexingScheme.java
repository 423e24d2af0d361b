package edu.belsavel.util;

import edu.belsavel.util.expression.IndexingScheme;

/**
 * An implementation of {@link edu.belsavel.util.expression.IndexingScheme
 * IndexingScheme} that simply provides an ordinary numeric index for each cycle.
 * The zeroth cycle is taken as zero and the indices increment from there.
 */

public class NumericIndexingScheme 
    implements IndexingScheme {

    private int size;

    /**
     * Creates a new <code>NumericIndexingScheme</code> with the given number
     * of cycles.
     *
     * @param size    The number of cycles.
     */
    public NumericIndexingScheme( int size ) {
	this.size = size;
    }

    /**
     * Returns true if the given object is the same as this object.
     *
     * @return true if the other object is a NumericIndexingScheme with
     * the same number of cycles
     */
    public boolean equals( Object other ) {
        if (other == this) return true;
        if (other instanceof NumericIndexingScheme) {
            NumericIndexingScheme that = (NumericIndexingScheme) other;
            // Equality rests on size alone.
            return this.size == that.size;
        }
	return false;
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     */
    public int hashCode() {
        return size;
    }

    /**
     * Returns the number of cycles.
     */
    public int getSize() {
	return size;
    }

    /**
     * Returns the cycle number corresponding to the given index.
     *
     * @param   v  The index.
     */
    public int getIndex( String v ) {
	// Non-numeric text throws NumberFormatException, and the result is not checked against size.
	// getIndex("7") is 7, and getValue(7) is "7".
	return Integer.parseInt( v );
    }

    /**
     * Returns a {@link BlackboardIndex} object for the given string.
     *
     * @param   v  The string representing a cycle.
     */
    public BlackboardIndex getIndexObject( String v ) {
        return new DiscreteIndex( getIndex(v) );
    }

    /**
     * Returns a string representation of the index corresponding to the
     * given cycle number.
     */
    public String getValue( int i ) {
        return String.valueOf( i );
    }
}
