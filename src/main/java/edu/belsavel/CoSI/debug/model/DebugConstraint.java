/*
 * A marker base class: CosiDebugListener tests for it to keep these constraints out of the history
 * and out of the read and change records.
 */
package edu.belsavel.CoSI.debug.model;

import edu.belsavel.CoSI.Constraint;

/**
 * A constraint of the debug views. CosiDebugListener leaves these out of what it records, so the
 * views do not show, and do not rerun on, their own activity.
 */
public abstract class DebugConstraint extends Constraint {

    public DebugConstraint(Object iParent, String iName) {
        super(iParent, iName);
    }
}
