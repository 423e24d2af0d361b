/*
 * Keeps each element twice, in the sorted tree it extends and in a HashSet mirror. Membership
 * tests go to the hash, while ordering and navigation come from the tree. Each mutator updates
 * both copies, and where both report a change it insists through Preconditions that they agree,
 * throwing IllegalArgumentException otherwise. Iteration goes through a wrapper whose remove
 * clears both copies.
 */
package edu.belsavel.apt.utilities;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Implements a TreeSet whose contains() method is fast.
 */
public class FastTreeSet<E> extends TreeSet<E> {

    /**
     * Mirror of the tree's elements. contains and containsAll consult only this set, so they match
     * by equals and hashCode rather than by the comparator.
     */
    private final HashSet<E> fHashSet;

    public FastTreeSet() {
        fHashSet = new HashSet<>();
    }

    public FastTreeSet(Comparator<? super E> comp) {
        super(comp);
        fHashSet = new HashSet<>();
    }

    public FastTreeSet(Collection<? extends E> data) {
        // The mirror is created before filling. TreeSet's own copy constructor is not used because
        // it would call the overridden addAll while fHashSet was still null.
        fHashSet = new HashSet<>();
        addAll(data);
    }

    public FastTreeSet(SortedSet<E> data) {
        // Keeps the source's comparator, which is null for natural ordering.
        super(data.comparator());
        fHashSet = new HashSet<>();
        addAll(data);
    }

    @Override
    public boolean contains(Object o) {
        return fHashSet.contains(o);
    }

    // Too confusing to deal with.  We would love to return an object that had the same contents
    // and the same access speed, but updating a new clone might cause the original to change
    // and we would have no way to audit that.
    @Override
    public Object clone() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return fHashSet.containsAll(c);
    }

    @Override
    public boolean add(E e) {
        // The mirror decides whether e is new. The tree must then agree; if the comparator and
        // equals disagree, IllegalArgumentException is thrown.
        if (fHashSet.add(e)) {
            Preconditions.checkArgument(super.add(e));
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // Nothing changes when the mirror already holds all of c. Otherwise the tree must report a
        // change and the mirror takes all of c, so with a already held and b new, both sets gain
        // b.
        if (!fHashSet.containsAll(c)) {
            Preconditions.checkArgument(super.addAll(c));
            fHashSet.addAll(c);
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Object o) {
        if (fHashSet.remove(o)) {
            Preconditions.checkArgument(super.remove(o));
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        // The inherited removeAll routes through remove or the iterator above, which update both sets.
        if (super.removeAll(c)) {
            fHashSet.removeAll(c);
            return true;
        }
        return false;
    }

    @Override
    public E pollFirst() {
        // The tree removes its own first element, so the mirror is updated here to match. A null
        // result means the set was empty and nothing is removed.
        E e = super.pollFirst();
        if (e != null) {
            fHashSet.remove(e);
        }
        return e;
    }

    @Override
    public E pollLast() {
        E e = super.pollLast();
        if (e != null) {
            fHashSet.remove(e);
        }
        return e;
    }

    @Override
    public boolean removeIf(Predicate<? super E> filter) {
        // The filter runs on the mirror first, and it must then remove something from the tree as
        // well.
        if (fHashSet.removeIf(filter)) {
            Preconditions.checkArgument(super.removeIf(filter));
            return true;
        }
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        if (fHashSet.retainAll(c)) {
            Preconditions.checkArgument(super.retainAll(c));
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        fHashSet.clear();
        super.clear();
    }

    // The views of the tree are read-only: a change through one would pass fHashSet by. The
    // SortedSet forms of subSet, headSet and tailSet come here too.
    @Override
    public NavigableSet<E> subSet(E fromElement, boolean fromInclusive, E toElement, boolean toInclusive) {
        return Collections.unmodifiableNavigableSet(super.subSet(fromElement, fromInclusive, toElement, toInclusive));
    }

    @Override
    public NavigableSet<E> headSet(E toElement, boolean inclusive) {
        return Collections.unmodifiableNavigableSet(super.headSet(toElement, inclusive));
    }

    @Override
    public NavigableSet<E> tailSet(E fromElement, boolean inclusive) {
        return Collections.unmodifiableNavigableSet(super.tailSet(fromElement, inclusive));
    }

    @Override
    public NavigableSet<E> descendingSet() {
        return Collections.unmodifiableNavigableSet(super.descendingSet());
    }

    @Override
    public Iterator<E> iterator() {
        return new FastTreeSetIterator();
    }

    private Iterator<E> treeSetIterator() {
        // Gives the wrapper the plain tree iterator, bypassing the overridden iterator().
        return super.iterator();
    }

    final class FastTreeSetIterator implements Iterator<E> {

        final Iterator<E> fTreeSetIterator;
        /**
         * Last element returned by next. It is null before the first next and after each remove.
         */
        E fCurrent;

        private FastTreeSetIterator() {
            fTreeSetIterator = FastTreeSet.this.treeSetIterator();
        }

        @Override
        public boolean hasNext() {
            return fTreeSetIterator.hasNext();
        }

        @Override
        public E next() {
            fCurrent = fTreeSetIterator.next();
            return fCurrent;
        }

        @Override
        public void remove() {
            // Removing twice in a row, or before next, fails with IllegalStateException. The
            // element leaves the mirror first, then the tree, and fCurrent is then cleared.
            Preconditions.checkState(fCurrent != null);
            fHashSet.remove(fCurrent);
            fTreeSetIterator.remove();
            fCurrent = null;
        }
    }
}
