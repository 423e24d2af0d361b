/*
 * Wraps one annotated method as a constraint that, when run, invokes that method reflectively on
 * its parent, with a priority assigned after creation.
 */
package edu.belsavel.CoSI;

import java.lang.reflect.Method;

public class AutoConstraint extends Constraint {
    private Method method;
    private int priority = 0;

    public AutoConstraint() {
        // Public so that Cosi can create instances reflectively.
    }

    public AutoConstraint(Object iParent, Method iMethod) {
        super(iParent, iMethod.getName());
        method = iMethod;
    }

    public Constraint initialize(Object iParent, Method iMethod) {
        method = iMethod;
        return super.initialize(iParent, iMethod.getName());
    }

    /**
     * Does nothing once the parent is collected. Failures go to the current listener; only a throw
     * from the listener escapes, wrapped in PropagationError because run cannot throw checked
     * exceptions.
     */
    public void run() {
        try {
            Object lParent = getParent();
            if (lParent != null) {
                method.invoke(lParent);
            }
        } catch (Exception e) {
            try {
                Cosi.getCosiDebugListener().exceptionDuringPropagation(this, e);
            } catch (Throwable t) {
                throw new PropagationError(t);
            }
        }
    }

    final void setPriority(int iPriority) {
        priority = iPriority;
    }

    @Override
    protected int getPriority() {
        return priority;
    }
}
