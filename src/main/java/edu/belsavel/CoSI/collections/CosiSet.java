/*
 * Wraps a java.util.Set in AbstractCosiCollection. The static factories pick the backing
 * implementation (EnumSet, HashSet, LinkedHashSet or TreeSet) and pass it to the private
 * constructor. The package-private constructor also takes a CosiCollectionWrapper.
 * getWithoutDependencies returns the backing set as a read-only view.
 */
package edu.belsavel.CoSI.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

public class CosiSet<E> extends AbstractCosiCollection<Set<E>, E> implements Set<E>
{
	/**
	 * The first element is required because EnumSet.of needs it to fix the enum type. The
	 * remaining elements are added afterwards, and duplicates collapse into a single entry.
	 */
	public static <E extends Enum<E>> CosiSet<E> enumSetOf(E iEnum, @SuppressWarnings("unchecked") E ... iEnums)
	{
		Set<E> lSet = EnumSet.of(iEnum);
		lSet.addAll(Arrays.asList(iEnums));
		return new CosiSet<E>(lSet);
	}

	public static <E extends Enum<E>> CosiSet<E> enumSetNoneOf(Class<E> iClass)
	{
		return new CosiSet<>(EnumSet.noneOf(iClass));
	}

	public static <E extends Enum<E>> CosiSet<E> enumSetAllOf(Class<E> iClass)
	{
		return new CosiSet<>(EnumSet.allOf(iClass));
	}

	public static <E> CosiSet<E> hashSet(int iInitialCapacity)
	{
		return new CosiSet<>(new HashSet<E>(iInitialCapacity));
	}

	public static <E> CosiSet<E> hashSet()
	{
		return new CosiSet<>(new HashSet<E>());
	}

	/**
	 * The contents are copied into the new set, so later changes to iContents are not seen here.
	 */
	public static <E> CosiSet<E> hashSet(Collection<E> iContents)
	{
		return new CosiSet<>(new HashSet<>(iContents));
	}

	public static <E> CosiSet<E> linkedHashSet()
	{
		return new CosiSet<>(new LinkedHashSet<E>());
	}

	public static <E> CosiSet<E> linkedHashSet(Collection<E> iContents)
	{
		return new CosiSet<>(new LinkedHashSet<>(iContents));
	}

	/**
	 * This uses natural ordering, so elements must be Comparable or TreeSet throws
	 * ClassCastException when they are inserted.
	 */
	public static <E> CosiSet<E> treeSet()
	{
		return new CosiSet<>(new TreeSet<E>());
	}

	public static <E> CosiSet<E> treeSet(Collection<E> iContents)
	{
		return new CosiSet<>(new TreeSet<>(iContents));
	}

	public static <E> CosiSet<E> treeSet(Comparator<? super E> iComparator)
	{
		return new CosiSet<>(new TreeSet<E>(iComparator));
	}

	/**
	 * The view is backed by fValue, so it reflects later changes to the set, and any write through
	 * the view throws UnsupportedOperationException.
	 */
	@Override
	public Set<E> getWithoutDependencies()
	{
		return Collections.unmodifiableSet(fValue);
	}

	private CosiSet(Set<E> iSetToNotifyOn)
	{
		super(iSetToNotifyOn);
	}

	CosiSet(CosiCollectionWrapper iNotifyMe, Set<E> iSetToNotifyOn)
	{
		super(iNotifyMe, iSetToNotifyOn);
	}

}
