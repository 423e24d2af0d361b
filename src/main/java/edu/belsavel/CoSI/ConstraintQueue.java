/*
 * Holds pending constraints in one FIFO queue per priority and hands them out lowest priority
 * number first. Priorities can be disabled in nested pairs; while disabled, their constraints
 * still queue up but are hidden from poll and isEmpty, unless suppression is switched off, in
 * which case every queued constraint counts. add, poll, enablePriority and disablePriority each
 * keep fActivePriorities in step with fQueues and the disable depths.
 */
package edu.belsavel.CoSI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class ConstraintQueue implements Queue<Constraint> {

    /**
     * Sorted ascending, so first() is the smallest priority number that both has queued work and
     * is enabled.
     */
    private final TreeSet<Integer> fActivePriorities = new TreeSet<Integer>();
    /**
     * poll drops a queue as soon as it drains, and ensureQueue recreates it on the next add.
     */
    SortedMap<Integer, Queue<Constraint>> fQueues = new TreeMap<Integer, Queue<Constraint>>();
    /**
     * Counts the disablePriority calls not yet matched by enablePriority; a priority is enabled
     * when it has no entry or a depth of 0.
     */
    private final HashMap<Integer /*Priority*/, Integer /*Depth*/> fDisabledPriorities = new HashMap<Integer, Integer>();

    private boolean fSuppressionIsEnabled = true;

    /**
     * Nested example: disable(3) twice gives depth 2; the first enable(3) leaves depth 1 and 3
     * stays hidden; the second reaches 0 and reactivates 3 only if constraints queued meanwhile.
     * One more enable(3) takes the depth to -1 and throws.
     */
    public final void enablePriority(int iPriorityToEnable) {
        int lDepthOfPriority = decreaseDepthOfPriority(iPriorityToEnable);
        if (lDepthOfPriority == 0) {
            if (getQueue(iPriorityToEnable) != null && !ensureQueue(iPriorityToEnable).isEmpty()) {
                fActivePriorities.add(iPriorityToEnable);
            }
        } else if (lDepthOfPriority < 0) {
            throw new IllegalStateException("Someone is calling enablePriority but not disablePriority. Every Enable must be preceded by one matching Disable.");
        }
    }

    @SuppressWarnings("boxing")
    private int decreaseDepthOfPriority(int iPriorityToDecrease) {
        // Needs an entry from an earlier disablePriority, since the stored depth is unboxed
        // directly.
        int lCurrentDepth = fDisabledPriorities.get(iPriorityToDecrease);
        lCurrentDepth--;
        fDisabledPriorities.put(iPriorityToDecrease, lCurrentDepth);
        return lCurrentDepth;
    }

    /**
     * Hides the priority at once even if its queue already holds constraints; they stay queued for
     * later.
     */
    public final void disablePriority(int iPriorityToDisable) {
        fActivePriorities.remove(iPriorityToDisable);
        increaseDepthOfPriority(iPriorityToDisable);
    }

    @SuppressWarnings("boxing")
    private void increaseDepthOfPriority(int iPriorityToIncrease) {
        final Integer lCurrentDepth = fDisabledPriorities.get(iPriorityToIncrease);
        if (lCurrentDepth == null) {
            fDisabledPriorities.put(iPriorityToIncrease, 1);
        } else {
            fDisabledPriorities.put(iPriorityToIncrease, lCurrentDepth + 1);
        }
    }

    @SuppressWarnings("boxing")
    public boolean add(Constraint o) {
        // Keep Queue/Order current
        Integer lDepthOfThisConstraintsPriority = fDisabledPriorities.get(o.getPriority());
        // A disabled priority still receives the constraint but is not marked active, so poll
        // skips it until re-enabled.
        if (lDepthOfThisConstraintsPriority == null || lDepthOfThisConstraintsPriority == 0) {
            fActivePriorities.add(o.getPriority());
        }
        return ensureQueue(o.getPriority()).add(o);
    }

    private Queue<Constraint> getQueue(int iPriority) {
        return fQueues.get(iPriority);
    }

    private Queue<Constraint> ensureQueue(int iPriority) {
        Queue<Constraint> lQueue = getQueue(iPriority);
        if (lQueue == null) {
            lQueue = new LinkedList<Constraint>();
            fQueues.put(iPriority, lQueue);
        }
        return lQueue;
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean isEmpty() {
        // With suppression on, queues of disabled priorities don't count, so this can report empty
        // while constraints still wait.
        if (fSuppressionIsEnabled) {
            return fActivePriorities.isEmpty();
        } else {
            return fQueues.isEmpty();
        }
    }

    @SuppressWarnings("boxing")
    public Constraint poll() {
        if (isEmpty()) {
            return null;
        }
        // Example: queues at -2 (disabled) and 0; with suppression on this picks 0, with it off it
        // picks -2.
        final Integer lCurrentPriority = (fSuppressionIsEnabled) ? fActivePriorities.first() : fQueues.firstKey();
        final Queue<Constraint> lCurrentQueue = ensureQueue(lCurrentPriority);
        final Constraint lPollResult = lCurrentQueue.poll();
        // Dropping the drained queue and its active mark keeps isEmpty and the next first() lookup
        // accurate.
        if (lCurrentQueue.isEmpty()) {
            fActivePriorities.remove(lCurrentPriority);
            fQueues.remove(lCurrentPriority); // Clear out empty queues so we don't accumulate useless junk.
        }
        assert lPollResult != null;
        return lPollResult;
    }

    /**
     * Off means poll and isEmpty ignore disabling and drain every queue; disable depths are kept
     * and apply again once switched back on.
     */
    public void setConstraintSuppressionEnabled(boolean b) {
        fSuppressionIsEnabled = b;
    }

    @Override
    public Constraint element() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean offer(Constraint o) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public Constraint peek() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public Constraint remove() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean addAll(Collection< ? extends Constraint> c) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean contains(Object o) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean containsAll(Collection< ? > c) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public Iterator<Constraint> iterator() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean removeAll(Collection< ? > c) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean retainAll(Collection< ? > c) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public <T> T[] toArray(T[] a) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
}
