/*
 * Base for runnable constraints that hold their parent weakly and queue themselves with Propagator
 * whenever they receive a property change event.
 */
package edu.belsavel.CoSI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Constraint implements PropertyChangeListener, Runnable {
    public final static int DEFAULT_PRIORITY = 0;

    /**
     * getAndSetQueued reads and sets this flag in one atomic step, so of two callers setting it to
     * true only the first sees false.
     */
    private final AtomicBoolean isQueued = new AtomicBoolean(false);

    private final List<CosiProperty> fDependencies = new Vector<CosiProperty>(2);
    /**
     * Weak, so a constraint never keeps its parent alive; getParent then yields null, as it does
     * before initialize is called.
     */
    private WeakReference<Object> parent;
    private String name;

    Constraint() {
        // Used by subclasses that call initialize later.
    }

    public Constraint(Object iParent, String iName) {
        initialize(iParent, iName);
    }

    public Constraint initialize(Object iParent, String iName) {
        parent = new WeakReference<Object>(iParent);
        name = iName == null ? null : iName.intern();
        return this;
    }

    public void propertyChange(PropertyChangeEvent iEvent) {
        Propagator.addConstraint(this);
    }

    final boolean getAndSetQueued(boolean iIsQueued) {
        return isQueued.getAndSet(iIsQueued);
    }

    public String toString() {
        return "Constraint: \"" + name + "\" on: \"" + getParent() + "\"";
    }

    final public Object getParent() {
        return parent == null ? null : parent.get();
    }

    final public String getName() {
        return name;
    }

    final void addProperty(CosiProperty iCosiProperty) {
        fDependencies.add(iCosiProperty);
    }
    
    final List<CosiProperty> getDependencies() {
        return fDependencies;
    }

    /**
     * ConstraintQueue polls lower numbers first, so a priority of -1 runs before the default 0.
     */
    protected int getPriority() {
        return DEFAULT_PRIORITY;
    }
}
