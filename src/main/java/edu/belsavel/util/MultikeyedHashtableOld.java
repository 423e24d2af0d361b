package edu.belsavel.util;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 *  This is the old version that has been taken off into another class for
 *  keeping around.
 */
public class MultikeyedHashtableOld extends Hashtable
{
    /**
     * Constructor()
     */ 
    public MultikeyedHashtableOld() 
    {
        super();
    }

    /**
     * Constructor(int)
     */ 
    public MultikeyedHashtableOld(int initialCapacity) 
    {
        super(initialCapacity);
    }

    /**
     * Constructor(int, float)
     */ 
    public MultikeyedHashtableOld(int initialCapacity, float loadFactor)
    {
        super(initialCapacity, loadFactor);
    }

    /**
     * Constructor(Map)
     */ 
    public MultikeyedHashtableOld(Map t) 
    {
        super(t);
    }

    /**
     * get(Object key) - overloaded get
     */ 
    public Vector get(Object key) 
    {
        // A non-Set key is wrapped in a one-element set. A Set key must be a HashSet, or the cast
        // throws ClassCastException. The result is always a Vector and never null.
        HashSet hs = new HashSet(1);
        if (!(key instanceof Set)) 
            hs.add(key);
        else
            hs = (HashSet)key;
        // hs is declared as a HashSet, so this call resolves to get(Set) rather than back to this
        // method.
        return(get(hs));
    }

    /**
     * get(Set key) - Returns a vector of all possible elements based on the query.  
     */ 
    public Vector get(Set key) 
    {
        // This is a linear scan. An entry matches when its stored key set contains every element
        // of the query, so an empty query matches every entry. The result order follows the
        // table's enumeration order.
        Vector result = new Vector();
        Enumeration e = this.keys();
        while (e.hasMoreElements()) {
            Set ks = (Set)e.nextElement();
            if (ks.containsAll(key)) {
                result.add(super.get(ks));
            }
        }
        return(result);
    }
    
    /**
     * put(Object key, Object value) - overloading - makes a set of
     * length 1 or takes the hashset passed in.  
     */ 
     public Object put(Object key, Object value) 
     {
          // Every key is stored as a Set, which get(Set) relies on when it casts each key.
          HashSet hs = new HashSet(1);
          if (!(key instanceof Set)) 
              hs.add(key);
          else
              hs = (HashSet)key;

          // This resolves to put(Set, Object) because hs is a HashSet. A singleton key replaces
          // any earlier value stored for the same element.
          return(put(hs, value));
     }
     
     /**
      * put(Set key, Object value) - put for a hashset
      */ 
      public Object put(Set key, Object value)
      {
          // The set itself becomes the key. Changing it afterwards changes its hash, and the entry
          // can no longer be found by exact key.
          return(super.put(key, value));
      }


      /**
       * tests
       */ 
       public static void test() 
       {
           System.out.println("Test the MultikeyedHashtableOld Class");
           MultikeyedHashtableOld mht = new MultikeyedHashtableOld();
           HashSet hs = new HashSet();
           Vector v = new Vector();
           hs.add("foo");
           // Clones are stored because hs keeps growing. The stored keys are {foo}, {foo,bar},
           // {foo,bar,baz} and {foo,bar,baz,boff}.
           mht.put(hs.clone(), "1");
           v.add(hs.clone());
           hs.add("bar");        
           mht.put(hs.clone(), "2");
           v.add(hs.clone());
           hs.add("baz");
           mht.put(hs.clone(), "3");
           v.add(hs.clone());
           hs.add("boff");
           mht.put(hs.clone(), "4");
           v.add(hs.clone());
           System.out.println("Here are the objects in the table:");
           
           Enumeration eo = mht.elements();
           while (eo.hasMoreElements()) {
               Object o = eo.nextElement();
               System.out.println("Object = " + o);
           }
           
           System.out.println("Lookup the objects:");
           eo = v.elements();
           while (eo.hasMoreElements()) {
               HashSet nhs = (HashSet)eo.nextElement();
               System.out.println("Key = " + nhs + "; " +
                                  "Objects = " + mht.get(nhs));
           }

           // test with a smaller key than any of the preexisting ones
           HashSet goodKey = new HashSet();
           // {baz} is contained only in the last two keys, so this lookup returns "3" and "4".
           goodKey.add("baz");
           System.out.println("GoodKey = " + goodKey + "; Objects = " +
                              mht.get(goodKey));

           // test with a key that is a string rather than a set
           Object testKey = "bar";
           System.out.println("TestKey = " + testKey + "; Objects = " +
                              mht.get(testKey));

           // use a smaller key that isn't in the same set at all
           HashSet badKey = new HashSet();
           badKey.add("bat");
           System.out.println("BadKey = " + badKey + "; Objects = " +
                              mht.get(badKey));
           
           // get never returns null. A key that matches nothing yields an empty Vector, so this
           // prints false and the next line prints true.
           System.out.println("Is this null? " + (mht.get(badKey) == null));

           System.out.println("Is this empty? " + mht.get(badKey).isEmpty());


           // OK, so it looks like we have put atomic entries together into
           // things.  Let's make sure of that at least.
           mht.put("Heavy", "Water");
           // Each put uses the same singleton key {Heavy}, so each one replaces the last.
           // get("Heavy") then holds only "Meal". After the {Heavy, Cream} entry is added, it
           // holds "Meal" and "Tea".
           mht.put("Heavy", "Table");
           mht.put("Heavy", "Meal");
           Vector ov = (Vector)mht.get("Heavy");
           System.out.println("What is 'Heavy'??? " + ov);
           HashSet nhs = new HashSet();
           nhs.add("Heavy");
           nhs.add("Cream");
           mht.put(nhs, "Tea");
           ov = (Vector)mht.get("Heavy");
           System.out.println("Now, what is 'Heavy'??? " + ov);

           System.out.println("Done.");                 
        }

    /**
     * main
     */ 
     public static void main(String [] args) 
     {
         test();
     }
}
