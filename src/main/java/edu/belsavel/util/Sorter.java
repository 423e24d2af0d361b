package edu.belsavel.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class contains sorting utilities.  Currently the only class of sorting
 * implemented requires the sorted objects to provide some sort of toString()
 * or toString()-ish method that's used as the sort key.  This class does not
 * require objects to implement java.lang.Comparable.
 *
 */
public final class Sorter {

	// private constructor prevents random instantiation
	private Sorter() { }

    /**
     * Finds a public one-argument method whose parameter type is exactly Object; a method declared
     * with a narrower parameter type is not found.
     */
    private static Object getObjectKey(Object target, Object parameter,
                                String methodName)
    throws IllegalAccessException, InvocationTargetException,
    NoSuchMethodException {
        Class c = target.getClass();
        Method keysMethod = c.getMethod(methodName, new Class[] {Object.class});
        return keysMethod.invoke(target, new Object[] {parameter});
    }

    /**
     * Finds and calls a public no-argument method. Reflection failures propagate to the caller.
     */
    private static Object getObjectKey(Object target, String methodName)
    throws IllegalAccessException, InvocationTargetException,
    NoSuchMethodException {
        Class c = target.getClass();
        Method keysMethod = c.getMethod(methodName, new Class[] {});
        return keysMethod.invoke(target, new Object[] {});
    }

    /**
     * Copies the values in the map's ascending key order.
     */
    private static List makeMapList(Map treeMap) {
        List results = new Vector();
        for (Iterator keys = treeMap.keySet().iterator(); keys.hasNext(); ) {
            results.add(treeMap.get(keys.next()));
        }
        return results;
    }


	/**
	 * @param toSort a collection of objects for which a 'toString' method gives the
	 * value to use for sorting
	 * @return A java.util.List object containing the objects in sorted order
	 */
	public static List sort(Collection toSort) {
		// Any reflection failure is printed and rethrown unchecked, so callers need no checked
		// handling.
		List sorted = null;
		try {
			sorted = sort(toSort, "toString");
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Couldn't sort " + toSort + " using toString", e);
		}
		return sorted;
	}

	public static List sort(Collection toSort, Object parameter, String keysMethod)
    throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        // TreeMap needs keys that are non-null and mutually comparable. Objects with equal keys
        // collapse to one entry, the last one iterated, so the result can be shorter than the
        // input.
        SortedMap treeMap = new TreeMap();
        for (Iterator objects = toSort.iterator(); objects.hasNext();) {
            Object object = objects.next();
            Object key = getObjectKey(object, parameter, keysMethod);
            treeMap.put(key, object);
        }
        List sortedList = makeMapList(treeMap);
        return sortedList;
    }

    public static List sort(Collection toSort, String keysMethod)
    throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        // Same rules as the parameterized version: keys must be comparable and non-null, and the
        // last object wins on a duplicate key.
        SortedMap treeMap = new TreeMap();
        for (Iterator objects = toSort.iterator(); objects.hasNext();) {
            Object object = objects.next();
            Object key = getObjectKey(object, keysMethod);
            treeMap.put(key, object);
        }
        List sortedList = makeMapList(treeMap);
        return sortedList;
    }

	public static void main(String [] args)
	{
		// A HashSet drops repeated arguments and prints in no fixed order, which makes the sort's
		// effect visible.
		Collection strings = new HashSet();
		for (int ii = 0; ii < args.length; ++ii) {
			strings.add(args[ii]);
		}

		System.out.println(strings);
		System.out.println("--------");
		System.out.println(sort(strings));
	}
}
