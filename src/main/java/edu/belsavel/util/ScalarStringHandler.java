/*
 * Base for scalar string handlers: initialize copies the operands, and subclasses set
 * currentValue, which stringValue and getValue return.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.IndexingScheme;
import edu.belsavel.util.expression.StringElement;
import edu.belsavel.util.expression.StringExpressionElement;

abstract public class ScalarStringHandler implements StringExpressionElementHandler {
	protected StringExpressionElement [] parameters;
	protected String currentValue;
	
	public IndexType getIndexType() {
		return IndexType.SCALAR;
	}

	public IndexingScheme getIndexingScheme() {
		return null;
	}

	public void initialize(ExpressionElement[] parms) {
		parameters = new StringExpressionElement[parms.length];
		// Every operand must be a StringExpressionElement, or arraycopy throws
		// ArrayStoreException.
		System.arraycopy(parms, 0, parameters, 0, parms.length);
	}

	/**
	 * Returns the stored string without recomputing it; it is null until a subclass assigns it.
	 */
	public String stringValue(BlackboardIndex q) {
		return currentValue;
	}

	public ExpressionElement getValue(BlackboardIndex idx) {
		return new StringElement(currentValue);
	}

}
