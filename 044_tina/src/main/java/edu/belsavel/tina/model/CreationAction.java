package edu.belsavel.tina.model;

import edu.belsavel.tina.util.TinaConstraintPriorities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base class for creation actions
 * 
 * An implementation only needs to provide two things: the title and the
 * job of creating the element.  The implementation of createElement can
 * be done however you want in order to easily create the element.
 * 
 * The interface with this base class is to call the constructor with
 * the title (and optionally an icon), and implement the createElement
 * method.
 * 
 */
abstract public class CreationAction extends AbstractAction {
    
	public CreationAction() {
		super();
	}
	
    public CreationAction(String title) {
        super(title);
    }

    public CreationAction(String title, Icon icon) {
        super(title, icon);
    }

    /**
     * Do the action.  Calls createElement() with batch constraint
     * priorities disabled, re-enabling them afterwards.
     */
    final public void actionPerformed(ActionEvent ev) {     
		// The finally block re-enables batch priorities even if createElement throws;
		// actionPerformed is final so subclasses cannot skip this pairing.
		try {
			TinaConstraintPriorities.disableBatchPriorities();
			
			createElement();
		} finally {
			TinaConstraintPriorities.enableBatchPriorities();
		}
    }
    
    /**
     * Create an instance of the desired element
     */
    abstract protected void createElement();
}
