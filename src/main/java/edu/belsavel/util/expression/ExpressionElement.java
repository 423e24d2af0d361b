package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.IndexType;

/**
 * See {@link Blackboard} for further discussion on notifying listeners
 * of changes to values.
 * 
 */
public interface ExpressionElement {
	
	/** Set the element's <code>Blackboard</code>. */
	public void initialize(Blackboard board);
	
	/** Return the type of index this element uses. */
	public IndexType getIndexType();
	
	/**
	 * Describes how indexed values are laid out. Scalar elements and functions that are not
	 * indexed return null.
	 */
	public IndexingScheme getIndexingScheme();
	
	/** Return whether or not this element represents an operator. */
    public boolean isOperator();
    
    /** Returns the number of parameters allowed. */
    public int numberOfParameters();
	
	/** Add a listener to the element.  Do not allow duplicates. */
	public void addParent(ExpressionElement parent);
	
	/** Recalculate the element (if necessary) at the specified index. */
	public void recalculate(BlackboardIndex index);

	/**
	 * Activate the element.  Activating an element should have the 
	 * same affect as setting each of its children to be active.  If the
	 * children are already active, they should not be recalculated a 
	 * second time due to an activation.   
	 */
	public void activate();
	
	/**
	 * Deactivate the element.  Does <em>not</em> simply set all of its 
	 * children to be inactive.  This element contains values which can
	 * change over the course of execution without change from its children.
	 * e.g.  expression <code>(2+x)+y</code>.  The <code>(2+x)</code> could
	 * be inactive, yet the result is still needed by <code>(...)+y</code>. 
	 */
	public void deactivate();
	
	/** Reset the expression elemnt. */
	public void reset();
	
    /**
     * Returns the element holding the result at the given index. A constant returns itself, while
     * operators delegate to their handler.
     */
    public ExpressionElement getValue(BlackboardIndex index);

}
