/*
 * Represents a numeric constant as a leaf of the expression tree. It is always scalar, has no
 * indexing scheme, and returns the same value at every index. Its lifecycle and listener methods
 * do nothing.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.IndexType;

/**
 * Simple class wrapping a double.
 * 
 */
public class DoubleElement implements NumericExpressionElement {
    private double value;
    
    /** Create an element wrapping the specified value. */
    public DoubleElement(double value) {
        this.value = value;
    }

	public IndexType getIndexType() {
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
	
	/**
	 * Returns the element itself, since a constant is already its own value.
	 */
	public ExpressionElement getValue(BlackboardIndex index) {
		return this;
	}
	
	public double doubleValue(BlackboardIndex index) {
		return value;
	}

	public void activate() {}
	public void deactivate() {}
	public void reset() {}
	/** Ignore parents. */
	public void addParent(ExpressionElement parent) {}
	/**
	 * Nothing depends on other elements, so there is never anything to recompute.
	 */
	public void recalculate(BlackboardIndex index) {}
	public String toString() { return "constant (" + value + ")"; }
}
