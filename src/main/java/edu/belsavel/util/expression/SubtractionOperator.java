package edu.belsavel.util.expression;

import edu.belsavel.util.DiscreteSubtractHandler;
import edu.belsavel.util.ExpressionElementHandler;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarSubtractHandler;
import edu.belsavel.util.SpectrumSubtractHandler;

import java.util.HashMap;

/**
 * Subtraction operator.  The handler used is chosen by the index type
 * passed to createHandler().
 */
public class SubtractionOperator extends DoubleOperatorElement {

	private static HashMap<IndexType, Class> handlerClasses = new HashMap<IndexType, Class>();

	static {
		handlerClasses.put(IndexType.SCALAR, ScalarSubtractHandler.class);
		handlerClasses.put(IndexType.DISCRETE, DiscreteSubtractHandler.class);
		handlerClasses.put(IndexType.SPECTRUM, SpectrumSubtractHandler.class);
	}

	public SubtractionOperator(
    	NumericExpressionElement left,
    	NumericExpressionElement right) {
        super(left, right);
    }

    public String operand() {
        return "-";
    }

    /**
     * Returns a fresh handler for each call, or null after printing the error when the type is
     * unmapped or instantiation fails.
     */
    protected ExpressionElementHandler createHandler(IndexType type) {
		Class c = handlerClasses.get(type);
		try {
			return (ExpressionElementHandler)c.newInstance();
		} catch (Exception e) {
			System.out.println("[SubtractionOperator.createHandler] Creation error.");
			e.printStackTrace();
		}
		return null;
	}
}
