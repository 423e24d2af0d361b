package edu.belsavel.util.expression;

import edu.belsavel.util.BlackboardIndex;

/**
 * An expression element whose value is text.
 */
public interface StringExpressionElement extends ExpressionElement {

    /** Returns the element's text at the given index. */
    public String getStringValue(BlackboardIndex index);
}
