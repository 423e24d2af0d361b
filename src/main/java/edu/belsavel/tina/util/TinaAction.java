package edu.belsavel.tina.util;

import javax.swing.Action;

/**
 * <pre>
 * An Action which has a specific text name, or id, and to make it easy to create
 * a list of alternate actions given a particular name (ID).  Each action type 
 * must have its own TinaAction.
 * </pre>
 */


public class TinaAction 
{
	String fId = null;
	Action fAction = null;   
    
    public TinaAction (Action a, String id)
    {
    	fAction = a;
    	fId = id;
    }
    public TinaAction (Action a)
    {
    	// The id is read from the action's NAME value; a null action throws here, and a NAME that
    	// is not a String fails the cast.
    	this(a, (String)a.getValue(Action.NAME));
    }
    public TinaAction (String id)
    {
    	// The cast selects the (Action, String) constructor; getAction() then returns null.
    	this((Action)null, id);
    }
    public String getId ()
    {
    	return fId;
    }
    
    public Action getAction()
    {
        return fAction;
    }
    
    public String toString() {
    	return getClass().getName()+"("+getId()+"): "+super.toString();
    }
}
