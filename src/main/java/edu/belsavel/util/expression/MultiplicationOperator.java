/*
 * Represents a product of two numeric subexpressions, with "*" as its symbol. The work for each
 * kind of index is done by a handler whose class is looked up in a static table, filled once when
 * the class loads.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.DiscreteMultiplyHandler;
import edu.belsavel.util.ExpressionElementHandler;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarMultiplyHandler;
import edu.belsavel.util.SpectrumMultiplyHandler;

import java.util.HashMap;

/**
 * Multiplication operator.  The handler used is chosen by the index type
 * passed to createHandler().
 */
public class MultiplicationOperator extends DoubleOperatorElement {

	private static HashMap<IndexType, Class> handlerClasses = new HashMap<IndexType, Class>();

	static {
		handlerClasses.put(IndexType.SCALAR, ScalarMultiplyHandler.class);
		handlerClasses.put(IndexType.DISCRETE, DiscreteMultiplyHandler.class);
		handlerClasses.put(IndexType.SPECTRUM, SpectrumMultiplyHandler.class);
	}

	public MultiplicationOperator(
    	NumericExpressionElement left,
    	NumericExpressionElement right) {
        super(left, right);
    }

    public String operand() {
        return "*";
    }

    /**
     * Returns a fresh handler for each call, or null after printing the error when the type is
     * unmapped or instantiation fails.
     */
    protected ExpressionElementHandler createHandler(IndexType type) {
		// An unmapped type leaves c null, so the call throws a NullPointerException that the catch
		// turns into the printed error and the null result.
		Class c = handlerClasses.get(type);
		try {
			return (ExpressionElementHandler)c.newInstance();
		} catch (Exception e) {
			System.out.println("[MultiplicationOperator.createHandler] Creation error.");
			e.printStackTrace();
		}
		return null;
	}
}
