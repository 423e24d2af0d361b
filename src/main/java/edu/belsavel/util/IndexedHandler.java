/*
 * Supplies the shared state of numeric handlers that keep one value per position. initialize
 * stores the operands, takes the indexing scheme from the first DISCRETE operand and sizes the
 * value array to it; doubleValue and getValue read that array, and subclasses fill it. initialize
 * must run first, because until then the array is empty and every read gives NaN.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.DoubleElement;
import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.IndexingScheme;
import edu.belsavel.util.expression.NumericExpressionElement;

/**
 * Base of the handlers for DISCRETE operands: one current value per index of the operands'
 * indexing scheme, recalculated by the subclass (all of them for the scalar index, else one).
 */
abstract public class IndexedHandler implements ExpressionElementHandler {

    protected NumericExpressionElement[] children;
    protected double[] currentValues = new double[0];
    /**
     * Taken from the first DISCRETE operand, and null when there is none.
     */
    private IndexingScheme scheme;

    public IndexType getIndexType() {
        return IndexType.DISCRETE;
    }

    /** The scheme of the first indexed operand. */
    public IndexingScheme getIndexingScheme() {
        return scheme;
    }

    public void initialize(ExpressionElement[] parms) {
        // Elements must be NumericExpressionElement, or arraycopy throws ArrayStoreException.
        children = new NumericExpressionElement[parms.length];
        System.arraycopy(parms, 0, children, 0, parms.length);
        for (NumericExpressionElement child : children) {
            // Later DISCRETE operands are not checked against this scheme, and SCALAR and SPECTRUM
            // operands are skipped.
            if (scheme == null && child.getIndexType() == IndexType.DISCRETE) {
                scheme = child.getIndexingScheme();
            }
        }
        // Without a DISCRETE operand the array has length 0, so every index reads NaN.
        currentValues = new double[(scheme == null) ? 0 : scheme.getSize()];
        // NaN marks each value the subclass has not stored yet.
        java.util.Arrays.fill(currentValues, Double.NaN);
    }

    /** The current value at the discrete index; the scalar index gives NaN. */
    public double doubleValue(BlackboardIndex index) {
        int i = ((DiscreteIndex) index).getValue();
        // An out-of-range index gives NaN instead of an exception: with 3 values, index 3 or -1
        // gives NaN.
        return (i >= 0 && i < currentValues.length) ? currentValues[i] : Double.NaN;
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        return new DoubleElement(doubleValue(index));
    }
}
