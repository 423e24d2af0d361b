package edu.belsavel.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map whose keys are themselves maps of argument names to values.
 * Each element has a 'master' key that is keyed on a particular set
 * of arguments.  The order of these arguments does not matter when
 * being placed or retrieved.
 */
public class ParameterMap {

	
    /**
     * The map holding the entries, keyed by argument maps.
     */ 
    private HashMap fTheMap = null;
    
    /**
     * Constructor()
     */ 
    public ParameterMap() 
    {
	fTheMap = new HashMap();
    }

    /**
     * Constructor(int)
     */ 
    public ParameterMap(int initialCapacity) 
    {
	fTheMap = new HashMap(initialCapacity);
    }

    /**
     * Constructor(int, float)
     */ 
    public ParameterMap(int initialCapacity, float loadFactor) 
    {
	fTheMap = new HashMap(initialCapacity, loadFactor);
    }
    
    /**
     * keySet()
     */ 
    public Set keySet() {
	return(fTheMap.keySet());
    }
    
    /**
     * get(HashMap) - returns all entries whose key's arguments are all
     * present in the given key with equal values.
     */ 
    public Map get(HashMap key) 
    {
	// A null key returns null. Otherwise the result is a map, possibly empty, from each matching
	// stored key to its value.
	HashMap toReturn = null;

	if (key != null) {
	    toReturn = new HashMap();
	    // In main, querying {p1=1..p5=5} returns the 123, 45 and 25 entries. 22345 fails on p1,
	    // and 126 fails because p6 is absent from the query.
	    Iterator i = fTheMap.keySet().iterator();
	    while (i.hasNext()) {
		HashMap nextKey = (HashMap) i.next();
		// A stored key qualifies only if every one of its argument names appears in the query, so
		// the query may carry extra arguments.
		if ((key.keySet()).containsAll(nextKey.keySet())) {
		    // every argument of the stored key must match the query
		    boolean nextQualifies = true;
		    Iterator j = nextKey.keySet().iterator();
		    while (j.hasNext() && (nextQualifies == true)) {
			Object refObjectName = j.next();
			// A null query value matches only a null stored value.
			if (key.get(refObjectName) == null) {
			    if (nextKey.get(refObjectName) != null) {
				nextQualifies = false;
			    }
			} else {
			    if (!key.get(refObjectName).equals(nextKey.get(refObjectName))) {
				nextQualifies = false;
			    }
			}
		    }
		    if (nextQualifies == true) {
			toReturn.put(nextKey, fTheMap.get(nextKey));
		    }
		}
	    }
	}
	
	return(toReturn);
    }
    
    
    /**
     * get(SynonymMap) - like get(HashMap), but argument names may also
     * be matched through synonyms.
     */ 
    public Map get(SynonymMap key) 
    {
	HashMap toReturn = null;

	if (key != null) {
	    toReturn = new HashMap();
	    Iterator i = fTheMap.keySet().iterator();
	    while (i.hasNext()) {
		HashMap nextKey = (HashMap) i.next();
		// This is the same test as get(HashMap), except that stored argument names are checked
		// against keyAndSynonymSet and values are looked up through key.get.
		if ((key.keyAndSynonymSet()).containsAll(nextKey.keySet())) {
		    // every argument of the stored key must match the query
		    boolean nextQualifies = true;
		    Iterator j = nextKey.keySet().iterator();
		    while (j.hasNext() && (nextQualifies == true)) {
			Object refObjectName = j.next();
			if (key.get(refObjectName) == null) {
			    if (nextKey.get(refObjectName) != null) {
				nextQualifies = false;
			    }
			} else {
			    if (!key.get(refObjectName).equals(nextKey.get(refObjectName))) {
				nextQualifies = false;
			    }
			}
		    }
		    if (nextQualifies == true) {
			toReturn.put(nextKey, fTheMap.get(nextKey));
		    }
		}
	    }
	}
	
	return(toReturn);
    }
    
    /**
     * getExactMatch()
     */ 
    public Object getExactMatch(HashMap key) {
	// This is an exact lookup. HashMap keys compare by content, so a different map with equal
	// entries finds the same value.
	return(fTheMap.get(key));
    }


