/*
 * Computes the ceiling of a single numeric argument for a NumericFunction. isValidParameterList
 * captures the argument, and initialize wires it to the parent and the board. The two calls may
 * come in either order, because whichever runs second completes the wiring once both the argument
 * and the board are present.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;

import java.util.ArrayList;

/**
 * Ceiling function implementor.  it probably goes without saying,
 * but an invalid parameter list is anything other than one
 * parameter.
 * 
 */
public class CeilingFunctionImplementor implements NumericFunctionImplementor {
	
	private NumericFunction parent;
	private Blackboard board;
	protected NumericExpressionElement parameter;
	
    public void setParent( NumericFunction parent ) {
        this.parent = parent;
	}

	/** @return 2 */
	public int numberOfParameters() {
		return 2;
	}
	
	/**
	 * Any list size other than one is refused, and a previously accepted parameter is left in
	 * place.
	 */
	public boolean isValidParameterList(ArrayList parameterList) {
		if (parameterList.size() != 1) return false;
		
		parameter = (NumericExpressionElement)parameterList.get(0);
		
		if (board != null) initialize(board);
		
		return true;
	}
	
	public void initialize(Blackboard board) {
		this.board = board;
		if (parameter == null) return;
		parameter.addParent(parent);
		parameter.initialize(board);
	}
	
	/**
	 * Calls parameter.reset without a null check, so it expects a parameter to have been accepted.
	 */
	public void reset() {
		board=null;
		parameter.reset();
	}
	
	/**
	 * Math.ceil rounds toward positive infinity: 2.1 gives 3.0 and -2.1 gives -2.0.
	 */
	public double evaluate(BlackboardIndex index) {
		return Math.ceil(parameter.doubleValue(index));
	}
	
	public boolean isIndexed() {
		return false;
	}
	
	public IndexingScheme getScheme() {
		return null;
	}
}
