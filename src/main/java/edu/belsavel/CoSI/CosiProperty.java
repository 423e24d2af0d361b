/*
 * Base of everything a constraint can depend on. The dependent set here and each constraint's own
 * list of properties are the two halves of one dependency record, which Propagator keeps in step.
 */
package edu.belsavel.CoSI;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Something a constraint can depend on. A read through valueAccessed records the running
 * constraint as a dependent; valueChanged queues every dependent with the Propagator.
 * Dependents are held strongly, so a constraint lives as long as a property it reads.
 */
public abstract class CosiProperty {

    /**
     * Constraints that read this property during their last run, in the order they first read it.
     * Created on first use; guarded by the Propagator's lock.
     */
    private Set<Constraint> fDependents;

    protected void valueAccessed() {
        Propagator.propertyAccessed(this);
    }

    protected void valueChanged() {
        Propagator.propertyChanged(this);
    }

    /**
     * True when the constraint running on this thread has already read this property.
     */
    protected boolean currentConstraintDependsOnThisProperty() {
        final Constraint lCurrent = Propagator.getTrackingConstraint();
        return lCurrent != null && fDependents != null && fDependents.contains(lCurrent);
    }

    final boolean addDependent(Constraint iConstraint) {
        if (fDependents == null) {
            // Insertion-ordered, so getDependents, and with it queuing, follows the order of first
            // reads.
            fDependents = new LinkedHashSet<Constraint>(4);
        }
        // False for a constraint already present, which stops propertyAccessed from listing the
        // property twice on that constraint.
        return fDependents.add(iConstraint);
    }

    final void removeDependent(Constraint iConstraint) {
        if (fDependents != null) {
            fDependents.remove(iConstraint);
        }
    }

    final Constraint[] getDependents() {
        // Returns a copy or the shared empty array, so callers can loop over it while the set
        // changes.
        return fDependents == null ? NO_CONSTRAINTS : fDependents.toArray(NO_CONSTRAINTS);
    }

    private static final Constraint[] NO_CONSTRAINTS = new Constraint[0];
}
