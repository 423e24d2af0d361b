/*
 * A DifferenceManager calls matches to pair two objects and then calls diff on the pair. diff
 * reports to the manager, and children are paired and diffed through diffChildren. The defaults
 * give no children or fields, so a leaf implementation needs to supply only the abstract methods.
 */
package edu.belsavel.util.differences;

import edu.belsavel.util.diagnostics.Diagnosable;

import java.util.Collections;
import java.util.List;

/**
 * An object that can be compared with another of its kind. A {@link DifferenceManager} walks two
 * trees of Diffables: objects that {@link #matches match} are paired and {@link #diff diffed},
 * unmatched ones are reported as added or removed. Differences show as diagnostics of the
 * difference severities on the objects themselves.
 */
public interface Diffable extends Diagnosable {

    /**
     * Compares this object with its match and reports every difference to the manager.
     *
     * @return true if a difference was found
     */
    public boolean diff(DifferenceManager aManager, Diffable aOther);

    /** Pairs the children of this object with those of its match and diffs each pair. */
    public void diffChildren(DifferenceManager aManager, Diffable aOther);

    /** Whether the other object is the counterpart of this one and should be diffed with it. */
    public boolean matches(Diffable aOther);

    /** Whether this object (and, if asked, any of its children) carries a difference. */
    public boolean hasDifferences(boolean aIncludeChildren);

    /** The children that are diffed with the children of the match. None by default. */
    default public List<? extends Diffable> getChildrenForDiff() {
        // Returns the shared immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }

    /** The fields whose differences are reported with this object. None by default. */
    default public List<? extends Diffable> getFieldsForDiff() {
        return Collections.emptyList();
    }

    /** The name this object is reported under. */
    default public String shortNameForDiff() {
        // Uses toString, so messages show whatever the class prints.
        return toString();
    }
}
