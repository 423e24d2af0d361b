package edu.belsavel.apt.model;

import edu.belsavel.util.PropertyChangeDispatcher;

/**
 * This interface is implemented by objects in the Tina document model that
 * can be configured to point to a target.
 *
 */
public interface TargetContainer extends PropertyChangeDispatcher {

    /**
     * The target pointed to by this element.
     */
    public void setTarget(Target target);

    public Target getTarget();

}
