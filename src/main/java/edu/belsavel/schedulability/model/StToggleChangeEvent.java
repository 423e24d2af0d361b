package edu.belsavel.schedulability.model;

import java.util.EventObject;

/**
 * Event that carries information about a user intiated WUP toggle 
 */

public class StToggleChangeEvent extends EventObject {


	/**
	 * The toggled node. It may be null, since the constructor does not check it.
	 */
	private StTypedTreeNode fRoot = null;
  private boolean fToggle;

  /**
   * source goes to EventObject, which rejects null with IllegalArgumentException.
   */
  public StToggleChangeEvent(Object source, StTypedTreeNode aRoot, boolean toggletype) {
    super(source);
    fRoot = aRoot;
    fToggle = toggletype;
  }


	/**
	 * Returns the Wup node that was toggled 
	 */
	public StTypedTreeNode getRoot()
	{
		return fRoot;
	}


	/**
	 * Returns the toggle type, true if it was "on", false if it was "off" 
	 */
	public boolean getToggleType()
	{
		return fToggle;
	}

}
