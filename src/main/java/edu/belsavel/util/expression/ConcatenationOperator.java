/*
 * Joins the strings of two child expressions into one value, element by element when the children
 * are discretely indexed. initialize first initializes both children and folds their index types
 * with IndexType.compare, starting from SCALAR. It then creates the matching handler and hands it
 * the children. getStringValue, getValue and the type queries all go through that handler, so they
 * need initialize first. recalculate has the handler rebuild its stored strings, then forwards the
 * same index to every registered parent.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.DiscreteIndex;
import edu.belsavel.util.ExpressionElementHandler;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.IndexedStringHandler;
import edu.belsavel.util.ScalarIndex;
import edu.belsavel.util.ScalarStringHandler;
import edu.belsavel.util.StringExpressionElementHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The concatenation operator concatenates its children.  
 * 
 */
public class ConcatenationOperator implements StringExpressionElement {

    /**
     * Only SCALAR and DISCRETE are mapped, so a folded type of any other kind has no class to
     * instantiate.
     */
    private static HashMap handlerClasses = new HashMap();
    static {
    	handlerClasses.put(IndexType.SCALAR, ScalarHandler.class);
    	handlerClasses.put(IndexType.DISCRETE, IndexedHandler.class);
    }

    private StringExpressionElement[] children;
    private StringExpressionElementHandler handler;
    
    /**
     * Holds the listeners notified after each recalculation. Because it is a set, a parent added
     * twice is held once.
     */
    private HashSet parents = new HashSet();
    /**
     * Set only for the duration of one recalculate call.
     */
    private boolean isCalculating = false;
    private boolean active = true;

    /** Create a new concatenation operator with the specified children. */
    public ConcatenationOperator(StringExpressionElement left,
                                 StringExpressionElement right) {
		children = new StringExpressionElement[2];
		children[0] = left;
		children[0].addParent(this);
		children[1] = right;
		children[1].addParent(this);
	}

    /**
     * Hook for creating the concatenation handler.  The new handler is
     * stored in the <code>handler</code> field; if instantiating it fails,
     * the error is printed and the field is left unchanged.  Always
     * returns <code>null</code>.
     */
    protected ExpressionElementHandler createHandler(IndexType type) {
		Class c = (Class)handlerClasses.get(type);
		try {
			handler = (StringExpressionElementHandler)c.newInstance();
		} catch (Exception e) {
			System.out.println("[AdditionOperator.createHandler] Creation error.");
			e.printStackTrace();
		}
		
		return null;
	}
    
    public String getStringValue(BlackboardIndex index) {
    	return handler.stringValue(index);
	}
	
	public void initialize(Blackboard board) {
		IndexType type = IndexType.SCALAR;
		for (int i = 0; i < children.length; i++) {
			StringExpressionElement element = children[i];
			element.initialize(board);
			// The running type starts at SCALAR and is combined with each child's type, so the
			// handler is chosen from both children.
			type = type.compare(element.getIndexType());
		}
		createHandler(type);
		// The handler subclasses below read the children as parameters[0] and parameters[1].
		handler.initialize(children);
	}
    
    public boolean isOperator() {
		return true;
	}
	
	public int numberOfParameters() {
		return 2;
	}
	
	public void addParent(ExpressionElement parent) {
		if (parents == null) parents = new HashSet();
		if (!parents.contains(parent))
			parents.add(parent);
	}
	
	/**
	 * The isCalculating flag stops re-entry when a parent recalculation loops back here. It is
	 * left set if the handler or a parent throws. A root has no parents to tell.
	 */
	public void recalculate(BlackboardIndex index) {
		if (isCalculating || !active) return;

		isCalculating = true;

		handler.doRecalculate(index);
		        
        // Parents are notified only after this node's value has been rebuilt, so they read the new
        // string.
        for (Iterator it = parents.iterator(); it.hasNext(); ) {
        	((ExpressionElement)it.next()).recalculate(index);
        }

        isCalculating = false;
	}
	
	public ExpressionElement getValue(BlackboardIndex index) { 
		return handler.getValue(index);
	}

	public void activate() {
		active = true;
	}

	public void deactivate() { 
		active = false; 
	}
	
	/**
	 * Only restores the active flag; the handler and the parent set are kept.
	 */
	public void reset() {
		active = true;
	}

	public IndexType getIndexType() {
		return handler.getIndexType();
	}
	
	public IndexingScheme getIndexingScheme() {
		return handler.getIndexingScheme();
	}

	///////////////////////
	// Handler subclasses
		
	static class IndexedHandler extends IndexedStringHandler {
	
		public void doRecalculate(BlackboardIndex index) {
			// dIndex is null only for the scalar index, and the branch that handles the scalar
			// index never uses it.
			DiscreteIndex dIndex = (index == ScalarIndex.INSTANCE) ? null : (DiscreteIndex)index;

			// The scalar index recomputes every slot: with two slots, indices 0 and 1 each join
			// child 0's string to child 1's, so "a" and "b" give "ab". Any other index recomputes
			// only its own slot.
			if (index == ScalarIndex.INSTANCE ) {
				for (int i = 0; i < currentValues.length; i++) {
					DiscreteIndex temp = new DiscreteIndex(i);
					currentValues[i] = 
						parameters[0].getStringValue(temp) + 
						parameters[1].getStringValue(temp);
					
				}
			} else {				
				currentValues[dIndex.getValue()] = 
					parameters[0].getStringValue(index) + 
					parameters[1].getStringValue(index);
			}
		}
	}
	
	
	static class ScalarHandler extends ScalarStringHandler {

		public void doRecalculate(BlackboardIndex index) {
			// The index is ignored; both children are always read at the scalar index.
			currentValue = parameters[0].getStringValue(ScalarIndex.INSTANCE) + parameters[1].getStringValue(ScalarIndex.INSTANCE);
		}
	}
}
