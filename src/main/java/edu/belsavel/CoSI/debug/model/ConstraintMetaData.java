/*
 * A store of debug records: a static map from thread to constraint to the properties that
 * constraint read and changed in its latest run. CosiDebugListener calls startRun as each run
 * begins, recordAccess and recordChange during the run, and forget when the constraint leaves its
 * history. Views read copies through getMetaData and the two getters. All shared state is guarded
 * by the class lock.
 */
package edu.belsavel.CoSI.debug.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.CosiProperty;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What a constraint read and changed during its last run on a thread, as recorded by
 * CosiDebugListener.
 */
public class ConstraintMetaData {

    /**
     * Weak by Thread, so a finished thread's records can go once the thread is collected; the
     * inner maps compare constraints by identity.
     */
    private static final Map<Thread, Map<Constraint, ConstraintMetaData>> sMetaData = new WeakHashMap<Thread, Map<Constraint, ConstraintMetaData>>();

    private final Set<CosiProperty> fAccessed = new LinkedHashSet<CosiProperty>();
    private final Set<CosiProperty> fModified = new LinkedHashSet<CosiProperty>();

    /**
     * Never null: a constraint with no record gets empty sets.
     */
    public static synchronized ConstraintMetaData getMetaData(Constraint iConstraint, Thread iThread) {
        final Map<Constraint, ConstraintMetaData> lForThread = sMetaData.get(iThread);
        final ConstraintMetaData lData = lForThread == null ? null : lForThread.get(iConstraint);
        // The empty placeholder is not stored, so later records never reach it.
        return lData == null ? new ConstraintMetaData() : lData;
    }

    public synchronized Set<CosiProperty> getAccessedProperties() {
        // The sets are written under the class lock, so the copy is taken under it too; the copy
        // is a snapshot that later records do not change.
        synchronized (ConstraintMetaData.class) {
            return Collections.unmodifiableSet(new LinkedHashSet<CosiProperty>(fAccessed));
        }
    }

    public synchronized Set<CosiProperty> getModifiedProperties() {
        synchronized (ConstraintMetaData.class) {
            return Collections.unmodifiableSet(new LinkedHashSet<CosiProperty>(fModified));
        }
    }

    /**
     * Starts a fresh record for a run of the constraint.
     */
    static synchronized ConstraintMetaData startRun(Constraint iConstraint, Thread iThread) {
        Map<Constraint, ConstraintMetaData> lForThread = sMetaData.get(iThread);
        if (lForThread == null) {
            lForThread = new IdentityHashMap<Constraint, ConstraintMetaData>();
            sMetaData.put(iThread, lForThread);
        }
        final ConstraintMetaData lData = new ConstraintMetaData();
        // Replaces the previous run's record; a caller still holding the old object keeps the old
        // sets.
        lForThread.put(iConstraint, lData);
        return lData;
    }

    /**
     * Drops the record of a constraint that left the thread's history.
     */
    static synchronized void forget(Constraint iConstraint, Thread iThread) {
        final Map<Constraint, ConstraintMetaData> lForThread = sMetaData.get(iThread);
        if (lForThread != null) {
            lForThread.remove(iConstraint);
        }
    }

    static synchronized void recordAccess(Constraint iConstraint, Thread iThread, CosiProperty iProperty) {
        final Map<Constraint, ConstraintMetaData> lForThread = sMetaData.get(iThread);
        final ConstraintMetaData lData = lForThread == null ? null : lForThread.get(iConstraint);
        // With no started run there is no record: reads and changes by a constraint never passed
        // to startRun on this thread, or already forgotten, are dropped.
        if (lData != null) {
            // Insertion-ordered and free of duplicates: a property read three times is listed
            // once, at its first read.
            lData.fAccessed.add(iProperty);
        }
    }

    static synchronized void recordChange(Constraint iConstraint, Thread iThread, CosiProperty iProperty) {
        final Map<Constraint, ConstraintMetaData> lForThread = sMetaData.get(iThread);
        final ConstraintMetaData lData = lForThread == null ? null : lForThread.get(iConstraint);
        if (lData != null) {
            lData.fModified.add(iProperty);
        }
    }
}
