/*
 * Base for scalar expression handlers: initialize copies the operands, and each doubleValue call
 * reruns the subclass's doRecalculate before returning the stored result.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.DoubleElement;
import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.IndexingScheme;
import edu.belsavel.util.expression.NumericExpressionElement;

abstract public class ScalarHandler implements ExpressionElementHandler {
	protected NumericExpressionElement [] children;
	protected boolean isInited = false;
	protected double currentValue = Double.NaN;

	public IndexType getIndexType() {
		return IndexType.SCALAR;
	}

	public IndexingScheme getIndexingScheme() {
		return null;
	}

	public void initialize(ExpressionElement[] parms) {
		children = new NumericExpressionElement[parms.length];
		System.arraycopy(parms, 0, children, 0, parms.length);
		isInited = true;
	}

	/**
	 * Recalculates only after initialize has run; before that it returns the initial NaN.
	 */
	public double doubleValue(BlackboardIndex index) {
		if (isInited) {
			doRecalculate(index);
		}
		return currentValue;
	}

	/**
	 * Wraps the stored value without recalculating, so it reflects only the latest doubleValue
	 * call.
	 */
	public ExpressionElement getValue(BlackboardIndex idx) {
		return new DoubleElement(currentValue);
	}
}
