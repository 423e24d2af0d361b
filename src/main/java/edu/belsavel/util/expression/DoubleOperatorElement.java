/*
 * Provides the common base for two-operand numeric operators. The left and right children are
 * stored in order, this node registers as a listener on both, and values are read from the handler
 * the subclass supplies.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.BlackboardIndex;

/**
 * Subclass for binary arithmetic operators.
 * 
 */
public abstract class DoubleOperatorElement extends OperatorElement {

    /** Create a new operator appying <code>operand</code> to the parameters. */
    public DoubleOperatorElement(NumericExpressionElement left,
                                 NumericExpressionElement right) {
        children = new NumericExpressionElement[2];
        children[0] = left;
        children[1] = right;
        // Registering as a parent on both children lets a change in either one reach this
        // operator.
        left.addParent(this);
        right.addParent(this);
	}
	
	public void reset() {} 
	
	/**
	 * Both value reads go through the handler, so they need the handler to exist first.
	 */
	public ExpressionElement getValue(BlackboardIndex index) {
		return handler.getValue(index);
	}
	
    public double doubleValue(BlackboardIndex index) {
        return handler.doubleValue(index);
	}

	public String toString() {
		return "(" + children[0].toString() + " " + operand() + " " + children[1].toString() + ")";
	}
	
	public abstract String operand();
}
