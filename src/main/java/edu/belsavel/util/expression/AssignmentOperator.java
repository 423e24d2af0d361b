/*
 * Writes the value of a right-hand expression into a named blackboard location. initialize must
 * run before recalculate: it resolves the name to a location and initializes the right-hand side.
 * Only when both sides share an index type does it create a nested handler for that type. Each
 * handler reads the parent's lValue and rValue fields directly, copying either one index or the
 * whole indexing scheme. getValue and doubleValue pass straight through to the right-hand side.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardDouble;
import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.BlackboardLocation;
import edu.belsavel.util.DiscreteIndex;
import edu.belsavel.util.IndexType;
import edu.belsavel.util.ScalarIndex;
import edu.belsavel.util.SpectrumIndexingScheme;
import edu.belsavel.util.SpectrumLocation;
import edu.belsavel.util.WavelengthIndex;

import java.util.HashMap;

import jsky.science.Wavelength;

public class AssignmentOperator implements NumericExpressionElement {
    /**
     * Holds one handler class per index type. The handlers are nested here so they can reach the
     * private fields lValue and rValue through their parent reference.
     */
    private static HashMap<IndexType, Class> handlerClasses = 
    	new HashMap<IndexType, Class>();
    static {
    	handlerClasses.put(IndexType.SCALAR, ScalarAssignHandler.class);
    	handlerClasses.put(IndexType.DISCRETE, DiscreteAssignHandler.class);
    	handlerClasses.put(IndexType.SPECTRUM, SpectrumAssignHandler.class);
    }
    
    private String parameterName;
    private Blackboard board;
    private BlackboardLocation lValue;
    private NumericExpressionElement rValue;
    /**
     * While false, recalculate does nothing. deactivate clears it and activate sets it again.
     */
    private boolean active = true;
    /**
     * Stays null when the two sides' index types differ or creation fails, and then recalculate
     * does nothing.
     */
    Handler handler;

    public AssignmentOperator(String parameterName, NumericExpressionElement rValue) {
        this.parameterName = parameterName;
        this.rValue = rValue;
        // Registers this node with the right-hand side so recalculations there can be passed up to
        // it.
        this.rValue.addParent(this);
    }

	public void initialize(Blackboard board) {
		this.board = board;
		lValue = this.board.getLocation(parameterName);
		rValue.initialize(this.board);

        IndexType rType = rValue.getIndexType();
        IndexType lType = lValue.getIndexType();
        // The types are compared by identity. On a mismatch no handler is made and only
        // diagnostics are printed.
        if (rType == lType) {
        	createHandler(rType);
        } else {
        	System.out.println(
        		"[AssignmentOperator.initialize] Type mismatch in assignment operator for " +
        		parameterName + ".");
        	System.out.println("[AssignmentOperator.initialize.61] rType is " + rType);
        	System.out.println("[AssignmentOperator.initialize.62] lType is " + lType);
        }
	}
	
	/**
	 * Drops only the board reference; lValue and the handler are kept.
	 */
	public void reset() {
		board=null;
	}

	/**
	 * handler is assigned before setParent is called, so the null check below catches a failure
	 * that happened before assignment. That check only reports; it does not throw.
	 */
	private void createHandler(IndexType type) {
		Class c = (Class)handlerClasses.get(type);
		try {
			handler = (Handler)c.newInstance();
			handler.setParent(this);
		} catch (Exception e) {
			System.out.println("[AdditionOperator.createHandler] Creation error.");
			e.printStackTrace();
		}

		if ( handler == null ) {
			System.out.println("[AssignmentOperator.createHandler] handler is null.");
		}
	}

    /** @return true */	
	public boolean isOperator() {
		return true;
	}
	
    /** @return 1 */
	public int numberOfParameters() {
		return 1;
	}
	
	public void addParent(ExpressionElement parent) {
		// Intentionally ignore the parent.  The value this element returns
		// is getting set in the blackboard, so anyone interested should be 
		// listening to it.
	}

	public void recalculate(BlackboardIndex index) {
		if (!active) return;
		if (handler != null) 
			handler.recalculate(index);
	}
	
    public ExpressionElement getValue(BlackboardIndex index) {
        // Return the value of the right-hand side.
        return rValue.getValue(index);
	}
	
	public double doubleValue(BlackboardIndex index) {
		return rValue.doubleValue(index);
	}
	
	/**
	 * Also reactivates the right-hand side, whereas deactivate leaves the right-hand side
	 * untouched.
	 */
	public void activate() {
		active = true;
		rValue.activate();
	}

	public void deactivate() {
		active = false;
	}
    
    
    /**
     * Base class for the per-type copy strategies. setParent must be called before recalculate,
     * because every subclass dereferences parent.
     */
    static abstract class Handler {
        AssignmentOperator parent;
        
        public abstract void recalculate(BlackboardIndex index);
        
        public void setParent( AssignmentOperator parent ) {
            this.parent = parent;
        }
    }
    
    static class ScalarAssignHandler extends Handler {
        public void recalculate(BlackboardIndex index) {
            // The scalar case assumes the location is a BlackboardDouble and writes through
            // setInternally.
            BlackboardDouble dlin = (BlackboardDouble)parent.lValue;
            dlin.setInternally( parent.rValue.doubleValue( index ) );
        }
    }
    
    static class DiscreteAssignHandler extends Handler {
    
        public void recalculate(BlackboardIndex index) {
        	// ScalarIndex.INSTANCE, compared by identity, means copy every element: with a scheme
        	// size of 3, indices 0, 1 and 2 are each copied. Any other index is copied alone.
        	if ( index != ScalarIndex.INSTANCE ) {
				parent.lValue.setValue( index, parent.rValue.doubleValue( index ) );
        	} else {
        		IndexingScheme scheme = parent.rValue.getIndexingScheme();
        		for (int i = 0; i < scheme.getSize(); i++) {
        			BlackboardIndex tempIndex = new DiscreteIndex(i);
        			parent.lValue.setValue( tempIndex, parent.rValue.doubleValue( tempIndex ) );
        		}
        	}
        }
    }
    

    	
    static class SpectrumAssignHandler extends Handler {
    
        public void recalculate(BlackboardIndex index) {
			// A single wavelength index is copied alone; any other index rebuilds the whole
			// spectrum.
			if (index instanceof WavelengthIndex) {
				parent.lValue.setValue( index, parent.rValue.doubleValue( index ) );
			} else {
				SpectrumIndexingScheme scheme = (SpectrumIndexingScheme)parent.rValue.getIndexingScheme();
				// Without a scheme there is nothing to copy yet.
				if (scheme == null) {
					return;
				}
				
				// A single NaN wavelength means there are no wavelengths.
				if ( 
					(scheme.getSize() == 1) && 
					(Double.isNaN(scheme.getWavelenthArray()[0])) 
				 ) {
					return;
				} 					
				
				SpectrumLocation lValue = (SpectrumLocation)parent.lValue;
				// Events are turned off while the wavelength array is replaced and each point is
				// written, so listeners are not told about every point. They are turned back on
				// afterwards, but stay off if a write throws.
				lValue.setEnableEvents(false);
				lValue.setWavelengthArray(scheme.getWavelenthArray());
				for (int i = 0; i < scheme.getSize(); i++) {
					// Each point is addressed by its wavelength value rather than by its position.
					BlackboardIndex tempIndex = new WavelengthIndex( new Wavelength(scheme.getWavelength(i)) );
					lValue.setValue( tempIndex, parent.rValue.doubleValue( tempIndex ) );
				}
				
				lValue.setEnableEvents(true);
			}
        }
    }        

	public String toString() {
		return parameterName + " = " + rValue.toString();
	}
	
	public IndexType getIndexType() {
		return rValue.getIndexType();
	}
	
	public IndexingScheme getIndexingScheme() {
		return rValue.getIndexingScheme();
	}
	
}
