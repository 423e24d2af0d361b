/*
 * Computes the smallest value among a function's parameter subexpressions. The parameter list is
 * kept once it is accepted. initialize, which may come before or after that, registers the owning
 * function as parent of each parameter and initializes the parameter against the blackboard. reset
 * clears the board and resets the parameters.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;

import java.util.ArrayList;

/**
 * min(a, b, ...): the smallest of its parameters; a NaN parameter makes the result NaN. At
 * least one parameter is required.
 */
public class MinFunctionImplementor implements NumericFunctionImplementor {

    private NumericFunction parent;
    private Blackboard board;
    protected ArrayList parameters;

    public void setParent(NumericFunction parent) {
        this.parent = parent;
    }

    public int numberOfParameters() {
        return (parameters == null) ? 0 : parameters.size();
    }

    public boolean isValidParameterList(ArrayList parameterList) {
        if (parameterList.isEmpty()) return false;
        parameters = parameterList;
        // When the board is already known, the new parameters are initialized at once, so the
        // order of the two calls does not matter.
        if (board != null) initialize(board);
        return true;
    }

    public void initialize(Blackboard board) {
        this.board = board;
        if (parameters == null) return;
        for (Object parameter : parameters) {
            ((NumericExpressionElement) parameter).addParent(parent);
            ((NumericExpressionElement) parameter).initialize(board);
        }
    }

    public void reset() {
        board = null;
        if (parameters == null) return;
        for (Object parameter : parameters) {
            ((NumericExpressionElement) parameter).reset();
        }
    }

    public double evaluate(BlackboardIndex index) {
        // Starting from positive infinity makes the first parameter the first candidate: min(3, 1)
        // goes from infinity to 3 to 1.
        double min = Double.POSITIVE_INFINITY;
        for (Object parameter : parameters) {
            min = Math.min(min, ((NumericExpressionElement) parameter).doubleValue(index));
        }
        return min;
    }

    public boolean isIndexed() {
        return false;
    }

    public IndexingScheme getScheme() {
        return null;
    }
}
