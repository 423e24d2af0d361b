/*
 * Supplies the shared state of string handlers that keep one text per position. initialize stores
 * the operands, takes the indexing scheme from the first DISCRETE operand and sizes the text array
 * to it; stringValue and getValue read that array, and subclasses fill it.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.IndexingScheme;
import edu.belsavel.util.expression.StringElement;
import edu.belsavel.util.expression.StringExpressionElement;

/**
 * Base of the string handlers for DISCRETE operands: one current text per index of the operands'
 * indexing scheme, recalculated by the subclass.
 */
abstract public class IndexedStringHandler implements StringExpressionElementHandler {

    protected StringExpressionElement[] parameters;
    protected String[] currentValues = new String[0];
    /**
     * Null when no operand is DISCRETE, which leaves the text array empty.
     */
    private IndexingScheme scheme;

    public IndexType getIndexType() {
        return IndexType.DISCRETE;
    }

    public IndexingScheme getIndexingScheme() {
        return scheme;
    }

    public void initialize(ExpressionElement[] parms) {
        parameters = new StringExpressionElement[parms.length];
        // Elements must be StringExpressionElement, or arraycopy throws ArrayStoreException.
        System.arraycopy(parms, 0, parameters, 0, parms.length);
        for (StringExpressionElement parameter : parameters) {
            // Later DISCRETE operands are not checked against the scheme already found.
            if (scheme == null && parameter.getIndexType() == IndexType.DISCRETE) {
                scheme = parameter.getIndexingScheme();
            }
        }
        // Entries start as null, which stringValue returns until the subclass stores a text.
        currentValues = new String[(scheme == null) ? 0 : scheme.getSize()];
    }

    /** The current text at the discrete index; the scalar index gives null. */
    public String stringValue(BlackboardIndex index) {
        int i = ((DiscreteIndex) index).getValue();
        // An out-of-range index gives null instead of an exception, and getValue wraps that null
        // in a StringElement.
        return (i >= 0 && i < currentValues.length) ? currentValues[i] : null;
    }

    public ExpressionElement getValue(BlackboardIndex index) {
        return new StringElement(stringValue(index));
    }
}
