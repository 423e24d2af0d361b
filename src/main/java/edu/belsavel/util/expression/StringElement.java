/*
 * Wraps one fixed string as a scalar leaf of a string expression tree. The string parser makes one
 * for each quoted string or number, and StringParameter and StringFunction make one to hand out a
 * value.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.IndexType;

/**
 * Simple class wrapping a constant string (a literal of a string expression, or a computed value).
 */
public class StringElement implements StringExpressionElement {

    /** Constant value, so recalculation, activation and parents are all no-ops. */
    private final String value;

    public StringElement(String value) {
        // The value may be null, as when a missing parameter is wrapped; toString then shows null.
        this.value = value;
    }

    public IndexType getIndexType() {
        // A constant has one value, so it reports scalar indexing and no scheme.
        return IndexType.SCALAR;
    }

    public IndexingScheme getIndexingScheme() {
        return null;
    }

    public void initialize(Blackboard board) {}

    public boolean isOperator() {
        return false;
    }

    public int numberOfParameters() {
        return 0;
    }

    /** Returns itself, because the constant is the same at every index. */
    public ExpressionElement getValue(BlackboardIndex index) {
        return this;
    }

    public String getStringValue(BlackboardIndex index) {
        return value;
    }

    public void activate() {}

    public void deactivate() {}

    public void reset() {}

    /** Ignore parents. */
    public void addParent(ExpressionElement parent) {}

    public void recalculate(BlackboardIndex index) {}

    public String toString() {
        // For the value abc this gives constant ("abc").
        return "constant (\"" + value + "\")";
    }
}
