/*
 * Builds the division node of an expression tree, with the left child as dividend and the right as
 * divisor. Its handler is a new reflective instance of the divide class registered for the
 * requested index type.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.DiscreteDivideHandler;
import edu.belsavel.util.ExpressionElementHandler;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarDivideHandler;
import edu.belsavel.util.SpectrumDivideHandler;

import java.util.HashMap;

/**
 * Division operator.  The handler used is chosen by the index type
 * passed to createHandler().
 * 
 */
public class DivisionOperator extends DoubleOperatorElement {
	/**
	 * Maps SCALAR, DISCRETE and SPECTRUM to their divide handler classes; these are the only keys.
	 */
	private static HashMap handlerClasses = new HashMap();
	
	static {
		handlerClasses.put(IndexType.SCALAR, ScalarDivideHandler.class);
		handlerClasses.put(IndexType.DISCRETE, DiscreteDivideHandler.class);
		handlerClasses.put(IndexType.SPECTRUM, SpectrumDivideHandler.class);
	}

	/** Create a new division operator from the two children. */	
	public DivisionOperator(
    	NumericExpressionElement left,
    	NumericExpressionElement right) {
        super(left, right);
    }

    public String operand() {
        return "/";
    }
    
    /**
     * Each call builds a separate handler. A missing mapping or a failed constructor is caught and
     * printed, and null is returned.
     */
    protected ExpressionElementHandler createHandler(IndexType type) {
		Class c = (Class)handlerClasses.get(type);
		try {
			return (ExpressionElementHandler)c.newInstance();
		} catch (Exception e) {
			System.out.println("[DivisionOperator.createHandler] Creation error.");
			e.printStackTrace();
		}
		
		return null;
	}
}
