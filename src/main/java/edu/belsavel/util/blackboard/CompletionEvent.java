/*
 * Subclasses java.awt.Event without adding fields or behavior. Each constructor passes its
 * arguments unchanged to the matching Event constructor, so the class only gives completion
 * notices their own type.
 */
package edu.belsavel.util.blackboard;

import java.awt.Event;

public class CompletionEvent extends Event {

    public CompletionEvent(Object   target,
                           long     when,
                           int      id,
                           int      x,
                           int      y,
                           int      key,
                           int      modifiers,
			   Object   arg)
    {
        super(target, when, id, x, y, key, modifiers, arg);
    }


    public CompletionEvent(Object   target,
                           long     when,
                           int      id,
                           int      x,
                           int      y,
                           int      key,
                           int      modifiers)
    {
        super(target, when, id, x, y, key, modifiers);
    }

    /**
     * CompletionEventSupport uses this short form with a null target, id 0 and a null argument.
     */
    public CompletionEvent(Object target, int id, Object arg) {
	super(target, id, arg);
    }
}
