/*
 * Builds the addition node of an expression tree. The two operands are held by the
 * DoubleOperatorElement base. When a handler is requested for an index type, a fresh instance of
 * the matching add handler class is built by reflection.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.DiscreteAddHandler;
import edu.belsavel.util.ExpressionElementHandler;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarAddHandler;
import edu.belsavel.util.SpectrumAddHandler;

import java.util.HashMap;

/**
 * Addition operator.  The handler used is chosen by the index type
 * passed to createHandler().
 *
 */
public class AdditionOperator extends DoubleOperatorElement {
	
	/**
	 * Maps each supported index type to the class that performs addition for that kind of index.
	 * SCALAR, DISCRETE and SPECTRUM are the only keys, filled once when the class loads.
	 */
	private static HashMap<IndexType, Class> handlerClasses = new HashMap<IndexType, Class>();
	
	static {
		handlerClasses.put(IndexType.SCALAR, ScalarAddHandler.class);
		handlerClasses.put(IndexType.DISCRETE, DiscreteAddHandler.class);
		handlerClasses.put(IndexType.SPECTRUM, SpectrumAddHandler.class);
	}

	public AdditionOperator(
    	NumericExpressionElement left,
    	NumericExpressionElement right) {
        super(left, right);
    }

    public String operand() {
        return "+";
    }

    /**
     * Looks up the class for the type and calls its no-argument constructor, so each call yields a
     * separate handler. An unmapped type gives a null class, and the resulting exception is caught
     * and printed like any other creation failure. In every failure case null is returned.
     */
    protected ExpressionElementHandler createHandler(IndexType type) {
		Class c = (Class)handlerClasses.get(type);
		try {
			return (ExpressionElementHandler)c.newInstance();
		} catch (Exception e) {
			System.out.println("[AdditionOperator.createHandler] Creation error.");
			e.printStackTrace();
		}
		
		return null;
	}
}