    /**
     * put(HashMap, Object)
     */ 
    public void put(HashMap key, Object value) 
    {
	// The map itself becomes the key, and changing it after this call changes its hash and strands
	// the entry. An equal key replaces the old value, as when 123 becomes 321 in main.
	fTheMap.put(key, value);
    }

    /**
     * remove(HashMap)
     */ 
    public void remove(HashMap key) 
    {
	// Only an exact match is removed. Removing a key with no equal stored key, like h6 in main,
	// does nothing.
	fTheMap.remove((HashMap)key);
    }

    /**
     * size()
     */ 
    public int size() 
    {
	return(fTheMap.size());
    }

    /**
     * displayString()
     */ 
    public String displayString(String prefix) {

	String string = "";
	// go down the rows and columns now
	Iterator p = fTheMap.keySet().iterator();
	while (p.hasNext()) {
	    Object key = p.next();
	    Object value = fTheMap.get(key);
	    string += ("\n" + prefix + key + "=");
	    // Nested ParameterMap values are shown one tab deeper.
	    if (value instanceof ParameterMap) {
		string += ((ParameterMap)value).displayString(prefix + "\t");
	    } else {
		string += (value);
	    }
	}
	
	return(string);
    }


    /**
     * toString()
     */ 
    public String toString() {
	return(fTheMap.toString());
    }

    /**
     * main(String [])
     */ 
    public static void main(String [] nothing) {
	ParameterMap pm = new ParameterMap();

	//////////////////////////
	// Fill it with five elements
	// p1, p2, p3, p4, p5

	// 123
	HashMap h = new HashMap();
	h.put("p1", "1");
	h.put("p2", "2");
	h.put("p3", "3");
	pm.put(h, "123");

	// 45
	HashMap h2 = new HashMap();
	h2.put("p4", "4");
	h2.put("p5", "5");
	pm.put(h2, "45");

	// 25
	HashMap h3 = new HashMap();
	h3.put("p2", "2");
	h3.put("p5", "5");
	pm.put(h3, "25");

	// 22345
	HashMap h4 = new HashMap();
	h4.put("p1", "2");
	h4.put("p2", "2");
	h4.put("p3", "3");
	h4.put("p4", "4");
	h4.put("p5", "5");
	pm.put(h4, "22345");
	
	// 126
	HashMap h5 = new HashMap();
	h5.put("p1", "1");
	h5.put("p2", "2");
	h5.put("p6", "6");
	pm.put(h5, "126");
	
	// make a key of all five elements
	HashMap h6 = new HashMap();
	h6.put("p1", "1");
	h6.put("p2", "2");
	h6.put("p3", "3");
	h6.put("p4", "4");
	h6.put("p5", "5");


	System.out.println("The whole initial map:");
	System.out.println("\t" + pm + "\n");
	System.out.println("Result of query for 12345:");
	System.out.println("\t" + pm.get(h6) + "\n");
	pm.remove(h6);
	System.out.println("Map after trying to remove 12345 (should've had no effect on the map):");
	System.out.println("\t" + pm + "\n");
	pm.remove(h5);
	System.out.println("Map after successfully removing 126:");
	System.out.println("\t" + pm + "\n");
	pm.put(h, "321");
	System.out.println("Map after replacing 123 value with 321:");
	System.out.println("\t" + pm + "\n");
	pm.put(h6, "12345");
	System.out.println("Add entry 12345 and see that there's a new one:");
	System.out.println("\t" + pm + "\n");

	SynonymMap sm = new SynonymMap();
	sm.put("p1", "1");
	sm.put("p2", "2");
	sm.put("p3", "3");
	sm.put("p8", "4");
	sm.put("p9", "5");

	try {
	    sm.addSynonym("p4", "p8");
	    sm.addSynonym("p5", "p9");
	} catch (Exception e) {
	}

	System.out.println("Result of query for " + "12389 (89 have 45 as synonyms) (" + sm + "):");
	System.out.println("\t" + pm.get(sm) + "\n");

    }


}
